/*
 * Maps the drawing primitives to the GLES20 constants used by GlBackend.drawArrays; only points,
 * lines and triangles exist.
 */
package app.render.gl;

import android.opengl.GLES20;

public enum PrimitiveMode {
    POINTS(GLES20.GL_POINTS),
    LINES(GLES20.GL_LINES),
    TRIANGLES(GLES20.GL_TRIANGLES);

    private int value;

    PrimitiveMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
