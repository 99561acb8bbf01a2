/*
 * Sends the inherited vector's x, y and z to a vec3 uniform with glUniform3f.
 */
package app.gl.binding;

import app.render.gl.VectorComponent;

import android.opengl.GLES20;

public class GlVec3Uniform extends VectorComponent {

    @Override public void setLocation(int location) {
        GLES20.glUniform3f(location, vector.x, vector.y, vector.z);
    }
}
