/*
 * Uploads the inherited enabled flag as an int uniform: 1 when true, 0 when false.
 */
package app.gl.binding;

import app.render.gl.BoolComponent;

import android.opengl.GLES20;

public class GlBooleanUniform extends BoolComponent {

    @Override public void setLocation(int location) {
        GLES20.glUniform1i(location, enabled == false ? 0 : 1);
    }
}
