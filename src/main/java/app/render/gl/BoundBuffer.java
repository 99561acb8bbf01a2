package app.render.gl;

/**
 * Its element count is subtracted from RenderContext's byte total when the texture is unbound.
 */
public class BoundBuffer extends GlHandle {
   protected int elementCount;
   protected TextureTarget target;
   protected TextureUnit unit;

   public BoundBuffer(BufferSpec spec) {
      super(spec.handle);
      this.elementCount = spec.elementCount;
      this.target = spec.target;
      this.unit = spec.unit;
   }

   public int getElementCount() {
      return this.elementCount;
   }

   public void setElementCount(int elementCount) {
      this.elementCount = elementCount;
   }
}
