/*
 * Points a sampler uniform at a texture: setLocation first activates the texture's unit and binds
 * its handle to its target through the shared state.
 */
package app.gl.binding;

import app.render.gl.BoundBuffer;
import app.render.gl.BufferSpec;
import app.render.gl.RenderState;

import android.opengl.GLES20;

public class GlSamplerUniform extends BoundBuffer {

    RenderState state;

    public GlSamplerUniform(RenderState state, BufferSpec spec) {
        super(spec);
        this.state = state;
    }

    @Override public void setLocation(int location) {
        // The sampler takes a unit index, not the enum, so GL_TEXTURE0 + 3 becomes 3.
        onAttach();
        // set sampler
        GLES20.glUniform1i(location, unit.getValue() - GLES20.GL_TEXTURE0);
    }

    @Override public void onAttach() {
        // activate texture unit
        state.setActiveTexture(unit);
        // bind texture       { GL_TEXTURE_2D, GL_TEXTURE_CUBE }
        state.bindTexture(target, handle);
    }
}
