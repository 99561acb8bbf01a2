/*
 * Base for components that hold one Vec3, which neither constructor leaves null because a missing
 * vector becomes a new Vec3.
 */
package app.render.gl;

import app.math.Vec3;

public abstract class VectorComponent extends GlComponent {
   public Vec3 vector;

   public VectorComponent() {
      this((Vec3)null);
   }

   public VectorComponent(Vec3 vector) {
      if (vector != null) {
         this.vector = vector;
      } else {
         this.vector = new Vec3();
      }

   }
}
