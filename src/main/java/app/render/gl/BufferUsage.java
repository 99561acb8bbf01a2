/*
 * Maps buffer usage hints to GLES20 constants; RenderContext.createBufferWithUsage passes one on
 * to the backend.
 */
package app.render.gl;

import android.opengl.GLES20;

public enum BufferUsage {
    STREAM_DRAW(GLES20.GL_STREAM_DRAW),
    STATIC_DRAW(GLES20.GL_STATIC_DRAW),
    DYNAMIC_DRAW(GLES20.GL_DYNAMIC_DRAW);

    private int value;

    BufferUsage(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
