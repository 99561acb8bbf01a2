/*
 * Drives the app lifecycle for one World and forwards host events to it. The constructor numbers
 * the engine and creates the World. onAppInitialize and onAppRenderInitialize then fill and wire
 * the World's subsystems. Resume, pause and exit are forwarded only once both flags are set, and
 * are otherwise logged as warnings. Resolution changes go to the root camera and the renderer.
 * Each entry point asserts through the world's GameEngine whether it may run on the game thread.
 */
package app.engine2;

import app.asset.AssetManager;
import app.crash.RenderCrashHandler;
import app.crash.UiCrashHandler;
import app.engine3.GameEngine;
import app.module.ModuleManager;
import app.render.composite.FramebufferRenderer;
import app.render.gl.RenderContext;
import app.render.gl.RenderState;
import app.time.Stopwatch;
import app.touch.TouchDetector;
import app.util.Log;

import android.opengl.GLES20;

/**
 * Lifecycle: onAppInitialize creates the subsystems, and onAppRenderInitialize wires them and
 * starts the first state. Pause, resume and exit act only after both have run.
 */
public class Engine
{
	private static final String TAG = Engine.class.getSimpleName().toUpperCase();
	public final int engineId;

	/**
	 * Counts every Engine constructed in the process: the first gets engineId 1, the second 2.
	 */
	private static int instanceCount = 0;

	private boolean initialized;
	private boolean renderInitialized;
	/**
	 * Set by the first onResolutionChange and never cleared here.
	 */
	private boolean resized;

	private World world;

	public Engine() {

		++instanceCount;
		this.engineId = instanceCount;
		Log.debug(TAG, "Engine with id: "+engineId+" created.");

		// The World exists from here on, but its subsystem fields stay null until onAppInitialize
		// fills them.
		this.world = new World(this);
	}

	/**
	 * Needs onAppInitialize first, since every world field used here is created there.
	 */
	private void registerSystems()  {
		world.gameThread.init(world);
		world.renderState.init(world);
		world.renderContext.init(world);
		world.assetManager.setEngine(world);
		world.assetManager.setLoadListener(world);
		world.input.attach(world);
		world.entityManager.setWorld(world);
		world.renderSystem.init(world);

		// Time is reset and both stopwatches are started last, so the first tick measures its
		// delta from the end of registration.
		world.time.reset();
		world.updateTimer.start();
		world.renderTimer.start();
	}

	private void initRenderState() {
		// The clear colour has alpha 0.
		world.renderState.setClearColor(0.2f, 0.4f, 0.6f, 0.0f);
		world.renderState.setDepthTest(true);
		world.renderState.setDepthWrite(true);

		// Culling is switched off by a direct GLES20 call rather than through RenderState. A
		// GLES20 call needs a current GL context, so this must run on the thread that owns it.
		GLES20.glDisable(GLES20.GL_CULL_FACE);
	}

	public World getWorld() {
		return this.world;
	}

	/**
	 * Must run on the game thread. The new size goes first to the root camera and then to the
	 * render system.
	 */
	public synchronized void onResolutionChange(int width, int height) {
		Log.debug(TAG ,"onAppResolutionChange(int width, int height)");
		world.gameThread.assertGameThread();

		world.entityManager.getRootEntity().resize(width, height);
		world.renderSystem.resize(width, height);

		if(resized==false) {
			resized = true;
		}
	}

	public boolean isInitialized() {
		return this.initialized;
	}

	/**
	 * UiCrashHandler wraps whatever default handler was installed before. EntityManager must be
	 * created before FramebufferRenderer, which takes its PropertyManager.
	 */
	public synchronized void onAppInitialize() {
		Log.debug(TAG ,"onAppInitialize()");

		Thread.UncaughtExceptionHandler dueh = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new UiCrashHandler(dueh));

		world.entityManager = new EntityManager();
		world.gameThread = new GameEngine();
		world.assetManager = new AssetManager();
		world.renderSystem = new FramebufferRenderer(world.entityManager.getPropertyManager());
		world.renderState = new RenderState();
		world.renderContext = new RenderContext();
		world.input = new TouchDetector();
		world.moduleManager = ModuleManager.getInstance();
		world.updateTimer = new Stopwatch();
		world.renderTimer = new Stopwatch();
		world.time = new EngineTime();
		initialized = true;
	}

	/**
	 * Order matters here. registerSystems hands the world to the subsystems, initRenderState sets
	 * GL state, and world.reset goes through setState, which asserts the game thread, so this call
	 * must run on that thread.
	 */
	public synchronized void onAppRenderInitialize() {
		Log.debug(TAG, "onAppRenderInitialize()");

		Thread.UncaughtExceptionHandler dueh = Thread.getDefaultUncaughtExceptionHandler();
		// Installed on the GL thread only; the default handler is passed in.
		Thread.currentThread().setUncaughtExceptionHandler(new RenderCrashHandler(dueh));

		registerSystems();
		initRenderState();
		renderInitialized = true;
		world.reset();
	}

	/**
	 * Must be called off the game thread. world.resume posts ResumeWorldTask back to the game
	 * thread's work queue.
	 */
	public void onAppResume() {
		Log.debug(TAG,"onAppResume()");
		if(initialized==true && renderInitialized==true) {
			world.gameThread.assertNotGameThread();
			world.resume();
		} else {
			Log.warning(TAG,
			"onAppResume received when we were not initialized! State: [init/renderInit]: [" + initialized+"/" + renderInitialized +"]");
		}
	}

	/**
	 * Must be called off the game thread. World.pause runs lateUpdate on the entities before it
	 * sets the paused flags.
	 */
	public void onAppPause() {
		if(initialized==true && renderInitialized==true) {
			world.gameThread.assertNotGameThread();
			world.pause();
		} else {
			Log.warning(TAG,
					"onAppPause received when we were not initialized! State: [init/renderInit]: [" + initialized+"/" + renderInitialized +"]");
		}
	}

	/**
	 * exiting is set first so that World.tick sleeps instead of stepping. clearState(true) then
	 * shuts down the asset manager and disposes the entities, and only after that are the game
	 * thread, render state, render context and input shut down or reset.
	 */
	public synchronized void onAppExit() {
		Log.debug(TAG,"onAppExit()");
		if(initialized==true && renderInitialized==true) {
			world.gameThread.assertNotGameThread();

			world.time.exiting = true;

			world.clearState(true);

			world.gameThread.shutdown();

			world.renderState.reset();
			world.renderContext.reset();
			world.input.reset();
		} else {
			Log.warning(TAG,
					"onAppExit received when we were not initialized! State: [init/renderInit]: [" + initialized+"/" + renderInitialized +"]");
		}
	}
}
