package app.gl.binding;

import app.render.gl.MatrixComponent;

import android.opengl.GLES20;

public class GlVec2Uniform extends MatrixComponent {

    @Override public void setLocation(int location) {
        // Sends vector.x and vector.y as a vec2.
        GLES20.glUniform2f(location, vector.x, vector.y);
    }
}
