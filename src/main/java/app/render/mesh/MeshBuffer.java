/*
 * Wraps one vertex stream: bind creates the GPU buffer and its attribute, then drops the bytes;
 * unbind destroys the buffer.
 */
package app.render.mesh;

import app.render.gl.GlComponent;
import app.render.gl.VertexAttribute;

import java.nio.ByteBuffer;

class MeshBuffer extends GlComponent {

    final Mesh owner;
    public ByteBuffer data;
    public VertexAttribute vbo;
    private boolean indexed;

    public MeshBuffer(Mesh mesh, ByteBuffer data, boolean indexed) {
        owner = mesh;
        this.data = data;
        this.indexed = indexed;
    }

    @Override
    public void bind() {
        if (!indexed) vbo = owner.gpu.createAttributeForBuffer(owner.gpu.createBuffer(data));
        else vbo = owner.gpu.createDefaultAttribute(owner.gpu.createBuffer(data));
        // data is null after this, so bind works once per instance, and unbind needs a prior bind
        // for vbo to exist.
        data = null;
    }

    @Override
    public void unbind() {
        owner.gpu.destroyBuffer(vbo.getBuffer());
    }
}
