/*
 * Holds the engine's subsystems and runs one frame on each tick call. A stepped tick updates
 * modules and entities, renders, and then runs coroutines, at most one queued work item and any
 * entity removals, timing each phase into EngineTime. Other threads hand work to the game thread
 * through postWork and post. pause and resume set a volatile flag that tick reads. setState clears
 * the previous state, its assets, work and coroutines before installing a new ActionQueue.
 */
package app.engine2;

import app.actions.ActionQueue;
import app.asset.AssetManager;
import app.asset.LoadListener;
import app.asset.LoadedAssets;
import app.engine3.GameEngine;
import app.entity.Property;
import app.math.MathUtil;
import app.module.ModuleManager;
import app.registry.ClassRegistry;
import app.render.gl.RenderContext;
import app.render.gl.RenderState;
import app.scene.Renderer;
import app.task.thread.Threads;
import app.time.Stopwatch;
import app.touch.TouchDetector;
import app.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class World implements LoadListener
{
	private static final String TAG = World.class.getSimpleName().toUpperCase();
	public final Engine engine;

	public AtomicInteger counter = new AtomicInteger(0);

	/**
	 * This field and the subsystem fields below stay null until Engine.onAppInitialize assigns
	 * them.
	 */
	protected GameEngine gameThread;

	protected RenderState renderState;
	protected RenderContext renderContext;

	protected TouchDetector input;

	protected EngineTime time;

	protected Stopwatch updateTimer;
	protected Stopwatch renderTimer;

	protected EntityManager entityManager;

	protected Renderer renderSystem;

	protected ModuleManager moduleManager;

	protected AssetManager assetManager;

	/**
	 * Keyed by the exact runtime class, so adding a second object of the same class replaces the
	 * first, and a lookup by a supertype finds nothing.
	 */
	private HashMap components = new HashMap();

	/**
	 * Guarded by its own monitor, since other threads add to it while the game thread removes from
	 * it.
	 */
	private List pendingWork = new ArrayList();

	private List coroutines = new ArrayList();

	private ActionQueue state;

	private Stopwatch frameTimer;

	/**
	 * Volatile because pause and resume write it off the game thread while tick reads it on that
	 * thread.
	 */
	private volatile boolean paused;

	public World(Engine engine) {
		this.frameTimer = new Stopwatch();
		this.paused = false;
		this.engine = engine;
	}

	/**
	 * Each stopwatch is read and restarted at once, so every tick measures the time since the
	 * previous one.
	 */
	private void updateTimes() {
		float deltaTime = updateTimer.elapsedMillis();
		updateTimer.start();
		float renderWaitTime = renderTimer.elapsedMillis();
		renderTimer.start();

		// For example, a 2000 ms gap becomes 400 ms and a 0.3 ms gap becomes 1 ms. The render wait
		// time is not clamped.
		deltaTime = MathUtil.clamp(deltaTime, 1.0f, 400.0f);

		time.mDeltaTime = deltaTime;
		time.mTotalTime += deltaTime;
		time.mStepTime += renderWaitTime;

		time.deltaClock.value = time.mDeltaTime;
		time.totalClock.value = time.mTotalTime;
	}

	private void incrementFrame() {
		time.mFrameCount++;
	}

	/**
	 * Walks backwards so that remove(i) does not skip the next entry. A new coroutine starts with
	 * elapsed 0 and duration 0, so it steps on its first update.
	 */
	private void updateCoroutines() {
		if(coroutines.isEmpty()==false) {
			for(int i = coroutines.size() - 1; i >= 0; i--) {
				Coroutine coroutine = (Coroutine)coroutines.get(i);
				// Coroutines whose owner is inactive are neither stepped nor timed; they resume
				// where they were.
				if(coroutine.owner.isActive()==true) {
					// Worked example: step returns 100. With 16.7 ms frames, elapsed goes 16, 32,
					// 49 and so on, because += on an int truncates the sum, and after seven frames
					// reaches 116. The next update then steps again; a frame that steps adds no
					// time.
					if(coroutine.elapsed>=coroutine.duration) {
						// a negative result ends the coroutine, otherwise it is the next wait time
						int result = coroutine.routine.step();
						if(result<=-1) {
							Log.debug(TAG, "Finished coroutine at: " + i);
							coroutines.remove(i);
						} else if(result>=0) {
							coroutine.elapsed = 0;
							coroutine.duration = result;
						}
					} else {
						coroutine.elapsed += time.mDeltaTime;
					}
				}
			}
		}
	}

	/**
	 * Runs at most one item per tick, oldest first. The task runs outside the lock so that other
	 * threads can post while it runs. If the task throws, the item has already been removed and
	 * done stays false.
	 */
	private void runPendingWork()
	{
		if(pendingWork.isEmpty()==false) {
			WorkItem item = null;
			synchronized(pendingWork) {
				item = (WorkItem)pendingWork.remove(0);
			}
			item.task.run();
			item.done = true;
		}
	}

	/**
	 * Must be called off the game thread. The returned item lets the caller poll done.
	 */
	public WorkItem postWork(Runnable runnable, String name){
		gameThread.assertNotGameThread();

		synchronized(pendingWork) {
			WorkItem item = new WorkItem(runnable, name);
			pendingWork.add(item);
			return item;
		}
	}

	public RenderState getRenderState() {
		return this.renderState;
	}

	/**
	 * Returns null when no component of exactly that class was added.
	 */
	public Object getComponent(Class aClass) {
		return this.components.get(aClass);
	}

	/**
	 * The state is told of the load before the entities, and state must already have been set by
	 * setState.
	 */
	@Override
	public void onLoaded(LoadedAssets assets, int taskId) {
		gameThread.assertGameThread();

		this.state.onLoaded(assets, taskId);

		entityManager.onLoaded(assets, taskId);
	}

	/**
	 * Duplicates are checked by identity, so starting the same routine twice keeps a single entry.
	 */
	public void startCoroutine(Property owner, app.scene.api.coroutine.Coroutine coroutine) {
		gameThread.assertGameThread();

		int size = coroutines.size();
		boolean found = false;
		for(int i = 0; i < size; i++) {
			Coroutine c = (Coroutine)coroutines.get(i);
			if(c.routine== coroutine) {
				found = true;
				break;
			}
		}
		if(found==false) {
			coroutines.add(new Coroutine(owner, coroutine));
		} else {
			Log.info(TAG, "Coroutine: " + coroutine + " already started!");
		}
	}

	/**
	 * Removes the first entry whose routine is the same object.
	 */
	public void stopCoroutine(app.scene.api.coroutine.Coroutine coroutine) {
		gameThread.assertGameThread();

		int size = coroutines.size();
		for(int i = 0; i < size; i++) {
			Coroutine c = (Coroutine)coroutines.get(i);
			if(c.routine==coroutine) {
				coroutines.remove(i);
				return;
			}
		}
		Log.info(TAG, "Coroutine: " + coroutine + " not started!");
	}

	/**
	 * clearState(false) runs first: it cancels pending loads, unloads assets, drops queued work
	 * and coroutines, and resets the entities. Only then is the new state attached, given
	 * onFinish, and updated once.
	 */
	public void setState(ActionQueue state) {
		gameThread.assertGameThread();

		clearState(false);

		this.state = state;

		this.state.attach(this);
		this.state.onFinish();
		this.state.update();
	}

	public void addComponent(Object object) {
		this.components.put(object.getClass(), object);
	}

	public void post(Runnable r) {
		synchronized(pendingWork) {
			pendingWork.add(new WorkItem(r, "UNAMED_QUEUED"));
		}
	}

	/**
	 * With exiting true the thread check is skipped, because Engine.onAppExit runs off the game
	 * thread. The asset manager is then shut down instead of unloaded, and the entities are
	 * disposed instead of reset.
	 */
	protected void clearState(boolean exiting)
	{
		if(exiting==false) {
			gameThread.assertGameThread();
		}

		if(exiting==false) {
			assetManager.cancelPendingAndWait();
			assetManager.unloadAll();
		} else {
			assetManager.shutdown();
		}

		synchronized(pendingWork) {
			pendingWork.clear();
		}
		coroutines.clear();

		if(exiting==false) {
			if(entityManager!=null) {
				entityManager.resetEntities();
			}
		} else {
			if(entityManager!=null) {
				entityManager.disposeEntities();
			}
		}
	}

	public RenderContext getRenderContext() {
		return renderContext;
	}

	public TouchDetector getInput() {
		return input;
	}

	public EngineTime getTime() {
		return time;
	}

	public EntityManager getEntityManager() {
		return entityManager;
	}

	public AssetManager getAssetManager() {
		return assetManager;
	}

	public GameEngine getGameThread() {
		return gameThread;
	}

	public Renderer getRenderSystem() {
		return renderSystem;
	}

	public void assertMainThread() {
		gameThread.assertGameThread();
	}

	/**
	 * Intended to start a brand new fresh state
	 */
	public void reset()
	{
		// The new state goes through setState, so everything from the previous state is cleared
		// first.
		setState(ClassRegistry.getInstance().create());
	}

	public void pause()
	{
		gameThread.assertNotGameThread();
		Log.debug(TAG, "Paused the game thread...");
		try {
			// Any exception from lateUpdate is logged, and the pause flags are still set.
			entityManager.lateUpdateEntities();
		}catch(Exception e) {
			Log.warning(TAG, "Pausing the entities failed: " + e);
		}
		time.paused = true;
		paused = true;
	}

	public void resume() {
		gameThread.assertNotGameThread();
		Log.debug(TAG, "Resumed the game thread...");
		paused = false;
		time.paused = false;

		// Restarting the stopwatch stops the pause length from counting as the first delta after
		// resume, which the clamp would otherwise cap at 400 ms.
		updateTimer.start();

		postWork(new ResumeWorldTask(this), "onResumeForWorld");
	}

	/**
	 * A paused or exiting world sleeps 20 ms and returns without touching time or the frame count.
	 * Otherwise the frame runs three timed phases: update, render, then work.
	 */
	public void tick()
	{
		if(paused==true) {
			Log.info(TAG, "Paused but we tick!");
			Threads.sleep(20);
		} else if(time.exiting==true) {
			Log.warning(TAG, "Exiting, can't step!");
			Threads.sleep(20);
		} else {
			updateTimes();
			frameTimer.start();
			{
				moduleManager.update();
				entityManager.onFrame();
				entityManager.updateEntities();
				entityManager.updatePropertyManager();
			}
			// Covers the module update, the entity start and update passes, and the property
			// update.
			time.mTimeTick = frameTimer.elapsedMillis();

			frameTimer.start();
			{
				renderSystem.runFrame();
			}
			time.mTimeWaitRender = frameTimer.elapsedMillis();

			frameTimer.start();
			{
				updateCoroutines();
				runPendingWork();
				entityManager.flushRemovals();
			}
			time.mTimeWork = frameTimer.elapsedMillis();
			incrementFrame();
		}
	}
}
