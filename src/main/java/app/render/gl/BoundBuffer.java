package app.render.gl;

/**
 * Its byte size is subtracted from RenderContext's byte total when the texture is unbound.
 */
public class BoundBuffer extends GlHandle {
   protected int byteSize;
   protected TextureTarget target;
   protected TextureUnit unit;

   public BoundBuffer(BufferSpec spec) {
      super(spec.handle);
      this.byteSize = spec.byteSize;
      this.target = spec.target;
      this.unit = spec.unit;
   }

   public int getByteSize() {
      return this.byteSize;
   }

   public void setByteSize(int byteSize) {
      this.byteSize = byteSize;
   }
}
