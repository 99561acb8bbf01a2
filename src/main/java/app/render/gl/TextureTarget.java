/*
 * Maps the 2D and cube-map texture targets to GLES20 constants for bindTexture and BufferSpec.
 */
package app.render.gl;

import android.opengl.GLES20;

public enum TextureTarget {
    TEXTURE_2D(GLES20.GL_TEXTURE_2D),
    TEXTURE_CUBE(GLES20.GL_TEXTURE_CUBE_MAP);

    private int value;

    TextureTarget(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
