/*
 * Loads a particle buffer sized by capacity; it is not async, so the async loader skips load and
 * creates the buffer on the game thread.
 */
package app.asset.impl;

import app.asset.Asset;
import app.asset.AssetTask;
import app.engine2.World;
import app.render.particle.ParticleBuffer;

public class AnimationAsset extends AssetTask
{
    private int capacity;

    public AnimationAsset(World engine, String name, int capacity)
    {
        super(engine, name);
        this.capacity = capacity;
    }

    @Override
    public int getSize()
    {
        // capacity * 6 * 28 bytes, e.g. 100 particles gives 16,800.
        return capacity * 6 * 28;
    }

    @Override
    public Asset createAsset()
    {
        // Nothing is read ahead, so creation needs only capacity.
        return new ParticleBuffer(engine, capacity);
    }

    @Override
    public boolean isAsync()
    {
        return false;
    }
}
