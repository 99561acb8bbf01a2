/*
 * Uploads the inherited float value to the given uniform location with glUniform1f.
 */
package app.gl.binding;

import app.render.gl.FloatComponent;

import android.opengl.GLES20;

public class GlFloatUniform extends FloatComponent {

    @Override public void setLocation(int location) {
        GLES20.glUniform1f(location, value);
    }
}
