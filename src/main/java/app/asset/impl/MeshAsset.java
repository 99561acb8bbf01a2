/*
 * Wraps a sprite built from a given config; it reads nothing in load, counts zero bytes and is
 * created on the game thread in async loads.
 */
package app.asset.impl;

import app.asset.Asset;
import app.asset.AssetTask;
import app.engine2.World;
import app.render.sprite.Sprite;
import app.render.sprite.SpriteConfig;

public class MeshAsset extends AssetTask
{
    private SpriteConfig model;

    public MeshAsset(World engine, String name, SpriteConfig model)
    {
        super(engine, name);
        this.model = model;
    }

    @Override
    public int getSize()
    {
        return 0;
    }

    @Override
    public Asset createAsset()
    {
        return new Sprite(model);
    }

    @Override
    public boolean isAsync()
    {
        return false;
    }
}
