/*
 * Base for components that wrap an integer GL object handle, which setHandle can replace.
 */
package app.render.gl;

public abstract class GlHandle extends GlComponent {
   protected int handle;

   public GlHandle(int handle) {
      this.handle = handle;
   }

   public void setHandle(int handle) {
      this.handle = handle;
   }

   public int getHandle() {
      return this.handle;
   }
}
