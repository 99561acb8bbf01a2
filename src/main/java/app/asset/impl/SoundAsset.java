/*
 * Loads a sound into a pool and blocks the loading thread until the pool reports the sample ready.
 * SoundLoadListener clears loading on a matching sample id or on any error status. The loop also
 * ends on timeout or when the task is marked loaded. The task is async, so the wait runs on the
 * pool thread.
 */
package app.asset.impl;

import app.asset.Asset;
import app.asset.AssetTask;
import app.engine2.World;
import app.graphics.Animation;
import app.graphics.Batch;
import app.graphics.GraphicsFactory;
import app.task.thread.Threads;
import app.util.Log;
import app.util.asset.AssetLoader;

public class SoundAsset extends AssetTask
{
    static final String TAG = SoundAsset.class.getSimpleName().toUpperCase();
    private Batch soundPool;
    int resourceId;
    private int assetSize;
    Animation rawSound;
    /**
     * Starts true; only SoundLoadListener sets it false.
     */
    boolean loading = true;

    public SoundAsset(World engine, String name, Batch soundPool, int resourceId)
    {
        super(engine, name);
        this.soundPool = soundPool;
        this.resourceId = resourceId;
    }

    @Override
    public int getSize()
    {
        return assetSize;
    }

    @Override
    public void load()
    {
        // The listener is registered before the sound is created so an early completion
        // callback is not missed.
        final SoundLoadListener listener = new SoundLoadListener(this);
        soundPool.addListener(listener);
        assetSize = AssetLoader.getAssetSize(resourceId);
        rawSound = GraphicsFactory.createSound(soundPool, resourceId);

        // Wait until the listener reports completion, giving up after 250 active waits.
        int i = 0;
        while (loading)
        {
            // Paused time does not count toward the limit, so a pause can hold the loop
            // indefinitely.
            if (engine.getTime().isPaused())
            {
                Log.debug(TAG, "Engine(" + engine.engine.engineId + ") paused... not loading sound...");
                Threads.sleep(100);
            }
            else
            {
                Log.debug(TAG, "Waiting for sound resource: " + resourceId + " to load: " + i + " on engine: " + engine.engine.engineId);
                Threads.sleep(20);
                i++;
                // Active waits are 20 ms each, so the limit is reached after about 251 × 20 =
                // 5,020 ms.
                if (i > 250)
                {
                    break;
                }
            }
            // markLoaded is called by finishLoads when the operation is stopped, which ends the
            // wait early.
            if (isLoaded())
            {
                Log.debug(TAG, "Game canceled sound task! Breaking.");
                break;
            }
        }
        // The listener is removed on every normal exit from the loop.
        soundPool.removeListener(listener);
    }

    @Override
    public Asset createAsset()
    {
        return rawSound;
    }

    @Override
    public boolean isAsync()
    {
        return true;
    }
}
