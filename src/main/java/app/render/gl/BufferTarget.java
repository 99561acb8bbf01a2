/*
 * Maps the two buffer binding targets to their GLES20 constants, which getValue reads back.
 */
package app.render.gl;

import android.opengl.GLES20;

public enum BufferTarget {
    ARRAY_BUFFER(GLES20.GL_ARRAY_BUFFER),
    ELEMENT_BUFFER(GLES20.GL_ELEMENT_ARRAY_BUFFER);

    private int value;

    BufferTarget(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
