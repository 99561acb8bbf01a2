/*
 * Creates and destroys GL programs, buffers, textures and framebuffers through a
 * GlResourceManager, and keeps two running byte totals: one for buffers, one for textures and
 * framebuffers. init must run before any method that touches backend or gameThread, and reset
 * clears both again. Most create and destroy methods first call assertGameThread; the attribute
 * and uniform factories do not. Each creation adds a size to a total, and the matching destroy
 * subtracts the size stored on the returned object, so each total falls back only when every
 * object is destroyed exactly once through this class.
 */
package app.render.gl;

import app.engine2.World;
import app.engine3.GameEngine;
import app.gl.state.GlResourceManager;
import app.render.texture.Texture;

import java.nio.ByteBuffer;

public class RenderContext {
    private static final String TAG = RenderContext.class.getSimpleName().toUpperCase();
    private GlResourceManager backend;
    // Running totals of the memory held by buffers and by textures/render targets.
    private int bufferBytes = 0;
    /**
     * Filled by init through the backend's queryMaxTextureSize; null after reset.
     */
    private IntHolder maxTextureSize;
    private GameEngine gameThread;
    private int textureBytes = 0;

    /**
     * ShaderProgram.link calls this for its handle, and destroyProgram later releases that handle;
     * programs add nothing to either byte total.
     */
    public int createProgram(String vertexSource, String fragmentSource) {
        this.gameThread.assertGameThread();
        return this.backend.createProgram(vertexSource, fragmentSource);
    }

    /**
     * Unlike the buffer and texture methods, no thread check is made here or in
     * createAttributeForBuffer.
     */
    public VertexAttribute createAttribute(VertexAttributeSpec spec) {
        return this.backend.createAttrib(spec);
    }

    public VertexAttribute createAttributeForBuffer(BufferHandle buffer) {
        return this.backend.createAttribFromBuffer(buffer);
    }

    /**
     * A non-direct buffer throws IllegalArgumentException before anything is counted or created.
     * The total grows by the buffer's capacity, not its remaining bytes, so a direct buffer of
     * capacity 1024 with limit 256 still adds 1024.
     */
    public BufferHandle createBuffer(ByteBuffer data) {
        this.gameThread.assertGameThread();
        if (!data.isDirect()) {
            throw new IllegalArgumentException();
        } else {
            this.bufferBytes += data.capacity();
            return this.backend.createBuffer(data);
        }
    }

    /**
     * Same checks and counting as createBuffer, with the usage hint passed on to the backend.
     */
    public BufferHandle createBufferWithUsage(ByteBuffer data, BufferUsage usage) {
        this.gameThread.assertGameThread();
        if (!data.isDirect()) {
            throw new IllegalArgumentException();
        } else {
            this.bufferBytes += data.capacity();
            return this.backend.createBuffer(data, usage);
        }
    }

    public VertexLayout createFramebuffer(int width, int height) {
        this.gameThread.assertGameThread();
        // Adds the backend's estimate; destroyFramebuffer later subtracts the framebuffer's byte
        // size, which holds the same estimate.
        this.textureBytes += this.backend.estimateSize(width, height);
        return this.backend.createRenderTarget(width, height);
    }

    public BoundBuffer createTexture(Texture texture) {
        this.gameThread.assertGameThread();
        // destroyTexture later subtracts the binding's byte size, which holds the same size.
        this.textureBytes += texture.getByteSize();
        return this.backend.createTextureFromSource(texture);
    }

    /**
     * Describes two components per vertex packed back to back from offset 0. The 8-byte stride
     * fits two 4-byte floats, such as x and y.
     */
    public VertexAttribute createDefaultAttribute(BufferHandle buffer) {
        VertexAttributeSpec spec = new VertexAttributeSpec();
        spec.buffer = buffer;
        spec.stride = 8;
        spec.componentCount = 2;
        spec.offset = 0;
        return this.backend.createAttrib(spec);
    }

    /**
     * The uniform factories from here down only forward to the backend and make no thread check.
     */
    public GlComponent getBoolComponent() {
        return this.backend.createBooleanUniform();
    }

    public IntComponent getIntComponent() {
        return this.backend.createIntUniform();
    }

    /**
     * Leaves bufferBytes unchanged, whatever the size of the new data.
     */
    public void updateBuffer(BufferHandle buffer, ByteBuffer data) {
        this.gameThread.assertGameThread();
        this.backend.updateBuffer(buffer, data);
    }

    public void destroyFramebuffer(VertexLayout framebuffer) {
        this.gameThread.assertGameThread();
        int byteSize = framebuffer.getByteSize();
        // The byte size is the size that createFramebuffer added.
        this.textureBytes -= byteSize;
        this.backend.destroyFramebuffer(framebuffer);
    }

    public void destroyTexture(BoundBuffer binding) {
        this.gameThread.assertGameThread();
        // Subtracts the binding's byte size, which Texture.upload set before createTexture added
        // it.
        this.textureBytes -= binding.getByteSize();
        this.backend.destroyTexture(binding);
    }

    public void destroyBuffer(BufferHandle buffer) {
        this.gameThread.assertGameThread();
        // Subtracts the handle's getSize from the buffer total.
        this.bufferBytes -= buffer.getSize();
        this.backend.destroyBuffer(buffer);
    }

    /**
     * Backed by a vec2 uniform, while getVectorComponent returns a vec3 uniform.
     */
    public MatrixComponent getMatrixComponent() {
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

    /**
     * Zeroes both totals, builds a new GlResourceManager for the world and stores the maximum
     * texture size in a fresh IntHolder. Calling init again discards the previous backend and its
     * totals.
     */
    public void init(World world) {
        this.gameThread = world.getGameThread();
        this.textureBytes = 0;
        this.bufferBytes = 0;
        this.backend = new GlResourceManager(world);
        this.maxTextureSize = new IntHolder();
        this.backend.queryMaxTextureSize(this.maxTextureSize);
    }

    /**
     * Afterwards every call needing gameThread or backend throws until init runs again.
     */
    public void reset() {
        this.backend = null;
        this.gameThread = null;
        this.maxTextureSize = null;
        // Only the counters are cleared; no GL object is destroyed here.
        this.textureBytes = 0;
        this.bufferBytes = 0;
    }

    /**
     * Needs init to have run, since both the thread check and the backend call dereference fields
     * that reset clears.
     */
    public void destroyProgram(int program) {
        this.gameThread.assertGameThread();
        this.backend.destroyProgram(program);
    }
}
