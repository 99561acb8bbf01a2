/*
 * Decodes an image resource during load, recording its byte size, and hands the created sprite
 * back as the asset.
 */
package app.asset.impl;

import app.asset.Asset;
import app.asset.AssetTask;
import app.engine2.World;
import app.graphics.DrawableFactory;
import app.graphics.Sprite;
import app.util.Log;
import app.util.asset.AssetLoader;

public class DecodedImageAsset extends AssetTask
{
    private static final String TAG = DecodedImageAsset.class.getSimpleName().toUpperCase();
    private int resourceId;
    private Sprite music;
    /**
     * -1 means not loaded yet; the manager reads the size only after load, in both paths.
     */
    private int decodedSize = -1;

    public DecodedImageAsset(World engine, String name, int resourceId)
    {
        super(engine, name);
        this.resourceId = resourceId;
    }

    @Override
    public int getSize()
    {
        if (decodedSize == -1)
        {
            Log.warning(TAG, "Requested asset size before being able to decode it!");
        }
        return decodedSize;
    }

    @Override
    public void load()
    {
        decodedSize = AssetLoader.getAssetSize(resourceId);
        music = DrawableFactory.create(resourceId);
    }

    @Override
    public Asset createAsset()
    {
        // Returns the sprite built in load; it is null if load has not run.
        return music;
    }

    @Override
    public boolean isAsync()
    {
        return true;
    }
}
