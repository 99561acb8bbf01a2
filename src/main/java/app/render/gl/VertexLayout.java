package app.render.gl;

/**
 * bufferSize and flags are stored but have no getter.
 */
public abstract class VertexLayout extends GlHandle {
    private int bufferSize;
    private int elementCount;
    private int flags;
    protected int offset;
    private int stride;

    public VertexLayout(int handle, int elementCount, int offset, int stride, int bufferSize, int flags) {
        super(handle);
        this.elementCount = elementCount;
        this.offset = offset;
        this.stride = stride;
        this.bufferSize = bufferSize;
        this.flags = flags;
    }

    public int getElementCount() {
        return this.elementCount;
    }

    public int getOffset() {
        return this.offset;
    }

    /**
     * RenderContext.destroyVertexLayout subtracts this value from its byte total.
     */
    public int getStride() {
        return this.stride;
    }
}
