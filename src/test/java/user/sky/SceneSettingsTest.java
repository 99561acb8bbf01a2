package user.sky;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.effect.particle.FrameAnimation;
import app.effect.particle.ParticleEmitter;
import app.engine2.World;
import app.entity.GameObject;
import app.module.ModuleManager;
import app.module.settings.SettingsStore;
import app.wallpaper.GlThread;
import user.birds.FlockController;
import user.birds.LightningFlash;
import user.birds.OscillatingMover;
import user.birds.LightningStrike;
import user.birds.Raindrop;
import user.sky.moon.MoonPhaseController;
import user.sky.moon.MoonMaskTexture;
import user.sky.settings.SoundController;
import user.sky.touch.TouchTargetActor;
import user.weather.scene.WeatherScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SceneSettingsTest {
	private GlThread gl;
	private World world;
	private SettingsStore settings;

	private GameObject start(int hour, String tag) throws Exception {
		GlThread.localTime(hour, 0);
		settings = ModuleManager.getInstance().getModule(SettingsStore.class);
		gl = GlThread.startWallpaper();
		world = gl.world();
		long t0 = System.currentTimeMillis();
		for (int i = 0; i < 60; i++) {
			gl.frames(10);
			GameObject o = find(tag);
			if (o != null) {
				System.out.println("ambience " + tag + " after " + (i * 10) + " frames, " + (System.currentTimeMillis() - t0) + " ms");
				return o;
			}
		}
		throw new AssertionError("no " + tag);
	}

	private GameObject find(String tag) throws Exception {
		return gl.run(() -> world.getEntityManager().findObject(tag));
	}

	private <T> T on(Callable<T> c) throws Exception {
		return gl.run(c);
	}

	private int drawnWith(Class<?> script) throws Exception {
		return gl.run(() -> {
			int n = 0;
			for (Object p : world.getEntityManager().getPropertyManager().getProperties()) {
				GameObject o = ((app.entity.Property) p).getOwner();
				if (o != null && o.isActive() && o.hasProperty(script)) {
					n++;
				}
			}
			return n;
		});
	}

	@Test
	public void explore() throws Exception {
		ShadowLog.stream = new java.io.PrintStream(new java.io.FileOutputStream("/tmp/sf_log.txt"), true);
		GameObject night = start(23, "tnight");
		WeatherScene weather = night.getProperty(WeatherScene.class);
		SoundController sound = night.getProperty(SoundController.class);
		ParticleEmitter rain = find("rain_particle").getProperty(ParticleEmitter.class);
		gl.frames(60);
		System.out.println("rain before " + weather.rainAmount + " active " + rain.getActiveCount() + " bats " + drawnWith(OscillatingMover.class) + " stars " + drawnWith(LightningStrike.class));
		settings.put("SOUND", true);
		settings.put("LCWEATHER", false);
		settings.put("WEATHERRAIN", 0.9f);
		settings.put("SHOWDROPS", true);
		gl.frames(90);
		System.out.println("rain after " + weather.rainAmount + " active " + rain.getActiveCount() + " drops " + drawnWith(Raindrop.class) + " lightning " + drawnWith(LightningFlash.class) + " layerFour " + sound.layerFour.isPaused() + " l5 " + sound.layerFive.isPaused() + " l6 " + sound.layerSix.isPaused() + " l1 " + sound.layerOne.isPaused());
		settings.put("SHOWDROPS", false);
		gl.frames(30);
		System.out.println("drops off " + drawnWith(Raindrop.class));
		System.out.flush();
		ShadowLog.stream.println("=========== DROPS ON");
		settings.put("SHOWDROPS", true);
		gl.frames(60);
		System.out.println("drops on " + drawnWith(Raindrop.class));
		settings.put("WEATHERRAIN", 0f);
		gl.frames(200);
		System.out.println("bats " + drawnWith(OscillatingMover.class) + " stars " + drawnWith(LightningStrike.class));
	}
}
