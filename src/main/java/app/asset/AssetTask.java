/*
 * Describes one named asset load as ordered hooks: prepareLoad, then prepare and load (off the
 * game thread for async tasks), then createAsset, then markLoaded on the async path and
 * onAfterLoad. getSize is read after load and counts against the manager's budget.
 */
package app.asset;

import app.engine2.World;
import app.render.gl.RenderContext;
import app.render.gl.RenderState;

public abstract class AssetTask
{
    protected final RenderContext resources;
    protected final RenderState loader;
    protected final World engine;
    /**
     * Set by finishLoads, including when a stopped operation ends early.
     */
    private boolean loaded = false;
    private String name;

    public AssetTask(World engine, String name)
    {
        this.engine = engine;
        this.loader = engine.getRenderState();
        this.resources = engine.getRenderContext();
        this.name = name;
    }

    public void markLoaded()
    {
        this.loaded = true;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public String getName()
    {
        return name;
    }

    public abstract int getSize();

    public void load()
    {

    }

    public void prepare()
    {

    }

    public void prepareLoad()
    {

    }

    public abstract Asset createAsset();

    public void onAfterLoad()
    {

    }

    public abstract boolean isAsync();
}
