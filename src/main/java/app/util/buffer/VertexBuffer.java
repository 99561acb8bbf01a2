/*
 * Wraps a direct ByteBuffer and appends vector components to it as floats, returning itself so
 * that puts can be chained. The static factories size a native-order buffer for a count of 2- or
 * 3-component vectors.
 */
package app.util.buffer;

import app.math.Vec2;
import app.math.Vec3;
import app.util2.Preconditions;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VertexBuffer {

    private ByteBuffer buffer;

    public VertexBuffer(ByteBuffer buffer) {
        setBuffer(buffer);
    }

    private void setBuffer(ByteBuffer buffer) {
        // A non-direct buffer is rejected with IllegalArgumentException.
        Preconditions.checkArgument("Indirect buffer provided!", buffer.isDirect());
        this.buffer = buffer;
    }

    public static VertexBuffer allocateVec3Buffer(int vec3Count) {
        // Each vector needs three floats of four bytes, so 2 vectors need 24 bytes.
        return new VertexBuffer(VertexBuffer.allocateBuffer(vec3Count * 3 * 4));
    }

    public static VertexBuffer allocateVec2Buffer(int vec2Count) {
        return new VertexBuffer(VertexBuffer.allocateBuffer(vec2Count * 2 * 4));
    }

    private static ByteBuffer allocateBuffer(int bytes) {
        ByteBuffer buf = ByteBuffer.allocateDirect(bytes);
        buf.order(ByteOrder.nativeOrder());
        ((Buffer) buf).position(0);
        return buf;
    }

    public VertexBuffer putVec2s(Vec2 ... vec2s) {
        for (Vec2 v : vec2s) {
            // Writes at the buffer's current position and advances it. Writing past capacity
            // throws BufferOverflowException, and the floats written before that stay in the
            // buffer.
            buffer.putFloat(v.x).putFloat(v.y);
        }
        return this;
    }

    public VertexBuffer putVec3s(Vec3 ... vec3s) {
        for (Vec3 v : vec3s) {
            buffer.putFloat(v.x).putFloat(v.y).putFloat(v.z);
        }
        return this;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }
}
