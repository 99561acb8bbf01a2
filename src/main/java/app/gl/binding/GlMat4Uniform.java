package app.gl.binding;

import app.render.gl.TransformBuffer;

import android.opengl.GLES20;

public class GlMat4Uniform extends TransformBuffer {

    /**
     * Sends one 4x4 matrix: 16 floats from index 0 of transform.values. It must already be
     * column-major, because GLES 2.0 rejects transpose true.
     */
    @Override public void setLocation(int location) {
        GLES20.glUniformMatrix4fv(location, 1, false, transform.values, 0);
    }
}
