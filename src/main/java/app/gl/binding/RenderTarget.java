/*
 * Wraps a framebuffer as a VertexLayout so it can be bound like other layouts. bind switches the
 * shared RenderState to this framebuffer, and unbind switches it back to the default framebuffer
 * 0.
 */
package app.gl.binding;

import app.render.gl.RenderState;
import app.render.gl.VertexLayout;

/**
 * An offscreen framebuffer made by GlResourceManager: the fbo is the handle and the flags, and
 * the byte size is also kept as the buffer size.
 */
public class RenderTarget extends VertexLayout {

    RenderState state;

    public RenderTarget(RenderState state, int fbo, int color, int depth, int size, int width, int height) {
        super(fbo, color, depth, size, size, fbo);
        this.state = state;
    }

    @Override public void bind() {
        state.bindFramebuffer(handle);
    }

    @Override public void unbind() {
        state.bindFramebuffer(0);
    }
}
