package app.wallpaper;

import app.engine2.Engine;
import app.engine2.World;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Test support: plays GLSurfaceView's GL thread for a wallpaper engine, which Robolectric never
 * runs. The engine's renderer is called on one thread of its own (the engine's game thread), while
 * the main looper advances between frames.
 */
public final class GlThread {
	private final ExecutorService thread = Executors.newSingleThreadExecutor();
	private final WallpaperEngine engine;

	public GlThread(WallpaperEngine engine) {
		this.engine = engine;
	}

	public void surface(int width, int height) throws Exception {
		run(() -> {
			engine.renderer.onSurfaceCreated(null, null);
			engine.renderer.onSurfaceChanged(null, width, height);
			return null;
		});
	}

	public void resize(int width, int height) throws Exception {
		run(() -> {
			engine.renderer.onSurfaceChanged(null, width, height);
			return null;
		});
	}

	/** Draws frames about 16 ms apart. */
	public void frames(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			run(() -> {
				engine.renderer.onDrawFrame(null);
				return null;
			});
			ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(16);
		}
	}

	/** Runs code on the game thread, between frames. */
	public <T> T run(Callable<T> code) throws Exception {
		return thread.submit(code).get();
	}

	public World world() throws Exception {
		Field core = WallpaperEngine.class.getDeclaredField("engineCore");
		core.setAccessible(true);
		return ((Engine) core.get(engine)).getWorld();
	}

	public void stop() {
		thread.shutdown();
	}
}
