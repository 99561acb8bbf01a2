/*
 * Drives a WallpaperEngine's renderer from a single-thread executor, so every renderer callback
 * and every block passed to run executes on one thread, the engine's game thread. startWallpaper
 * does the system's attach, surface creation and visibility, in that order. frames then alternates
 * a draw on that thread with idling the main looper and telling the shadowed SoundPool that its
 * sounds have loaded. Private engine and asset state is reached by reflection. A test must end
 * with stop or stopWallpaper to shut the executor down.
 */
package app.wallpaper;

import app.engine2.Engine;
import app.engine2.World;
import app.entity.GameObject;

import android.media.SoundPool;
import android.util.SparseIntArray;

import creative.landscape.daynight.full.R;
import user.ui.WallService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Test support: plays GLSurfaceView's GL thread for a wallpaper engine, which Robolectric never
 * runs. The engine's renderer is called on one thread of its own (the engine's game thread), while
 * the main looper advances between frames.
 */
public final class GlThread {
	/**
	 * A single thread runs every submitted task, in submission order.
	 */
	private final ExecutorService thread = Executors.newSingleThreadExecutor();
	private final WallpaperEngine engine;

	public GlThread(WallpaperEngine engine) {
		this.engine = engine;
	}

	/**
	 * Starts the wallpaper as the system does: WallService's engine is created and attached, its
	 * surface is made (1920x1080) and it is made visible.
	 */
	public static GlThread startWallpaper() throws Exception {
		// Robolectric builds the service; the engine it creates is cast to WallpaperEngine, so the
		// service must create that type.
		WallpaperEngine engine = (WallpaperEngine) Robolectric.setupService(WallService.class).onCreateEngine();
		// The attach must come before onCreate, as the system's does.
		attach(engine);
		engine.onCreate(engine.getSurfaceHolder());
		GlThread gl = new GlThread(engine);
		// The surface is made on the GL thread before the engine becomes visible.
		gl.surface(1920, 1080);
		engine.onVisibilityChanged(true);
		return gl;
	}

	/** Sets the device's time zone so that the wall clock reads the given local time now. */
	public static void localTime(int hour, int minute) {
		long day = 24 * 3600 * 1000L;
		// The offset is the wanted milliseconds since midnight minus the current UTC milliseconds
		// since midnight. Wanting 00:30 (1,800,000) when UTC reads 20:00 (72,000,000) gives
		// -70,200,000. The offset stays within one day, which fits an int.
		long offset = (hour * 3600 + minute * 60) * 1000L - System.currentTimeMillis() % day;
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "wall clock"));
	}

	public WallpaperEngine engine() {
		return engine;
	}

	/**
	 * Does the system's attach: the engine gets a (not preview) wallpaper connection object, as
	 * WallpaperService gives it before onCreate. The audio device plays every clip for ten minutes,
	 * so that a looping clip does not flood the main looper.
	 */
	public static void attach(WallpaperEngine engine) throws Exception {
		// A duration of 600000 ms is ten minutes.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		Class<?> wrapper = Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		// allocateInstance creates the wrapper without running any constructor, so all its fields
		// keep their default values.
		Object connection = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, wrapper);
		// The engine's private mIWallpaperEngine field receives the wrapper.
		Field field = android.service.wallpaper.WallpaperService.Engine.class.getDeclaredField("mIWallpaperEngine");
		field.setAccessible(true);
		field.set(engine, connection);
	}

	public void surface(int width, int height) throws Exception {
		run(() -> {
			// The GL and config arguments are null, so the renderer must not use them.
			engine.renderer.onSurfaceCreated(null, null);
			engine.renderer.onSurfaceChanged(null, width, height);
			return null;
		});
	}

	public void resize(int width, int height) throws Exception {
		run(() -> {
			// Unlike surface, only onSurfaceChanged runs.
			engine.renderer.onSurfaceChanged(null, width, height);
			return null;
		});
	}

	/** Draws frames about 16 ms apart. */
	public void frames(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			// Each draw blocks until done. Then the main looper idles 16 ms of its clock and the
			// real thread sleeps 16 ms, so both clocks move forward.
			run(() -> {
				engine.renderer.onDrawFrame(null);
				return null;
			});
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			soundsLoaded();
			Thread.sleep(16);
		}
	}

	/** The scene's SoundPool, as the host's audio device sees it; null before the scene has one. */
	public ShadowSoundPool soundDevice() throws Exception {
		// The asset is looked up by name and is absent until the scene has loaded it.
		Object soundPool = world().getAssetManager().find("sound_pool_asset");
		if (soundPool == null) {
			return null;
		}
		// The SoundPool is taken from the asset's private soundPool field.
		Field pool = soundPool.getClass().getDeclaredField("soundPool");
		pool.setAccessible(true);
		return Shadows.shadowOf((SoundPool) pool.get(soundPool));
	}

	/** Plays the sound device: SoundPool reports every sound it was given as loaded. */
	private void soundsLoaded() throws Exception {
		ShadowSoundPool shadow = soundDevice();
		if (shadow == null) {
			return;
		}
		// idToRes is ShadowSoundPool's private map of ids to resources; a resource found among its
		// values has been asked for.
		Field loads = ShadowSoundPool.class.getDeclaredField("idToRes");
		loads.setAccessible(true);
		// Only these four raw resources are acknowledged, on every call after they were asked for.
		for (int sound : new int[] {R.raw.wind, R.raw.rain, R.raw.thunder_1, R.raw.thunder_2}) {
			if (((SparseIntArray) loads.get(shadow)).indexOfValue(sound) >= 0) {
				shadow.notifyResourceLoaded(sound, true);
			}
		}
	}

	/**
	 * Draws frames, ten at a time and at most 800, until the scene holds an object with the tag;
	 * returns it, or null when it never came.
	 */
	public GameObject until(String tag) throws Exception {
		World world = world();
		// 80 rounds of 10 frames gives the 800-frame limit.
		for (int i = 0; i < 80; i++) {
			frames(10);
			GameObject object = find(world, tag);
			if (object != null) {
				return object;
			}
		}
		return null;
	}

	/** The scene's object with the tag, or null. */
	public GameObject find(World world, String tag) throws Exception {
		// The lookup runs on the game thread, like all scene access.
		return run(() -> world.getEntityManager().findObject(tag));
	}

	/** Runs code on the game thread, between frames. */
	public <T> T run(Callable<T> code) throws Exception {
		// get blocks the caller until the task ends and throws any failure from the task wrapped
		// in an ExecutionException.
		return thread.submit(code).get();
	}

	public World world() throws Exception {
		// The world is reached through the engine's private engineCore field.
		Field core = WallpaperEngine.class.getDeclaredField("engineCore");
		core.setAccessible(true);
		return ((Engine) core.get(engine)).getWorld();
	}

	public void stop() {
		// shutdown lets queued tasks finish; after it, run is refused.
		thread.shutdown();
	}

	/** Ends the wallpaper as the system does: hidden, destroyed, then the GL thread stops. */
	public void stopWallpaper() {
		// Hidden, then destroyed, then the executor shuts down.
		engine.onVisibilityChanged(false);
		engine.onDestroy();
		stop();
	}
}
