/*
 * Base asset with a byte size the manager sets and two release hooks.
 */
package app.asset;

public class Asset
{
    protected int size;

    public void unloadData()
    {

    }

    public void freeNative()
    {

    }
}
