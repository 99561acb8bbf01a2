/*
 * Connects a vertex buffer to a shader attribute location through the RenderState given at
 * construction. It is built from either a VertexAttributeSpec or an existing BufferHandle.
 */
package app.gl.binding;

import app.render.gl.BufferHandle;
import app.render.gl.BufferTarget;
import app.render.gl.DataType;
import app.render.gl.RenderState;
import app.render.gl.VertexAttribute;
import app.render.gl.VertexAttributeSpec;

public class GlVertexAttrib extends VertexAttribute {

    RenderState state;

    public GlVertexAttrib(RenderState state, VertexAttributeSpec spec) {
        super(spec);
        this.state = state;
    }

    public GlVertexAttrib(RenderState state, BufferHandle handle) {
        super(handle);
        this.state = state;
    }

    @Override public void setLocation(int location) {
        // onAttach must run first, because the attribute pointer records whichever ARRAY_BUFFER is
        // bound when it is set; data is read as unnormalized floats.
        onAttach();
        state.setVertexAttribute(location, componentCount, DataType.FLOAT, false, stride, offset);
    }

    @Override public void onAttach() {
        state.bindBuffer(BufferTarget.ARRAY_BUFFER, buffer.getHandle());
    }
}
