package app.asset.impl;

import app.asset.Asset;
import app.asset.AssetTask;
import app.engine2.World;
import app.render.particle.ParticleBuffer;

public class AnimationAsset extends AssetTask
{
    private int frameCount;

    public AnimationAsset(World engine, String name, int frameCount)
    {
        super(engine, name);
        this.frameCount = frameCount;
    }

    @Override
    public int getSize()
    {
        // frameCount * 6 * 28 bytes, e.g. 100 frames gives 16,800.
        return frameCount * 6 * 28;
    }

    @Override
    public Asset createAsset()
    {
        return new ParticleBuffer(engine, frameCount);
    }

    @Override
    public boolean isAsync()
    {
        return false;
    }
}
