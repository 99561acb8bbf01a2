package app.render.texture;

import android.graphics.Bitmap;

import app.asset.Asset;
import app.engine2.World;
import app.render.gl.RenderContext;
import app.util.Log;
import app.util.asset.AssetLoader;

/**
 * Owns a bitmap and its GL binding. Width and height are kept after recycle().
 */
public class Texture extends Asset {
    private static final String TAG;
    RenderContext renderer;
    private TextureResource resource;
    private int byteSize;
    private int width;
    private int height;

    public Texture(World world, Bitmap bitmap) {
        this.renderer = world.getRenderContext();
        // The resource needs this owner because its bind() reads renderer and getByteSize() from
        // it.
        this.resource = new TextureResource(this);
        this.resource.bitmap = bitmap;
        this.upload();
    }

    private void upload() {
        Log.debug(TAG, "Initializing texture!");
        // Must run before bind(), because RenderContext.createTexture adds getByteSize() to its
        // byte counter.
        this.byteSize = AssetLoader.getPixelBytes(this.resource.bitmap);
        this.width = this.resource.bitmap.getWidth();
        this.height = this.resource.bitmap.getHeight();
        this.resource.bind();
    }

    public Bitmap getBitmap() {
        return this.resource.bitmap;
    }

    /**
     * After this, getBitmap() returns null and a second call throws NullPointerException.
     */
    public void recycle() {
        this.resource.bitmap.recycle();
        this.resource.bitmap = null;
    }

    public int getHandle() {
        // Valid only after upload() has run bind(). Otherwise the binding is null.
        return this.resource.binding.getHandle();
    }

    @Override
    public void unloadData() {
    }

    @Override
    public void freeNative() {
        Log.debug(TAG, "Releasing texture!");
        // Releases the binding through RenderContext.destroyTexture, which also lowers its byte
        // counter.
        this.resource.unbind();
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getByteSize() {
        return this.byteSize;
    }

    static {
        TAG = Texture.class.getSimpleName().toUpperCase();
    }
}
