/*
 * Base for entity scripts. onAttach fills the public shortcut fields from the owner and its world,
 * then calls onCreate; onDetach calls onDestroy while those fields are still set, then clears
 * them. Coroutines are recorded locally and also passed to the world, and the local record lets
 * onDetach warn about routines that were never stopped.
 */
package app.scene.component;

import app.asset.AssetManager;
import app.asset.LoadedAssets;
import app.effect.particle.EmitterEffect;
import app.effect.particle.FrameAnimation;
import app.engine2.EngineTime;
import app.engine2.EntityManager;
import app.engine2.World;
import app.entity.Property;
import app.entity.camera.Camera;
import app.scene.api.Updatable;
import app.scene.api.coroutine.Coroutine;
import app.touch.TouchDetector;
import app.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Builtin script that all scripts added to a entity must extend from
 */
public abstract class ScriptBase extends Property implements Updatable {

	private static final String TAG = ScriptBase.class.getSimpleName()
			.toUpperCase();

	// for scripts
	public World engine;
	public EntityManager entityManager;
	public EngineTime time;
	public AssetManager store;
	public TouchDetector touchInput;
	public Camera camera;
	public Transform transform;
	public EmitterEffect emitterEffect;
	public FrameAnimation frameAnimation;

	/**
	 * Holds the Coroutine instances this script started, used for duplicate checks and the leak
	 * warning in onDetach.
	 */
	private List coroutines = new ArrayList();

	@Override
	public void start() {

	}

	public final Object getValue(String key) {
		// Only works between onAttach and onDetach, because store is null outside that span.
		return store.find(key);
	}

	public void onLoaded(LoadedAssets resources, int taskId) {

	}

	public final void startCoroutine(Coroutine routine) {
		// A duplicate is only logged, and the call below still reaches the world.
		if (!coroutines.contains(routine)) {
			coroutines.add(routine);
		} else {
			Log.info(TAG, "Coroutine: " + routine
					+ " already started! Fix!");
		}
		engine.startCoroutine(this, routine);
	}

	public final void stopCoroutine(Coroutine routine) {
		// The stop is passed to the world even when the routine is not in the local record.
		if (coroutines.contains(routine)) {
			coroutines.remove(routine);
		} else {
			Log.info(TAG, "Coroutine: " + routine
					+ " not started! Fix!");
		}
		engine.stopCoroutine(routine);
	}

	@Override
	public final void onAttach() {
		// get references for easy use
		engine = owner.getWorld();
		entityManager = owner.getEntityManager();
		camera = entityManager.getRootEntity();
		touchInput = engine.getInput();
		time = engine.getTime();
		store = engine.getAssetManager();
		transform = owner.transform;
		// Each lookup yields null when the owner lacks that property, so scripts must check before
		// use.
		emitterEffect = (EmitterEffect) owner.getProperty(EmitterEffect.class);
		frameAnimation = (FrameAnimation) owner.getProperty(FrameAnimation.class);

		onCreate();
	}

	@Override
	public final void onDetach() {
		onDestroy(); // notify we really are dying

		// ensure garbage collection, help gc etc
		if (coroutines.size() > 0) {
			Log.warning(TAG, "Possibly leaked coroutine from script: " + this + ". Are you sure this is the desired behaviour?");
			// Only the local record is cleared; the routines are not stopped in the world here.
			coroutines.clear();
		}
		engine = null;
		entityManager = null;
		transform = null;
		store = null;
		emitterEffect = null;
		frameAnimation = null;
	}

	@Override
	public void update() {

	}

	/**
	 * Called when script is attached to a live entity
	 */
	public void onCreate() {

	}

	/**
	 * Called when script is about to be removed from a living entity
	 */
	public void onDestroy() {

	}

	public void onEnable() {

	}

	public void onDisable() {

	}

}
