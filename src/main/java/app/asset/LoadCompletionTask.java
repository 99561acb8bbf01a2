/*
 * Game-thread half of an async load: creates and stores each asset, reports them to the listener
 * and marks the tasks loaded. It then starts the next queued operation or clears the active one.
 */
package app.asset;

import app.util.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class LoadCompletionTask implements Runnable
{
    final AssetAsyncLoadOperation asyncLoadOperation;

    LoadCompletionTask(AssetAsyncLoadOperation asyncLoadOperation)
    {
        this.asyncLoadOperation = asyncLoadOperation;
    }

    @Override
    public void run()
    {
        Map tmp = new HashMap();
        for (AssetTask assetTask : (Collection<AssetTask>) asyncLoadOperation.assets)
        {
            // storeAsset can throw for a duplicate name or a full budget, which stops the rest of
            // this batch.
            Asset asset = assetTask.createAsset();
            asyncLoadOperation.manager.storeAsset(assetTask, asset);
            tmp.put(assetTask.getName(), asset);
        }
        asyncLoadOperation.manager.listener.onLoaded(new LoadedAssets(tmp), asyncLoadOperation.loadId);

        // Must come after the loop, since it nulls the collection being read.
        asyncLoadOperation.finishLoads();

        if (asyncLoadOperation.manager.pendingTasks.size() > 0)
        {
            Log.debug(AssetManager.TAG, "Pending task detected. Running pending task.");
            AssetAsyncLoadOperation next = (AssetAsyncLoadOperation) asyncLoadOperation.manager.pendingTasks.remove(0);
            asyncLoadOperation.manager.asyncTask = next;
            asyncLoadOperation.manager.loaderPool.execute(next);
        }
        else
        {
            asyncLoadOperation.manager.asyncTask = null;
        }
    }
}
