/*
 * Wraps the name-to-asset map produced by one load.
 */
package app.asset;

import java.util.Map;

public class LoadedAssets
{
    private Map assets;

    public LoadedAssets(Map assets)
    {
        this.assets = assets;
    }
}
