/*
 * Runs an optional asset load before a subclass starts, then passes queued loads to the asset
 * manager one per call. attach must run first. The first update asks createActions for tasks; when
 * there are some, they load under the sentinel id and onStart waits until onLoaded reports that
 * id. Each later update, and each finished load, takes the head of the pending list.
 */
package app.actions;

import android.util.Pair;

import app.asset.AssetManager;
import app.asset.AssetTask;
import app.asset.LoadListener;
import app.asset.LoadedAssets;
import app.engine2.EntityManager;
import app.engine2.World;
import app.scene.component.Transform;

import java.util.ArrayList;
import java.util.List;

public abstract class ActionQueue implements LoadListener {

	// task id used for the initial batch of actions
	protected final int sentinel = 9999999;
	protected World engine;
	protected EntityManager entityManager;
	protected AssetManager assetManager;
	private boolean started = false;
	private List pending = new ArrayList();
	private Transform sequence = new Transform();

	public ActionQueue() {

	}

	/**
	 * Returning null, as this default does, skips the initial load, so update calls onStart at
	 * once.
	 */
	protected AssetTask[] createActions() {
		return null;
	}

	public abstract void onStart();

	public abstract void onFinish();

	public final void update() {
		if (!started) {
			started = true;
			AssetTask tasks[] = createActions();
			if (tasks != null) {
				assetManager.loadAssetsAsync(sentinel, tasks);
				// Returning here puts off onStart until onLoaded sees the sentinel id.
				return;
			} else {
				onStart();
			}
		}
		if (pending.size() > 0) {
			// Entries are Pairs of an Integer task id and an AssetTask array, and only the oldest
			// one is loaded per call.
			Pair pair = (Pair) pending.remove(0);
			assetManager.loadAssetsAsync((Integer) pair.first,
					(AssetTask[]) pair.second);
		}
	}

	@Override
	public final void onLoaded(LoadedAssets resources, int taskId) {
		if (taskId == sentinel) {
			onStart();
		}
		if (pending.size() > 0) {
			update();
		}
	}

	/**
	 * Must be called before the first update, because update uses assetManager.
	 */
	public final void attach(World engine) {
		this.engine = engine;
		this.entityManager = engine.getEntityManager();
		this.assetManager = engine.getAssetManager();
	}
}
