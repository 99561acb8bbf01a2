/*
 * Runs one batch of asset tasks on the loader pool. startLoads calls prepareLoad, and doWork runs
 * prepare and load for async tasks off the game thread. doWork then posts a LoadCompletionTask
 * that creates and stores the assets on the game thread. finishLoads marks the tasks loaded and
 * nulls the collection, so it takes effect at most once, and stop calls it too.
 */
package app.asset;

import app.task.TimedTask;
import app.util.Log;
import app.util2.Preconditions;

import java.util.Collection;

class AssetAsyncLoadOperation extends TimedTask
{
    final AssetManager manager;
    int loadId;
    Collection assets;

    AssetAsyncLoadOperation(AssetManager assetManager, int loadId, Collection assets)
    {
        this.manager = assetManager;
        Preconditions.checkNotNull(assets);
        Preconditions.checkMinIndex(0, assets.size());
        this.loadId = loadId;
        this.assets = assets;
        // Progress is split evenly, e.g. four assets give a step of 25 per advance.
        float step = 100f / assets.size();
        setStep(step);
    }

    final void startLoads()
    {
        if (assets != null)
        {
            for (AssetTask assetTask : (Collection<AssetTask>) assets)
            {
                assetTask.prepareLoad();
            }
        }
    }

    final void finishLoads()
    {
        if (assets != null)
        {
            for (AssetTask assetTask : (Collection<AssetTask>) assets)
            {
                assetTask.markLoaded();
                assetTask.onAfterLoad();
            }
            // Nulling the collection makes a later call from stop or shutdown do nothing.
            assets = null;
        }
    }

    @Override
    public void stop()
    {
        super.stop();
        finishLoads();
    }

    @Override
    protected void doWork()
    {
        // Non-async tasks are skipped here; their assets are only created later on the game
        // thread.
        for (AssetTask assetTask : (Collection<AssetTask>) assets)
        {
            if (isStopped())
            {
                break;
            }
            if (assetTask.isAsync())
            {
                manager.finishTask(assetTask);
            }
            advance();
        }

        if (isStopped())
        {
            Log.debug(AssetManager.TAG, "AssetAsyncLoadOperation [" + this + "] canceled before submitting the game build command.");
            return;
        }

        // Asset creation and registration are posted back to the engine.
        final LoadCompletionTask restOfTasks = new LoadCompletionTask(this);
        manager.engine.getGameThread().postWork(restOfTasks, "AssetAsyncLoadOperation [" + this + "] game command build.");
    }
}
