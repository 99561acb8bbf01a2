/*
 * Wraps a framebuffer handle together with its color texture, depth renderbuffer and estimated
 * byte size. RenderContext.createFramebuffer returns one, and destroyFramebuffer reads getByteSize
 * from it to lower the texture total.
 */
package app.render.gl;

public abstract class VertexLayout extends GlHandle {
    private int bufferSize;
    private int colorTexture;
    private int flags;
    protected int depthRenderbuffer;
    private int byteSize;

    public VertexLayout(int handle, int colorTexture, int depthRenderbuffer, int byteSize, int bufferSize, int flags) {
        super(handle);
        this.colorTexture = colorTexture;
        this.depthRenderbuffer = depthRenderbuffer;
        this.byteSize = byteSize;
        this.bufferSize = bufferSize;
        this.flags = flags;
    }

    public int getColorTexture() {
        return this.colorTexture;
    }

    public int getDepthRenderbuffer() {
        return this.depthRenderbuffer;
    }

    /**
     * RenderContext.destroyFramebuffer subtracts this value from its byte total.
     */
    public int getByteSize() {
        return this.byteSize;
    }
}
