/*
 * Starts the wallpaper through GlThread and checks, in one long test, that the scene comes up,
 * touches are routed, hiding pauses, showing resumes and destroying tears down, with world state
 * read on the game thread through run. HookProbe is a script added to a live object to record the
 * visibility callbacks in order. A second test shows that run really executes on the game thread,
 * and that the orthographic projection and the touch deltas follow the surface size after a
 * resize.
 */
package app.wallpaper;

import app.engine2.World;
import app.entity.GameObject;
import app.math.Vec2;
import app.render.gl.MathPool;
import app.scene.component.ScriptBase;
import app.touch.TouchDetector;
import app.touch.TouchState;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The wallpaper engine started as the system starts it: the scene comes up, touches reach the
 * touch detector, hiding pauses, showing resumes and destroying ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperEngineTest {

	/** Records the scripts' visibility hooks: onDisable when hidden, onEnable when shown again. */
	public static class HookProbe extends ScriptBase {
		/**
		 * Entries are appended in callback order, so the asserted lists check both count and
		 * order.
		 */
		final List<String> calls = new ArrayList<>();

		@Override
		public void onDisable() {
			calls.add("hidden");
		}

		@Override
		public void onEnable() {
			calls.add("shown");
		}
	}

	@Test
	public void wallpaperRunsTheSceneTakesTouchesPausesResumesAndEnds() throws Exception {
		// Noon makes "tday" the scene to wait for.
		GlThread.localTime(12, 0);
		GlThread gl = GlThread.startWallpaper();
		try {
			World world = gl.world();
			gl.until("tday");
			assertNotNull(gl.find(world, "global_controller_object"));
			assertNotNull(gl.find(world, "tday"));

			// The touch is sent from the test thread, and its result is read on the game thread.
			gl.engine().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));
			TouchDetector touch = gl.run(() -> world.getInput().getEvent());
			// A fresh down is STATIONARY, and position keeps the raw pixel coordinates, unlike
			// deltaMove below.
			assertEquals(TouchState.STATIONARY, touch.state);
			assertEquals(300, touch.position.x, 0);
			assertEquals(400, touch.position.y, 0);

			// The probe is created on the game thread and added to a new object in the running
			// scene.
			HookProbe probe = gl.run(() -> GameObject.create(world, "probe").addProperty(HookProbe.class));
			gl.engine().onVisibilityChanged(false);
			// Ticks read before the frames must not change while the time is paused.
			long ticks = world.getTime().getTicks();
			gl.frames(3);
			assertTrue(world.getTime().isPaused());
			assertEquals(ticks, world.getTime().getTicks());
			// Exactly one "hidden" entry: hiding calls onDisable once and nothing else.
			assertEquals(List.of("hidden"), probe.calls);

			gl.engine().onVisibilityChanged(true);
			gl.frames(3);
			assertFalse(world.getTime().isPaused());
			// Resuming lets ticks advance past the value saved while paused.
			assertTrue(world.getTime().getTicks() > ticks);
			assertEquals(List.of("hidden", "shown"), probe.calls);

			// After destroy no ticks pass, the scene root is gone, and the touch still held since
			// the down above is ended.
			gl.engine().onDestroy();
			ticks = world.getTime().getTicks();
			gl.frames(2);
			assertTrue(world.getTime().isStopped());
			assertEquals(ticks, world.getTime().getTicks());
			assertNull(world.getEntityManager().getRootEntity());
			assertEquals(TouchState.ENDED, touch.state);
		} finally {
			gl.stop();
		}
	}

	@Test
	public void glThreadIsTheGameThreadAndTouchesAndProjectionFollowTheSurface() throws Exception {
		GlThread gl = GlThread.startWallpaper();
		try {
			World world = gl.world();
			// The same check is true inside run and false on the test thread.
			assertTrue(gl.run(() -> world.getGameThread().isGameThread()));
			assertFalse(world.getGameThread().isGameThread());

			// Orthographic: x spans 2 * aspect, y spans 2, no perspective divide.
			gl.resize(1080, 1920);
			assertEquals(1920 / 1080f, MathPool.projection.values[0], 1e-5f);
			assertEquals(1, MathPool.projection.values[5], 1e-5f);
			assertEquals(0, MathPool.projection.values[11], 0);
			assertEquals(1080 / 1920f * 2, gl.run(() -> world.getEntityManager().getRootEntity().getWidth()), 1e-5f);

			// Moves are in world units (half the surface height is 1), with y pointing up.
			TouchDetector touch = world.getInput();
			WallpaperEngine engine = gl.engine();
			// The move of 240,480 px is divided by half the height (960 px) and y is flipped:
			// 0.25,-0.5.
			engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 1000, 0));
			engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 740, 1480, 0));
			assertEquals(TouchState.MOVING, touch.state);
			assertVec(0.25f, -0.5f, touch.deltaMove);
			// Deltas are per event: the next move, 480 px up, gives +0.5.
			engine.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 740, 1000, 0));
			assertVec(0, 0.5f, touch.deltaMove);
			engine.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 740, 1000, 0));
			assertEquals(TouchState.ENDED, touch.state);
			// A new down resets deltaMove to zero and the state to STATIONARY.
			engine.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_DOWN, 100, 100, 0));
			assertEquals(TouchState.STATIONARY, touch.state);
			assertVec(0, 0, touch.deltaMove);
			engine.onDestroy();
		} finally {
			gl.stop();
		}
	}

	private static void assertVec(float x, float y, Vec2 v) {
		assertEquals(x, v.x, 1e-5f);
		assertEquals(y, v.y, 1e-5f);
	}
}
