/*
 * Base for components that hold one Vec4 color, which neither constructor leaves null because a
 * missing color becomes a new Vec4.
 */
package app.render.gl;

import app.math.Vec4;

public abstract class ColorComponent extends GlComponent {
   public Vec4 color;

   public ColorComponent() {
      this((Vec4)null);
   }

   public ColorComponent(Vec4 color) {
      if (color != null) {
         this.color = color;
      } else {
         this.color = new Vec4();
      }

   }
}
