/*
 * Drives the live wallpaper on a GlThread under Robolectric and checks that each key put on
 * SettingsStore changes the running scene: weather amounts and effects, creature spawners, the
 * moon, ambient sound, the house light's touch target and camera scrolling. Each test calls start
 * to fix the local hour, start the wallpaper and wait for the day or night ambience object. It
 * then steps frames with gl.frames before reading state, and stop ends the wallpaper after every
 * test. Private fields are read by reflection through field, and shown counts enabled effects per
 * script.
 */
package user.sky;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.application.GameApplication;
import app.effect.particle.FrameAnimation;
import app.effect.particle.ParticleEmitter;
import app.engine2.World;
import app.entity.GameObject;
import app.entity.Property;
import app.module.ModuleManager;
import app.module.settings.SettingsStore;
import app.wallpaper.GlThread;
import creative.landscape.daynight.full.R;
import user.birds.ButterflySpawner;
import user.birds.DayNightCycle;
import user.birds.FlockController;
import user.birds.HoverWobble;
import user.birds.LightningFlash;
import user.birds.Raindrop;
import user.birds.StorkSpawner;
import user.birds.SparrowSpawner;
import user.sky.moon.MoonMaskTexture;
import user.sky.moon.MoonPhaseController;
import user.sky.settings.ShowObjectsSettings;
import user.sky.settings.SoundController;
import user.sky.touch.TouchTargetActor;
import user.weather.WeatherState;
import user.weather.scene.WeatherCycle;
import user.weather.scene.WeatherPoller;
import user.weather.scene.WeatherScene;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The scene's settings while the wallpaper runs: each change on SettingsStore reaches the running
 * weather, creatures, moon, sound, touch target and scrolling.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneSettingsTest {
	/**
	 * Set by start; it stays null if a test fails before the wallpaper starts, which stop checks
	 * before stopping anything.
	 */
	private GlThread gl;
	private World world;
	/**
	 * Fetched from ModuleManager in start; every put on it is a live settings change that the
	 * running scene reacts to.
	 */
	private SettingsStore settings;

	/** Starts the wallpaper at the given hour and returns its ambience object once built. */
	private GameObject start(int hour, String tag) throws Exception {
		// The hour is fixed before the wallpaper starts, so in these tests 23 yields the night
		// ambience tagged tnight and 13 the day one tagged tday.
		GlThread.localTime(hour, 0);
		settings = ModuleManager.getInstance().getModule(SettingsStore.class);
		gl = GlThread.startWallpaper();
		world = gl.world();
		// Waits for the object with that tag; a null result means it never appeared and is
		// reported as an AssertionError naming the tag.
		GameObject ambience = gl.until(tag);
		if (ambience == null) {
			throw new AssertionError("no ambience " + tag);
		}
		return ambience;
	}

	@After
	public void stop() {
		if (gl != null) {
			gl.stopWallpaper();
		}
	}

	private GameObject find(String tag) throws Exception {
		return gl.find(world, tag);
	}

	/** Counts the shown sprites and emitters whose object carries the given script. */
	private int shown(Class<?> script) throws Exception {
		// Reads inside gl.run and hands the lambda's count back as a plain int. An object counts
		// only when it is active, carries the script and the property itself is enabled, which is
		// how 15 raindrops or one lightning flash are checked.
		return gl.run(() -> {
			int n = 0;
			for (Object p : world.getEntityManager().getPropertyManager().getProperties()) {
				GameObject o = ((Property) p).getOwner();
				if (o != null && o.isActive() && o.hasProperty(script) && ((app.effect.base.EffectNode) p).isEnabled()) {
					n++;
				}
			}
			return n;
		});
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the exact runtime class, so an inherited field is not
		// found and throws NoSuchFieldException; setAccessible lets private flags such as
		// switching and toState be read.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void weatherModesDriveRainDropsLightningAndTheirSounds() throws Exception {
		GameObject night = start(23, "tnight");
		WeatherScene weather = night.getProperty(WeatherScene.class);
		ParticleEmitter rain = find("rain_particle").getProperty(ParticleEmitter.class);
		// SOUND is on so the rain and thunder sounds can be checked, and LCWEATHER is off so the
		// manual rain value of 0.9 is what the scene uses.
		settings.put("SOUND", true);
		settings.put("LCWEATHER", false);
		settings.put("WEATHERRAIN", 0.9f);
		settings.put("SHOWDROPS", true);
		gl.frames(60);
		assertEquals(0.9f, weather.rainAmount, 0f);
		assertTrue(rain.getActiveCount() > 0);
		// With SHOWDROPS on, 15 enabled Raindrop effects and one LightningFlash are expected after
		// 60 frames.
		assertEquals(15, shown(Raindrop.class));
		assertTrue(gl.soundDevice().wasResourcePlayed(R.raw.rain));
		assertEquals(1, shown(LightningFlash.class));
		// 150 more frames give the lightning time to be followed by one of the two thunder sounds;
		// either one passes.
		gl.frames(150);
		assertTrue(gl.soundDevice().wasResourcePlayed(R.raw.thunder_1) || gl.soundDevice().wasResourcePlayed(R.raw.thunder_2));

		// Turning drops off disables all 15 within 10 frames, and turning them back on restores
		// the same count.
		settings.put("SHOWDROPS", false);
		gl.frames(10);
		assertEquals(0, shown(Raindrop.class));
		settings.put("SHOWDROPS", true);
		gl.frames(60);
		assertEquals(15, shown(Raindrop.class));

		// Random weather: the cycle runs and the manual values no longer apply.
		settings.put("AWEATHER", true);
		// Rain is set to 0 after random weather is on to show that the manual value is ignored:
		// rainAmount stays 0.9.
		settings.put("WEATHERRAIN", 0f);
		gl.frames(5);
		assertTrue(night.getProperty(WeatherCycle.class).isActive());
		assertEquals(0.9f, weather.rainAmount, 0f);
		// A switch, made fast here, ends with rain, clouds and wind at its target's values.
		WeatherCycle cycle = night.getProperty(WeatherCycle.class);
		// switchSpeed 100 makes a switch finish quickly and switchInterval 0 lets one start at
		// once; the loop steps single frames, at most 80, until the private switching flag turns
		// true.
		cycle.switchSpeed = 100;
		cycle.switchInterval = 0;
		for (int i = 0; i < 80 && !(boolean) field(cycle, "switching"); i++) {
			gl.frames(1);
		}
		// The interval goes back to 600 so no new switch begins during the next 100 frames, and
		// toState then still holds the target the finished switch reached.
		cycle.switchInterval = 600;
		gl.frames(100);
		assertFalse((boolean) field(cycle, "switching"));
		Object target = field(cycle, "toState");
		assertEquals((float) field(target, "rain"), weather.rainAmount, 1e-5f);
		assertEquals((float) field(target, "cloud"), weather.cloudCover, 1e-5f);
		assertEquals((float) field(target, "wind"), weather.windStrength, 1e-5f);

		// Location weather: the primary location's stored state drives the scene.
		WeatherState state = new WeatherState();
		state.rainDensity = 0.4f;
		state.cloudDensity = 0.7f;
		state.windPower = 0.2f;
		// Only rain and cloud are asserted afterwards; wind is stored but not checked.
		GameApplication.getPrefs().putObject("s,msxcd/.fs./sd", state);
		settings.put("AWEATHER", false);
		settings.put("LCWEATHER", true);
		// The poller's coroutine, held while inactive, runs out its 5 s wait before reading.
		for (int i = 0; i < 40 && weather.rainAmount != 0.4f; i++) {
			gl.frames(10);
		}
		assertFalse(night.getProperty(WeatherCycle.class).isActive());
		assertTrue(night.getProperty(WeatherPoller.class).isActive());
		assertEquals(0.4f, weather.rainAmount, 0f);
		assertEquals(0.7f, weather.cloudCover, 0f);
	}

	@Test
	public void nightCreaturesFollowTheirKeysAndLeaveTheSound() throws Exception {
		GameObject night = start(23, "tnight");
		settings.put("SOUND", true);
		gl.frames(5);
		SoundController sound = night.getProperty(SoundController.class);
		// With SOUND on, the night ambience sound plays within 5 frames.
		assertTrue(sound.ambience.isPlaying());
		ShowObjectsSettings show = night.getProperty(ShowObjectsSettings.class);
		FlockController bats = show.bats;
		FlockController stars = show.shootingStars;
		assertTrue(bats.isActive() && stars.isActive());

		// Both keys act within 5 frames, and hiding the bats must not stop the ambience sound.
		settings.put("SHOWBATS", false);
		settings.put("SHOWSHOOTSTARS", false);
		gl.frames(5);
		assertFalse(bats.isActive());
		assertFalse(stars.isActive());
		assertTrue("bats off leaves the sound on", sound.ambience.isPlaying());
		settings.put("SHOWBATS", true);
		// Checked with no frames in between, so turning SHOWBATS back on takes effect during the
		// put itself; the shooting stars stay off and the fireflies stay enabled.
		assertTrue(bats.isActive());
		assertFalse(stars.isActive());
		assertTrue(night.getProperty(WeatherScene.class).fireflyEmitter.isEnabled());
	}

	@Test
	public void dayCreaturesFollowTheirKeys() throws Exception {
		GameObject day = start(13, "tday");
		StorkSpawner storks = find("stork_controller").getProperty(StorkSpawner.class);
		GameObject stork = find("stork");
		// With spawnInterval at 0 and the stork deactivated on the GL thread, only a fresh spawn
		// can make it active again.
		storks.spawnInterval = 0;
		gl.run(() -> {
			stork.setActive(false);
			return null;
		});
		// An appearance chance of 0 must keep the stork away for 80 frames; a chance of 1 then
		// brings it back.
		settings.put("STOKAPPCHANC", 0f);
		gl.frames(80);
		assertFalse(stork.active);
		settings.put("STOKAPPCHANC", 1f);
		HoverWobble hover = stork.getProperty(HoverWobble.class);
		// Eight spawns are checked because the side it enters from may vary; each time the stork
		// is reset and up to 80 single frames are stepped until it is active.
		for (int i = 0; i < 8; i++) {
			gl.run(() -> {
				stork.setActive(false);
				return null;
			});
			for (int f = 0; f < 80 && !stork.active; f++) {
				gl.frames(1);
			}
			assertTrue(stork.active);
			// position.x times speed below zero means it starts on the side opposite its
			// direction, for example x = -2 with speed 1 or x = 2 with speed -1; scale.x times
			// speed above zero means its scale sign matches that direction.
			assertTrue("stork " + i + " flies onto the screen", stork.transform.position.x * hover.speed < 0);
			assertTrue("and faces that way", stork.transform.scale.x * hover.speed > 0);
		}

		// These checks follow the puts with no frames, so the spawners switch off and on at once;
		// only the procedural butterfly flag is read after 3 frames.
		settings.put("SHOWSTORK", false);
		settings.put("SHOWSPARR", false);
		settings.put("SHOTBUF", false);
		assertFalse(storks.isActive());
		assertFalse(find("sparrow_spawner").getProperty(SparrowSpawner.class).isActive());
		ButterflySpawner butterflies = find("butterfly_spawner").getProperty(ButterflySpawner.class);
		assertFalse(butterflies.isActive());
		settings.put("SHOWSTORK", true);
		assertTrue(storks.isActive());
		settings.put("PROCEDURALBUTTER", true);
		gl.frames(3);
		assertTrue((boolean) field(butterflies, "procedural"));
	}

	@Test
	public void moonFollowsSizeHemisphereDarkSideAgeAndPath() throws Exception {
		start(23, "tnight");
		GameObject moon = null;
		// Scans every property and keeps the last owner carrying MoonPhaseController as the moon.
		for (Object p : world.getEntityManager().getPropertyManager().getProperties()) {
			GameObject o = ((Property) p).getOwner();
			if (o.hasProperty(MoonPhaseController.class)) {
				moon = o;
			}
		}
		MoonPhaseController phase = moon.getProperty(MoonPhaseController.class);
		MoonMaskTexture mask = moon.getProperty(MoonMaskTexture.class);
		settings.put("MOONSIZZ", 0.5f);
		// MOONSIZZ sets the scale directly, so y is 0.5 with no frames stepped.
		assertEquals(0.5f, moon.transform.scale.y, 0f);
		settings.put("MOONHEMISPH", 2);
		settings.put("MOONSHOWDARK", true);
		settings.put("MOONAUTOUPDATE", false);
		settings.put("MOONMANUALAGE", 0.3f);
		gl.frames(40);
		// Hemisphere 2 mirrors the moon, so x becomes -0.5 at the same size. The dark side turns
		// on the white mask, and the manual age 0.3 applies while auto update is off.
		assertEquals(-0.5f, moon.transform.scale.x, 0f);
		assertTrue(mask.whiteMask);
		assertEquals(0.3f, phase.age, 0f);
		// From the date: a whole day of the synodic month, in thirtieths.
		settings.put("MOONAUTOUPDATE", true);
		gl.frames(40);
		// With auto update on, the age is a whole number of days over 30: for example 0.4 gives
		// 12.0 days, which rounds to itself within 1e-3 and lies in 1 to 30. It must also differ
		// from the manual 0.3.
		float days = phase.age * 30;
		assertEquals(Math.round(days), days, 1e-3);
		assertTrue(days >= 1 && days <= 30);
		assertNotEquals(0.3f, phase.age, 0f);

		settings.put("MOONALTERNATE", true);
		// MOONALTERNATE sets the path flag on the moon's DayNightCycle without any frames.
		assertTrue(moon.getProperty(DayNightCycle.class).alternatePath);
	}

	@Test
	public void soundSwitchesOnlyWithSoundAndTakesItsVolume() throws Exception {
		GameObject night = start(23, "tnight");
		SoundController sound = night.getProperty(SoundController.class);
		// Before SOUND is put the ambience is silent.
		assertFalse(sound.ambience.isPlaying());
		settings.put("SOUNDVAL", 0.25f);
		settings.put("SOUND", true);
		gl.frames(5);
		assertTrue(sound.ambience.isPlaying());
		// SOUNDVAL 0.25 reaches the controller's volume unchanged.
		assertEquals(0.25f, sound.volume, 0f);
		// Toggling SHOWMIST never changes the sound; SOUND alone decides it: playing while on, and
		// silent after SOUND is off even when the mist comes back.
		settings.put("SHOWMIST", false);
		assertTrue(sound.ambience.isPlaying());
		settings.put("SOUND", false);
		assertFalse(sound.ambience.isPlaying());
		settings.put("SHOWMIST", true);
		assertFalse(sound.ambience.isPlaying());
	}

	@Test
	public void houseLightTouchAndScrolling() throws Exception {
		start(23, "tnight");
		GameObject light = find("houseLight");
		TouchTargetActor target = light.getProperty(TouchTargetActor.class);
		assertFalse(light.getProperty(FrameAnimation.class).isEnabled());
		// The light at (-0.924, -0.625) in world units, 540 px a unit, the view centred.
		touch(MotionEvent.ACTION_DOWN, 960 - 0.924f * 540, 540 + 0.625f * 540);
		// The coordinates come to (461.04, 877.5) px, that is 960 - 498.96 and 540 + 337.5, with
		// screen y growing downward so the negative world y lands below centre. Frames between
		// down and up let each be handled; the pair counts as one touch and starts the light's
		// frame animation.
		gl.frames(2);
		touch(MotionEvent.ACTION_UP, 960 - 0.924f * 540, 540 + 0.625f * 540);
		gl.frames(2);
		assertEquals(1, target.touchCount);
		assertTrue(light.getProperty(FrameAnimation.class).isEnabled());

		// Portrait, as on a phone: the scene is wider than the view and can pan.
		gl.resize(1080, 1920);
		// The camera is read through gl.run; its x is 0 while the view is centred.
		GameObject camera = gl.run(() -> world.getEntityManager().getRootEntity().getCameraObject());
		// Full auto scroll speed must move the camera off 0 within 20 frames.
		settings.put("AUTOSCROLLVAL", 1f);
		settings.put("AUTOSCROLL", true);
		gl.frames(20);
		assertNotEquals(0f, camera.transform.position.x, 0f);
		settings.put("AUTOSCROLL", false);
		// Turning auto scroll and input off brings the camera back to x = 0 within 2 frames.
		settings.put("INPUT", false);
		gl.frames(2);
		assertEquals(0f, camera.transform.position.x, 0f);
		settings.put("INPUT", true);
		// A drag from x 900 to 700 moves the finger 200 px left, which must pan the camera to a
		// negative x.
		touch(MotionEvent.ACTION_DOWN, 900, 500);
		touch(MotionEvent.ACTION_MOVE, 700, 500);
		gl.frames(3);
		touch(MotionEvent.ACTION_UP, 700, 500);
		assertTrue(camera.transform.position.x < 0f);
	}

	private void touch(int action, float x, float y) {
		// Down time and event time are both the current uptime, the meta state is 0, and the event
		// is recycled only after the engine has handled it.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		gl.engine().onTouchEvent(event);
		event.recycle();
	}
}
