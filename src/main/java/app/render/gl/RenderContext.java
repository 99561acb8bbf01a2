package app.render.gl;

import app.engine2.World;
import app.engine3.GameEngine;
import app.gl.state.GlResourceManager;
import app.render.texture.Texture;

import java.nio.ByteBuffer;

/**
 * Creates and destroys GL resources and keeps running byte totals for them.
 */
public class RenderContext {
    private static final String TAG = RenderContext.class.getSimpleName().toUpperCase();
    private GlResourceManager backend;
    // Running totals of the memory held by buffers and by textures/render targets.
    private int bufferBytes = 0;
    /**
     * Filled by queryMaxTextureSize during init.
     */
    private IntHolder counter;
    private GameEngine glState;
    private int vertexBytes = 0;

    public int createProgram(String vertexSource, String fragmentSource) {
        this.glState.assertGameThread();
        return this.backend.createProgram(vertexSource, fragmentSource);
    }

    /**
     * No thread check here, unlike the create methods that upload data.
     */
    public VertexAttribute createAttribute(VertexAttributeSpec spec) {
        return this.backend.createAttrib(spec);
    }

    public VertexAttribute createAttributeForBuffer(BufferHandle buffer) {
        return this.backend.createAttribFromBuffer(buffer);
    }

    public BufferHandle createBuffer(ByteBuffer data) {
        this.glState.assertGameThread();
        // Only direct buffers are accepted. Any other buffer throws IllegalArgumentException.
        if (!data.isDirect()) {
            throw new IllegalArgumentException();
        } else {
            // Counted before the backend call, so a failing create still adds to the total.
            this.bufferBytes += data.capacity();
            return this.backend.createBuffer(data);
        }
    }

    public BufferHandle createBufferWithUsage(ByteBuffer data, BufferUsage usage) {
        this.glState.assertGameThread();
        if (!data.isDirect()) {
            throw new IllegalArgumentException();
        } else {
            this.bufferBytes += data.capacity();
            return this.backend.createBuffer(data, usage);
        }
    }

    public VertexLayout createVertexLayout(int width, int height) {
        this.glState.assertGameThread();
        // Adds the backend's estimate; destroyVertexLayout later subtracts the layout's stride,
        // which holds the same estimate.
        this.vertexBytes += this.backend.estimateSize(width, height);
        return this.backend.createRenderTarget(width, height);
    }

    public BoundBuffer bindTexture(Texture texture) {
        this.glState.assertGameThread();
        // getTextureId is the texture's byte size; unbindTexture later subtracts the binding's
        // element count, which holds that size.
        this.vertexBytes += texture.getTextureId();
        return this.backend.createTextureFromSource(texture);
    }

    public VertexAttribute createDefaultAttribute(BufferHandle buffer) {
        VertexAttributeSpec spec = new VertexAttributeSpec();
        spec.buffer = buffer;
        // Two components of 4 bytes each give a stride of 8.
        spec.stride = 8;
        spec.componentCount = 2;
        spec.offset = 0;
        return this.backend.createAttrib(spec);
    }

    public GlComponent getComponent() {
        return this.backend.createBooleanUniform();
    }

    public IntComponent getIntComponent() {
        return this.backend.createIntUniform();
    }

    public void updateBuffer(BufferHandle buffer, ByteBuffer data) {
        this.glState.assertGameThread();
        this.backend.updateBuffer(buffer, data);
    }

    public void destroyVertexLayout(VertexLayout layout) {
        this.glState.assertGameThread();
        int stride = layout.getStride();
        // The stride is the size that createVertexLayout added.
        this.vertexBytes -= stride;
        this.backend.destroyFramebuffer(layout);
    }

    public void unbindTexture(BoundBuffer binding) {
        this.glState.assertGameThread();
        this.vertexBytes -= binding.getElementCount();
        this.backend.destroyTexture(binding);
    }

    public void destroyBuffer(BufferHandle buffer) {
        this.glState.assertGameThread();
        // Subtracts the size stored in the handle, not the capacity counted at creation.
        this.bufferBytes -= buffer.getSize();
        this.backend.destroyBuffer(buffer);
    }

    public MatrixComponent getMatrixComponent() {
        // Returns the backend's createVec2Uniform result as a MatrixComponent.
        return this.backend.createVec2Uniform();
    }

    public VectorComponent getVectorComponent() {
        return this.backend.createVec3Uniform();
    }

    public ColorComponent getColorComponent() {
        return this.backend.createColorUniform();
    }

    public MeshBuffer getMeshBuffer() {
        return this.backend.createMat3Uniform();
    }

    public TransformBuffer getTransformBuffer() {
        return this.backend.createMat4Uniform();
    }

    public FloatComponent getFloatComponent() {
        return this.backend.createFloatUniform();
    }

    public void init(World world) {
        // The thread-check object must be set before any create call, since each one asserts the
        // thread first.
        this.glState = world.getGameThread();
        this.vertexBytes = 0;
        this.bufferBytes = 0;
        this.backend = new GlResourceManager(world);
        this.counter = new IntHolder();
        this.backend.queryMaxTextureSize(this.counter);
    }

    /**
     * Afterwards every call needing glState or backend throws until init runs again.
     */
    public void reset() {
        this.backend = null;
        this.glState = null;
        this.counter = null;
        this.vertexBytes = 0;
        this.bufferBytes = 0;
    }

    public void useProgram(int program) {
        this.glState.assertGameThread();
        // Despite the name, this passes the program to the backend's destroyProgram.
        this.backend.destroyProgram(program);
    }
}
