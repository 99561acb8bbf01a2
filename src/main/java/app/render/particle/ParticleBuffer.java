/*
 * Keeps a pool of Particle objects and the GPU buffers that draw them, two triangles each.
 * Positions and colors share one dynamic buffer that callers refill: upload appends floats through
 * a float view over the shared bytes, and flush rewinds and sends those bytes to the GPU. UVs live
 * in a separate static buffer filled once per allocation. resize frees the old GPU buffers and
 * rebuilds everything, including a fresh particle array.
 */
package app.render.particle;

import app.asset.Asset;
import app.engine2.World;
import app.render.gl.BufferHandle;
import app.render.gl.BufferUsage;
import app.render.gl.RenderContext;
import app.render.gl.VertexAttribute;
import app.render.gl.VertexAttributeSpec;
import app.util.Log;
import app.util.buffer.NativeBuffers;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class ParticleBuffer extends Asset {

    private static final String TAG = ParticleBuffer.class.getSimpleName().toUpperCase();
    private int capacity;
    private Particle[] particles;

    private ByteBuffer byteBuffer;
    private FloatBuffer floatBuffer;
    private BufferHandle dynamicPositionBuffer;
    private BufferHandle uvBuffer;
    private VertexAttribute positionAttrib;
    private VertexAttribute colorAttrib;
    private VertexAttribute uvAttrib;
    private RenderContext gpu;

    public ParticleBuffer(World world, int capacity) {
        gpu = world.getRenderContext();
        resize(capacity);
    }

    private void allocate(int capacity) {
        // Six vertices per particle, seven floats each, so capacity 100 needs 4200 floats.
        int size = capacity * 6 * 7;
        Log.debug(TAG, "Allocating " + size + " float buffer for particles.");
        byteBuffer = NativeBuffers.allocateFloats(size);
        floatBuffer = byteBuffer.asFloatBuffer();

        dynamicPositionBuffer = gpu.createBufferWithUsage(byteBuffer, BufferUsage.DYNAMIC_DRAW);

        VertexAttributeSpec def = new VertexAttributeSpec();

        // Position and color share one 28-byte stride: three position floats, then four color
        // floats starting at byte 12.
        def.componentCount = 3;
        def.stride = 28;
        def.offset = 0;
        def.buffer = dynamicPositionBuffer;
        positionAttrib = gpu.createAttribute(def);

        def.componentCount = 4;
        def.stride = 28;
        def.offset = 12;
        def.buffer = dynamicPositionBuffer;
        colorAttrib = gpu.createAttribute(def);

        Log.debug(TAG, "Allocationg " + (capacity * 6 * 2) + " float buffer for uvs.");
        ByteBuffer buffer = NativeBuffers.allocateFloats(capacity * 6 * 2);
        FloatBuffer fb = buffer.asFloatBuffer();

        // The same six UV pairs, two triangles over the unit square, repeat for each particle, and
        // nothing here writes this buffer again.
        for (int i = 0; i < capacity; i++) {
            // Triangle 1
            fb.put(0).put(0);
            fb.put(0).put(1);
            fb.put(1).put(0);

            // Triangle 2
            fb.put(0).put(1);
            fb.put(1).put(1);
            fb.put(1).put(0);
        }
        ((Buffer) fb).position(0);
        uvBuffer = gpu.createBufferWithUsage(buffer, BufferUsage.STATIC_DRAW);
        def.componentCount = 2;
        def.stride = 8;
        def.offset = 0;
        def.buffer = uvBuffer;
        uvAttrib = gpu.createAttribute(def);

        // Sized from the field, which resize sets before calling allocate; old particles are not
        // carried over.
        particles = new Particle[this.capacity];

        for (int i = 0, l = particles.length; i < l; i++) {
            particles[i] = new Particle();
        }
    }

    public void resize(int capacity) {
        this.capacity = capacity;

        // Frees only when buffers already exist, so the first call from the constructor just
        // allocates.
        if (dynamicPositionBuffer != null) freeNative();
        allocate(capacity);
    }

    public void upload(float[] points) {
        // Writes at the current position and advances it, so calls append until rewind or flush;
        // more floats than remain throw BufferOverflowException.
        floatBuffer.put(points);
    }

    public Particle[] getParticles() {
        return particles;
    }

    public int getCapacity() {
        return capacity;
    }

    public VertexAttribute getPositionAttrib() {
        return positionAttrib;
    }

    @Override
    public void freeNative() {
        Log.debug(TAG, "Freeing particle buffer!");
        if (dynamicPositionBuffer != null) {
            gpu.destroyBuffer(dynamicPositionBuffer);
            gpu.destroyBuffer(uvBuffer);

            // Nulling both handles makes a repeat call only log a warning.
            dynamicPositionBuffer = null;
            uvBuffer = null;
        } else Log.warning(TAG, "Attempted to free null particle buffer!");
    }

    public VertexAttribute getUvAttrib() {
        return uvAttrib;
    }

    public VertexAttribute getColorAttrib() {
        return colorAttrib;
    }

    public void rewind() {
        ((Buffer) floatBuffer).position(0);
    }

    public void flush() {
        ((Buffer) floatBuffer).position(0);
        // The float view shares content with byteBuffer, so floats written through upload are what
        // gets sent; byteBuffer's own position is not moved by the view.
        gpu.updateBuffer(dynamicPositionBuffer, byteBuffer);
    }
}
