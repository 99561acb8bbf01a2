/*
 * Maps vertex and fragment shader kinds to their GLES20 constants, read through getValue.
 */
package app.render.gl;

import android.opengl.GLES20;

public enum ShaderType {
    VERTEX(GLES20.GL_VERTEX_SHADER),
    FRAGMENT(GLES20.GL_FRAGMENT_SHADER);

    private int value;

    ShaderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
