/*
 * Base for vertex attributes that describe how components lie in a BufferHandle, built either from
 * a spec or with fixed defaults.
 */
package app.render.gl;

public abstract class VertexAttribute extends GlComponent {
   protected BufferHandle buffer;
   protected int componentCount;
   protected int offset;
   protected int stride;

   public VertexAttribute(VertexAttributeSpec spec) {
      this.buffer = spec.buffer;
      this.stride = spec.stride;
      this.offset = spec.offset;
      this.componentCount = spec.componentCount;
   }

   /**
    * Defaults to three tightly packed 4-byte components per vertex, such as x, y and z: stride 3 *
    * 4 = 12 bytes, starting at offset 0.
    */
   public VertexAttribute(BufferHandle buffer) {
      this.buffer = buffer;
      this.componentCount = 3;
      this.stride = this.componentCount * 4;
      this.offset = 0;
   }

   public BufferHandle getBuffer() {
      return this.buffer;
   }
}
