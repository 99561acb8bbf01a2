/*
 * Callback receiving one finished async batch and the id it was submitted with.
 */
package app.asset;

public interface LoadListener
{
    public void onLoaded(LoadedAssets assets, int loadId);
}
