/*
 * Maps vertex component types to the GLES20 constants used by GlBackend.setVertexAttribute.
 */
package app.render.gl;

import android.opengl.GLES20;

public enum DataType {
    FLOAT(GLES20.GL_FLOAT),
    INT(GLES20.GL_INT);

    private int value;

    DataType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
