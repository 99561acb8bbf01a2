/*
 * Sends the inherited colour to a uniform location by delegating to the RenderState given at
 * construction.
 */
package app.gl.binding;

import app.render.gl.ColorComponent;
import app.render.gl.RenderState;

public class GlColorUniform extends ColorComponent {

    RenderState state;

    public GlColorUniform(RenderState state) {
        this.state = state;
    }

    @Override public void setLocation(int location) {
        state.setUniformColor(location, color);
    }
}
