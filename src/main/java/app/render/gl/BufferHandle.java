/*
 * Pairs a GL buffer handle with the size that RenderContext.destroyBuffer subtracts from its
 * buffer total.
 */
package app.render.gl;

public class BufferHandle extends GlHandle {
   protected int size;

   public BufferHandle(int handle, int size) {
      super(handle);
      this.size = size;
   }

   public int getSize() {
      return this.size;
   }
}
