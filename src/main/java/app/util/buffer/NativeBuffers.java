/*
 * Allocates a direct, native-byte-order buffer sized at four bytes per float, positioned at zero.
 */
package app.util.buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NativeBuffers {

    public static ByteBuffer allocateFloats(int floatCount) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(floatCount * 4);
        buffer.order(ByteOrder.nativeOrder());
        ((Buffer) buffer).position(0);
        return buffer;
    }
}
