/*
 * Creates and deletes GL objects (shader programs, vertex buffers, bitmap textures and framebuffer
 * render targets) and hands out the uniform and attribute bindings from app.gl.binding. Binding
 * changes go through the RenderState taken from the World in the constructor, so its cache follows
 * what is created here; allocation and parameter calls go straight to GLES20. The public create
 * and destroy methods are thin wrappers over private helpers. The gen and delete helpers share
 * scratchInts index 0, so each id is read out before the next GL call overwrites it. As with any
 * GLES20 call, these methods need the GL context to be current on the calling thread.
 */
package app.gl.state;

import app.engine2.World;
import app.gl.binding.GlBooleanUniform;
import app.gl.binding.GlColorUniform;
import app.gl.binding.GlFloatUniform;
import app.gl.binding.GlIntUniform;
import app.gl.binding.GlMat3Uniform;
import app.gl.binding.GlMat4Uniform;
import app.gl.binding.GlVec2Uniform;
import app.gl.binding.GlVec3Uniform;
import app.gl.binding.GlVertexAttrib;
import app.gl.binding.RenderTarget;
import app.render.gl.BoundBuffer;
import app.render.gl.BufferHandle;
import app.render.gl.BufferSpec;
import app.render.gl.BufferTarget;
import app.render.gl.BufferUsage;
import app.render.gl.ColorComponent;
import app.render.gl.FloatComponent;
import app.render.gl.GlComponent;
import app.render.gl.IntComponent;
import app.render.gl.IntHolder;
import app.render.gl.MatrixComponent;
import app.render.gl.MeshBuffer;
import app.render.gl.RenderState;
import app.render.gl.ShaderType;
import app.render.gl.TextureTarget;
import app.render.gl.TextureUnit;
import app.render.gl.TransformBuffer;
import app.render.gl.VectorComponent;
import app.render.gl.VertexAttribute;
import app.render.gl.VertexAttributeSpec;
import app.render.gl.VertexLayout;
import app.render.texture.Texture;
import app.util.Log;
import app.util.error.StateException;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GlResourceManager extends GLES20 {

    private final String TAG = GlResourceManager.class.getSimpleName().toUpperCase();

    private final RenderState state;
    private final World context;
    private List buffers;
    private List programs;
    /**
     * Reusable out-array for single GL ids and the link status; only index 0 is used.
     */
    int[] scratchInts = new int[5];

    public GlResourceManager(World context) {
        this.context = context;
        this.state = context.getRenderState();
        this.buffers = new ArrayList();
        this.programs = new ArrayList();
    }

    /**
     * Creates and compiles one shader and returns its id. A zero GL_COMPILE_STATUS logs the shader
     * info log as a warning and throws IllegalArgumentException, so a failed shader's id is never
     * returned.
     */
    private int compileShader(ShaderType type, String source) {
        int id = GLES20.glCreateShader(type.getValue());
        checkError("glCreateShader");

        glShaderSource(id, source);
        glCompileShader(id);

        int[] status = new int[1];
        glGetShaderiv(id, GLES20.GL_COMPILE_STATUS, status, 0);

        Log.debug(TAG, "Compile status: " + status[0]);
        if (status[0] == 0) {
            String shaderLog = GLES20.glGetShaderInfoLog(id);
            Log.warning(TAG, "Shader (type: " + type + ") log: " + shaderLog + "\n\n");
            throw new IllegalArgumentException();
        }

        return id;
    }

    /**
     * Generates a buffer, binds it as ARRAY_BUFFER through the state so the cached binding
     * matches, and uploads data. elementCount is passed to glBufferData as a byte size. Both
     * callers pass data.capacity(), so a 64-byte ByteBuffer gives a 64-byte buffer and a
     * BufferHandle with count 64.
     */
    private BufferHandle allocateBuffer(ByteBuffer data, int elementCount, BufferUsage usage) {
        int id = genBufferId();

        state.bindBuffer(BufferTarget.ARRAY_BUFFER, id);

        glBufferData(GLES20.GL_ARRAY_BUFFER, elementCount, data, usage.getValue());
        checkError("glBindBuffer, glBufferData;");

        return new BufferHandle(id, elementCount);
    }

    /**
     * Uploads the texture's bitmap into a new 2D texture and wraps the id, byte size and
     * TEXTURE_2D target in a BoundBuffer.
     */
    private BoundBuffer createTexture(Texture texture) {
        int id = genTextureId();
        Bitmap bitmap = texture.getBitmap();
        Log.debug(TAG, "Allocated texture type: [" + dataTypeName(GLUtils.getType(bitmap)) + "] internal format:[" + pixelFormatName(GLUtils.getInternalFormat(bitmap)) + "]");

        // Selecting unit 0 first fixes which unit's 2D binding the new texture takes over.
        state.setActiveTexture(TextureUnit.TEXTURE_0);
        state.bindTexture(TextureTarget.TEXTURE_2D, id);

        checkError("glBindTexture");

        // An alignment of 1 lets rows of any byte width upload; the default of 4 expects every row
        // to start on a 4-byte boundary.
        glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);

        checkError("glPixelStorei");

        // Linear minification needs no mipmaps, so the single level uploaded below makes the
        // texture complete. Clamp-to-edge also keeps non-power-of-two sizes usable in GLES 2.0.
        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        checkError("glTexParameteri");

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        checkError("texImage2D");

        // glTexImage2D has copied the pixels into GL by this point, so the bitmap's memory can be
        // released.
        texture.recycle();

        BufferSpec spec = new BufferSpec();
        spec.handle = id;
        spec.byteSize = texture.getByteSize();
        spec.target = TextureTarget.TEXTURE_2D;

        return new BoundBuffer(spec);
    }

    private void deleteProgram(int programId) {
        glDeleteProgram(programId);
        checkError("glDeleteProgram");
    }

    /**
     * Deletes the renderbuffer id from getDepthRenderbuffer, the colour texture from getColorTexture
     * and the framebuffer from getHandle.
     */
    private void deleteFramebuffer(VertexLayout framebuffer) {
        scratchInts[0] = framebuffer.getDepthRenderbuffer();
        glDeleteRenderbuffers(1, scratchInts, 0);
        checkError("glDeleteRenderbuffers(framebuffer)");

        scratchInts[0] = framebuffer.getColorTexture();
        glDeleteTextures(1, scratchInts, 0);
        checkError("glDeleteTextures(framebuffer)");

        scratchInts[0] = framebuffer.getHandle();
        glDeleteFramebuffers(1, scratchInts, 0);
        checkError("glDeleteFramebuffers");

        // friendly cleanup
        state.bindTexture(TextureTarget.TEXTURE_2D, 0);
        // Resetting texture, renderbuffer and framebuffer to 0 through the state keeps its cache
        // from holding ids that were just deleted. GL may hand those names out again, and a stale
        // cached match would then skip the real bind.
        state.bindRenderbuffer(0);
        state.bindFramebuffer(0);
    }

    private void deleteTexture(BoundBuffer texture) {
        scratchInts[0] = texture.getHandle();
        glDeleteTextures(1, scratchInts, 0);
        checkError("glDeleteTextures");
    }

    /**
     * Builds an off-screen target of width by height pixels, with an RGBA8 colour texture on
     * COLOR_ATTACHMENT0 and a 16-bit depth renderbuffer on DEPTH_ATTACHMENT. The framebuffer stays
     * bound through the attach calls, because they act on whatever is bound to GL_FRAMEBUFFER.
     */
    private VertexLayout createFramebuffer(int width, int height) {
        int fbo = genFramebufferId();
        state.bindFramebuffer(fbo);

        checkError("glBindFramebuffer");
        // create color buffer
        int color = genTextureId();
        // The texture is bound to TEXTURE_2D on whichever unit is currently active; it only needs
        // to stay bound while its parameters and storage are set.
        state.bindTexture(TextureTarget.TEXTURE_2D, color);

        checkError("glBindTexture(GL_TEXTURE_2D, color);");

        // Clamping plus linear filtering without mipmaps keeps a texture of any size complete in
        // GLES 2.0, so sizes such as 800x480 work.
        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        checkError("glTexParameteri");

        // A null pixel pointer allocates width*height RGBA storage without uploading anything; the
        // clear below fills it.
        glTexImage2D(GLES20.GL_TEXTURE_2D,0,GLES20.GL_RGBA,width,height,0,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE, null);

        checkError("glTexImage2D");
        // create render buffer
        int depth = genRenderbufferId();
        state.bindRenderbuffer(depth);

        // Applies to the renderbuffer bound by state.bindRenderbuffer(depth) above.
        glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16,width,height);

        checkError("glRenderbuffStuff");
        // attach renderbufferId to color, depth
        glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_TEXTURE_2D,color,0);

        checkError("glFramebufferTexture2D (color)");

        glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER,GLES20.GL_DEPTH_ATTACHMENT,GLES20.GL_RENDERBUFFER,depth);

        // Used only for the RenderTarget. For example, 256x256 gives 262144 colour bytes plus
        // 131072 depth bytes, 393216 in total.
        int size = estimateSize(width, height);
        checkError("glFramebufferRenderbuffer");
        // query if we have error or success
        int status = glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        // An incomplete framebuffer is only logged, not thrown, so the RenderTarget is returned
        // either way.
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            // oh oh, be worryish
            Log.warning(TAG, "Error for framebuffer completeness: " + framebufferStatusName(status));
        } else {
            // omg it worked!
            Log.verbose(TAG, "No error for framebuffer: " + fbo);
        }

        // Sizes the viewport to the target and clears colour and depth once, so the new storage
        // starts out cleared. This direct glViewport call does not go through the state's viewport
        // setter.
        glViewport(0, 0, width, height);
        glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Rebinding framebuffer 0 sends later draws back to the default framebuffer.
        state.bindFramebuffer(0);

        return new RenderTarget(state, fbo, color, depth, size, width, height);
    }

    /**
     * Turns a glCheckFramebufferStatus result into text for the log; any unmapped value gets the
     * default message.
     */
    private String framebufferStatusName(int status) {
        switch (status) {
            case GLES20.GL_FRAMEBUFFER_COMPLETE:
                return "No error";

            case GLES20.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT:
                return "GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT";

            case GLES20.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT:
                return "GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT";

            case GLES20.GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS:
                return "GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS";

            case GLES20.GL_FRAMEBUFFER_UNSUPPORTED:
                return "GL_FRAMEBUFFER_UNSUPPORTED";

            default:
                return "UNKNOWN ERROR. Should not have happen. Look into it.";
        }
    }


    private void deleteBuffer(BufferHandle buffer) {
        scratchInts[0] = buffer.getHandle();
        glDeleteBuffers(1, scratchInts, 0);
        checkError("glDeleteBuffers");
    }

    /**
     * Links the two compiled shaders into a program. On a zero GL_LINK_STATUS it deletes the
     * program and throws StateException carrying the info log. The shaders are deleted only on
     * success; because they are still attached, GL frees them together with the program.
     */
    private int linkProgram(int vertexShader, int fragmentShader) {
        int program = glCreateProgram();
        checkError("glCreateProgram");

        glAttachShader(program, vertexShader);
        glAttachShader(program, fragmentShader);
        checkError("glAttachShader");

        glLinkProgram(program);
        checkError("glLinkProgram");

        glValidateProgram(program);

        glGetProgramiv(program, GLES20.GL_LINK_STATUS, scratchInts, 0);

        // The log is fetched before the status check so it can go into the exception message.
        String programLog = glGetProgramInfoLog(program);
        if (scratchInts[0] == 0) {
            glDeleteProgram(program);
            throw new StateException("[" + getClass().getSimpleName() + "]Program unable to link. Log: " + programLog);
        }

        glDeleteShader(vertexShader);
        glDeleteShader(fragmentShader);

        return program;
    }

    /**
     * Log helper used by createTexture: it names two constants and prints any other value as a raw
     * number.
     */
    private String dataTypeName(int glConstant) {
        switch (glConstant) {
            case GLES20.GL_BYTE:
                return "GL_BYTE";

            case GLES20.GL_UNSIGNED_BYTE:
                return "GL_UNSIGNED_BYTE";

            default:
                return "UNKNOWN: " + glConstant;
        }
    }

    private String pixelFormatName(int glConstant) {
        switch (glConstant) {
            case GLES20.GL_RGBA:
                return "GL_RGBA";

            case GLES20.GL_RGB:
                return "GL_RGB";

            default:
                return "UNKNOWN: " + glConstant;
        }
    }

    // Allocation
    private int genBufferId() {
        glGenBuffers(1, scratchInts, 0);
        checkError("glGenBuffers(1, x, 0);");
        return scratchInts[0];
    }

    private int genTextureId() {
        glGenTextures(1, scratchInts, 0);
        checkError("glGenTextures(1, x, 0);");
        return scratchInts[0];
    }

    private int genRenderbufferId() {
        glGenRenderbuffers(1, scratchInts, 0);
        checkError("GLES20.glGenRenderbuffers(1, x, 0);");
        return scratchInts[0];
    }

    private int genFramebufferId() {
        glGenFramebuffers(1, scratchInts, 0);
        checkError("GLES20.glGenFramebuffers(1, x, 0);");
        return scratchInts[0];
    }

    public void checkError(String msg) {
        // no-op
    }

    /**
     * Compiles vertex source v, then fragment source f, and links them; a failure in either
     * compile throws before any program is created.
     */
    public int createProgram(String v, String f) {
        int vs = compileShader(ShaderType.VERTEX, v);
        int fs = compileShader(ShaderType.FRAGMENT, f);

        return linkProgram(vs, fs);
    }

    public VertexAttribute createAttrib(VertexAttributeSpec spec) {
        return new GlVertexAttrib(state, spec);
    }

    public VertexAttribute createAttribFromBuffer(BufferHandle handle) {
        return new GlVertexAttrib(state, handle);
    }

    /**
     * Uploads a STATIC_DRAW buffer sized to data.capacity().
     */
    public BufferHandle createBuffer(ByteBuffer data) {
        return allocateBuffer(data, data.capacity(), BufferUsage.STATIC_DRAW);
    }

    /**
     * Each factory returns a new binding. Among these factories only the colour binding gets the
     * render state, because it sends its value through setUniformColor.
     */
    public GlComponent createBooleanUniform() {
        return new GlBooleanUniform();
    }

    public IntComponent createIntUniform() {
        return new GlIntUniform();
    }

    public FloatComponent createFloatUniform() {
        return new GlFloatUniform();
    }

    public MatrixComponent createVec2Uniform() {
        return new GlVec2Uniform();
    }

    public VectorComponent createVec3Uniform() {
        return new GlVec3Uniform();
    }

    public ColorComponent createColorUniform() {
        return new GlColorUniform(state);
    }

    public MeshBuffer createMat3Uniform() {
        return new GlMat3Uniform();
    }

    public TransformBuffer createMat4Uniform() {
        return new GlMat4Uniform();
    }

    public VertexLayout createRenderTarget(int width, int height) {
        return createFramebuffer(width, height);
    }

    public BoundBuffer createTextureFromSource(Texture texture) {
        return createTexture(texture);
    }

    /**
     * Four bytes per pixel for the RGBA colour texture plus two for the 16-bit depth renderbuffer;
     * for example, 100x50 gives 20000 + 10000 = 30000.
     */
    public int estimateSize(int width, int height) {
        return (width * height * 4) + (width * height * 2);
    }

    public BufferHandle createBuffer(ByteBuffer data, BufferUsage usage) {
        return allocateBuffer(data, data.capacity(), usage);
    }

    /**
     * Writes GL_MAX_TEXTURE_SIZE, the largest width or height a texture may have, into dst.value.
     */
    public void queryMaxTextureSize(IntHolder dst) {
        int[] intBuff = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, intBuff, 0);
        dst.value = intBuff[0];
    }

    // Deallocation
    public void destroyProgram(int programId) {
        deleteProgram(programId);
    }

    public void destroyBuffer(BufferHandle buffer) {
        deleteBuffer(buffer);
    }

    public void destroyFramebuffer(VertexLayout framebuffer) {
        deleteFramebuffer(framebuffer);
    }

    public void destroyTexture(BoundBuffer buffer) {
        deleteTexture(buffer);
    }

    /**
     * Overwrites the buffer from offset 0 with data.capacity() bytes. That count must not exceed
     * the size given at creation, or GL rejects the update with GL_INVALID_VALUE.
     */
    public void updateBuffer(BufferHandle handle, ByteBuffer data) {
        state.bindBuffer(BufferTarget.ARRAY_BUFFER, handle.getHandle());
        glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, data.capacity(), data);
        checkError("glBindBuffer, glBufferData, for update");
    }
}
