/*
 * Loads a bitmap from a resource, scaled when built with a scale factor, and wraps it in a
 * texture. onAfterLoad drops the bitmap reference once the texture exists, so createAsset must run
 * before it, as both load paths do.
 */
package app.asset.impl;

import android.graphics.Bitmap;

import app.asset.Asset;
import app.asset.AssetTask;
import app.engine2.World;
import app.render.texture.Texture;
import app.util.Log;
import app.util.asset.AssetLoader;

public class TextureAsset extends AssetTask
{
    private static final String TAG = TextureAsset.class.getSimpleName().toUpperCase();
    private int resource;
    /**
     * Set only by the scale-factor constructors; load then uses the scaled loader.
     */
    private boolean scaled = false;
    private float scaleFactor = 1f;
    private Bitmap bitmap;

    public TextureAsset(World engine, int resource)
    {
        // The name defaults to the resource id as text, e.g. resource 42 gets the name "42".
        this(engine, String.valueOf(resource), resource);
    }

    public TextureAsset(World engine, int resource, float scaleFactor)
    {
        this(engine, String.valueOf(resource), resource, scaleFactor);
    }

    public TextureAsset(World engine, String name, int resource)
    {
        super(engine, name);
        this.resource = resource;
    }

    public TextureAsset(World engine, String name, int resouce, float scaleFactor)
    {
        super(engine, name);
        this.resource = resouce;
        this.scaleFactor = scaleFactor;
        this.scaled = true;
    }

    @Override
    public int getSize()
    {
        // Zero, so textures never count against the manager's memory cap.
        return 0;
    }

    @Override
    public void load()
    {
        if (scaled)
        {
            bitmap = AssetLoader.loadScaledBitmap(resource, scaled, scaleFactor);
        }
        else
        {
            bitmap = AssetLoader.loadBitmap(resource);
        }
    }

    @Override
    public Asset createAsset()
    {
        return new Texture(engine, bitmap);
    }

    @Override
    public void onAfterLoad()
    {
        Log.debug(TAG, "Released bitmap!");
        // After this, createAsset would be given a null bitmap.
        bitmap = null;
    }

    @Override
    public boolean isAsync()
    {
        return true;
    }

    @Override
    public String toString()
    {
        return "TextureAsset{" +
                "mResource=" + resource +
                ", mScaled=" + scaled +
                ", mScaleFactor=" + scaleFactor +
                ", mBitmap=" + bitmap +
                '}';
    }
}
