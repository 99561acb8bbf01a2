package app.gl.binding;

import app.render.gl.MeshBuffer;

import android.opengl.GLES20;

public class GlMat3Uniform extends MeshBuffer {

    /**
     * Sends one 3x3 matrix: 9 floats read from index 0 of matrix.values. GLES 2.0 only accepts
     * transpose false, so the data must already be column-major.
     */
    @Override public void setLocation(int location) {
        GLES20.glUniformMatrix3fv(location, 1, false, matrix.values, 0);
    }
}
