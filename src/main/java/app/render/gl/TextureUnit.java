/*
 * Maps texture units 0 to 5 to their GLES20 constants for setActiveTexture; this enum can select
 * only these six units.
 */
package app.render.gl;

import android.opengl.GLES20;

public enum TextureUnit {
    TEXTURE_0(GLES20.GL_TEXTURE0),
    TEXTURE_1(GLES20.GL_TEXTURE1),
    TEXTURE_2(GLES20.GL_TEXTURE2),
    TEXTURE_3(GLES20.GL_TEXTURE3),
    TEXTURE_4(GLES20.GL_TEXTURE4),
    TEXTURE_5(GLES20.GL_TEXTURE5);

    private int value;

    TextureUnit(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
