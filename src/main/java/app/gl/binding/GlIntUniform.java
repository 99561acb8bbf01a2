/*
 * Uploads the inherited int value to a uniform location with glUniform1i.
 */
package app.gl.binding;

import app.render.gl.IntComponent;

import android.opengl.GLES20;

public class GlIntUniform extends IntComponent {

    @Override public void setLocation(int location) {
        GLES20.glUniform1i(location, value);
    }
}
