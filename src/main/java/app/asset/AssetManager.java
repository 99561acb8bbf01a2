/*
 * Loads, tracks and releases named assets within a byte budget taken as 15 percent of the maximum
 * memory. Synchronous loads run each task's full lifecycle on the calling thread. Async loads run
 * one AssetAsyncLoadOperation at a time on the pool and queue the rest in pendingTasks;
 * LoadCompletionTask stores the results on the game thread and starts the next one. storeAsset and
 * unregisterAsset keep usedCpu equal to the sum of stored asset sizes. setEngine must be called
 * before anything stores or releases assets, and setLoadListener before an async load completes.
 */
package app.asset;

import app.engine2.World;
import app.task.TimedTask;
import app.task.pool.ThreadPool;
import app.task.thread.Threads;
import app.util.Log;
import app.util2.MemoryInfo;
import app.util2.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AssetManager
{
    static final String TAG = AssetManager.class.getSimpleName().toUpperCase();
    private static int MAX_CPU_CACHE = 0;
    private static float pc = 15;

    static
    {
        // For example, a maximum of 200,000,000 bytes gives a cap of 30,000,000 bytes.
        MAX_CPU_CACHE = (int) (MemoryInfo.getMaxMemory() * pc / 100);
        Log.debug(TAG, "Asset manager CPU cache size(" + 10 + "% of the max memory usable by app): " + MAX_CPU_CACHE + " bytes " + (MAX_CPU_CACHE / 1024 / 1024) + " mb");
    }

    /**
     * The operation now running or last started; LoadCompletionTask clears it when nothing is
     * pending.
     */
    AssetAsyncLoadOperation asyncTask;
    private boolean canceled = false;
    /**
     * Holds queued operations in order of submission; LoadCompletionTask takes them from index 0.
     */
    List pendingTasks = Collections.synchronizedList(new ArrayList());
    /**
     * Maps each asset name to its stored Asset; checkMemory keeps names unique.
     */
    private HashMap loadedAssets;
    LoadListener listener = null;
    ThreadPool loaderPool;

    World engine;

    /**
     * Sum of the sizes of stored assets, in the same units as MAX_CPU_CACHE.
     */
    private int usedCpu = 0;

    public AssetManager()
    {
        this.loadedAssets = new HashMap();
        this.loaderPool = ThreadPool.create();
    }

    public LoadedAssets load(Collection assets)
    {
        assertAllowed(false);
        return loadAll(assets);
    }

    public TimedTask loadAssetsAsync(int loadId, AssetTask ... assets)
    {
        assertAllowed(false);
        return submitAsyncLoad(loadId, Arrays.asList(assets));
    }

    private TimedTask submitAsyncLoad(int loadId, Collection assets)
    {
        // startLoads runs prepareLoad on every task right away, even if the operation has to wait
        // in the queue.
        AssetAsyncLoadOperation op = new AssetAsyncLoadOperation(this, loadId, assets);
        op.startLoads();
        // Only one operation runs at a time; others wait in the pending queue.
        if (asyncTask != null && !asyncTask.isFinished())
        {
            pendingTasks.add(op);
        }
        else
        {
            // Becomes the active operation and is handed to the pool for execution.
            this.asyncTask = op;
            loaderPool.execute(op);
        }
        return op;
    }

    void storeAsset(AssetTask assetTask, Asset asset)
    {
        // Requires the game thread; getSize is read only now, after load has run, so sizes known
        // only after decoding are counted.
        engine.assertMainThread();

        String name = assetTask.getName();
        int size = assetTask.getSize();
        // Throws before any state changes, so a duplicate or over-budget asset leaves the map and
        // counter untouched.
        checkMemory(name, size);

        asset.size = size;
        loadedAssets.put(name, asset);
        usedCpu += asset.size;
        onChanged();
    }

    private void unregisterAsset(String name, int asset)
    {
        engine.assertMainThread();
        this.loadedAssets.remove(name);
        // Subtracts the size stored on the asset when it was registered, keeping usedCpu in step
        // with storeAsset.
        usedCpu -= asset;
        onChanged();
    }

    private void releaseAll(boolean doFreeNative)
    {
        Log.debug(TAG, "Removing all assets!");
        // Every asset gets unloadData; freeNative runs only when asked, and shutdown passes false.
        for (Asset asset : (Collection<Asset>) loadedAssets.values())
        {
            if (doFreeNative)
            {
                asset.freeNative();
            }
            asset.unloadData();
        }
        loadedAssets.clear();

        usedCpu = 0;
        onChanged();
    }

    private Object loadAssetTask(AssetTask assetTask)
    {
        // Runs the whole lifecycle on the calling thread: prepareLoad, prepare, load, createAsset,
        // store, onAfterLoad. createAsset must follow load because subclasses build the asset from
        // what load read.
        assetTask.prepareLoad();
        finishTask(assetTask);
        Asset asset = assetTask.createAsset();
        storeAsset(assetTask, asset);
        assetTask.onAfterLoad();
        return asset;
    }

    private void checkMemory(String name, int size)
    {
        Asset loaderAsset = (Asset) loadedAssets.get(name);
        if (loaderAsset != null)
        {
            throw new IllegalArgumentException("Asset with 'name' already contained! Name: " + name);
        }

        // Example: with a 30,000,000 cap and 29,990,000 used, an asset of 20,000 is rejected.
        if (usedCpu + size > MAX_CPU_CACHE)
        {
            throw new OutOfMemoryError("Out of memory! Asset size: " + size + " memory stats: " + getMemoryStats());
        }
    }

    private void assertAllowed(boolean checkTheadId)
    {
        // Thread checks are currently disabled.
    }


    private LoadedAssets loadAll(Collection assets)
    {
        Map tmp = new HashMap();

        for (AssetTask assetTask : (Collection<AssetTask>) assets)
        {
            // A repeated name makes storeAsset throw on the second task, after the first is
            // already stored.
            tmp.put(assetTask.getName(), loadAssetTask(assetTask));
        }
        return new LoadedAssets(tmp);
    }

    void finishTask(AssetTask assetTask)
    {
        // prepare always precedes load; in the async path this runs on the pool thread.
        assetTask.prepare();
        assetTask.load();
    }

    private void releaseAsset(String name)
    {
        Asset asset = (Asset) loadedAssets.get(name);
        // The missing name is logged before the precondition check on the same null.
        if (asset == null)
        {
            Log.debug(TAG, "Null asset instance for: " + name);
        }
        Preconditions.checkNotNullWithMessage("No asset with name: " + name + " loaded.", asset);
        Log.debug(TAG, "Releasing asset: " + asset + " with name: " + name);

        // Data is unloaded, then native resources are freed, then the size is subtracted using
        // asset.size.
        asset.unloadData();
        asset.freeNative();
        unregisterAsset(name, asset.size);
    }

    private void releaseAssets(Collection names)
    {
        for (String assetName : (Collection<String>) names)
        {
            releaseAsset(assetName);
        }
    }

    private void clearAll()
    {
        releaseAll(true);
    }

    private void onChanged()
    {
        // Hook for memory usage changes; nothing to do.
    }

    public void setLoadListener(LoadListener loadListener)
    {
        Preconditions.checkAllNull("Asset load listener already set!", listener);
        this.listener = loadListener;
    }

    public void setEngine(World engine)
    {

        this.engine = engine;
    }

    public Object add(AssetTask assetTask)
    {
        assertAllowed(false);
        return loadAssetTask(assetTask);
    }

    public boolean isLoading()
    {
        // True while an operation is unfinished or any operation waits in the queue.
        return (asyncTask != null && !asyncTask.isFinished()) || pendingTasks.size() > 0;
    }

    public boolean contains(String name)
    {
        assertAllowed(true);
        return loadedAssets.containsKey(name);
    }

    public Asset getAsset(String assetName)
    {
        return find(assetName);
    }

    public Set getLoaded()
    {
        assertAllowed(true);
        // Returns a copy, so callers cannot change the manager's map through it.
        return new HashSet(loadedAssets.keySet());
    }

    public void unload(Collection assets)
    {
        assertAllowed(true);
        releaseAssets(assets);
    }

    public Asset find(String name)
    {
        assertAllowed(false);

        if (!loadedAssets.containsKey(name))
        {
            // A missing name only warns; the method then returns null.
            Log.warning(TAG, "Asset: " + name + " not loaded.");
        }

        return (Asset) loadedAssets.get(name);
    }

    public void unloadAll()
    {
        assertAllowed(true);
        clearAll();
    }

    public void shutdown()
    {
        Log.debug(TAG, "Exiting asset manager.");
        // Pending operations are dropped first so the completion task cannot start another one.
        pendingTasks.clear();
        if (asyncTask != null)
        {
            asyncTask.stop();

            int i = 0;
            // Busy-waits with Threads.pause until the stopped operation reports finished.
            while (!asyncTask.isFinished())
            {
                Log.verbose(TAG, "Sleeping while we are async loading task: [" + asyncTask + "] sleep: " + i);
                Threads.pause();
                i++;
            }

            // A repeat call after stop does nothing, because finishLoads nulls the collection.
            asyncTask.finishLoads();
        }

        loaderPool.getExecutor().shutdown();
        try
        {
            // Waits at most one second; an interrupt is swallowed and shutdown goes on.
            loaderPool.getExecutor().awaitTermination(1000, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException ignored)
        {

        }
        releaseAll(false);

        this.canceled = true;
        this.listener = null;
    }

    public void cancelPendingAndWait()
    {
        Log.debug(TAG, "CancelPendingAndWait() asset manager.");
        // Must be called from the game thread; it stops the active operation and waits for it,
        // leaving loaded assets in place.
        engine.assertMainThread();
        if (asyncTask != null)
        {
            asyncTask.stop();
        }
        pendingTasks.clear();

        int i = 0;
        while (asyncTask != null && !asyncTask.isFinished())
        {
            Log.verbose(TAG, "Sleeping while we are async loading task: [" + asyncTask + "] sleep: " + i);
            Threads.pause();
            i++;
        }
    }

    public String getMemoryStats()
    {
        return "AssetManager memory stats: " +
                ", MAX_CPU_CACHE=" + MemoryInfo.formatSize(MAX_CPU_CACHE) +
                ", mUsedCPU=" + MemoryInfo.formatSize(usedCpu) +
                ", mFreeCPU=" + MemoryInfo.formatSize(MAX_CPU_CACHE - usedCpu);
    }

    @Override
    public String toString()
    {
        return "AssetManager{" +
                "mLoaderPool=" + loaderPool +
                ", mListener=" + listener +
                ", mLoadedAssets=" + loadedAssets +
                ", MAX_CPU_CACHE=" + MAX_CPU_CACHE +
                ", mUsedCPU=" + usedCpu +
                ", mFreeCPU=" + (MAX_CPU_CACHE - usedCpu) +
                ", mAssetsAsyncLoading=" + (asyncTask != null ? asyncTask.isFinished() : "false") +
                ", mCanceled=" + (asyncTask != null ? asyncTask.isStopped() : "false") +
                '}';
    }
}
