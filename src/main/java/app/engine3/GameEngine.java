/*
 * Holds the world and the id of the thread that called init, so callers can post work to that
 * world and check whether they run on that thread. shutdown clears both, after which postWork
 * fails again.
 */
package app.engine3;

import app.engine2.WorkItem;
import app.engine2.World;
import app.task.thread.Threads;
import app.util.Log;
import app.util.error.NotOnGameThreadException;
import app.util.error.OnGameThreadException;
import app.util2.Preconditions;

public class GameEngine {

	private static final String TAG = GameEngine.class.getSimpleName()
			.toUpperCase();
	private World world;
	/**
	 * -1 means no game thread is recorded, and Java thread ids are positive, so no thread matches
	 * it.
	 */
	private long threadId = -1;
	private boolean initialized = false;

	private void ensureInitialized() {
		// no initialization check is enforced
	}

	/**
	 * Before init or after shutdown, world is null and this throws NullPointerException.
	 */
	public WorkItem postWork(Runnable task, String name) {
		ensureInitialized();
		return world.postWork(task, name);
	}

	public void shutdown() {
		Log.info(TAG, "Game engine exiting!");
		world = null;
		threadId = -1;
	}

	public void init(World world) {
		Log.info(TAG, "Game engine initializing!");
		Preconditions.checkNotNull(world);
		this.world = world;
		// The thread that calls init becomes the game thread that isGameThread compares against.
		this.threadId = Threads.currentId();
		initialized = true;
	}

	public boolean isGameThread() {
		ensureInitialized();
		return threadId == Thread.currentThread().getId();
	}

	public void assertGameThread() {
		if (!isGameThread()) {
			throw new NotOnGameThreadException();
		}
	}

	public void assertNotGameThread() {
		if (isGameThread()) {
			throw new OnGameThreadException("We must not be in the game thread!");
		}
	}
}
