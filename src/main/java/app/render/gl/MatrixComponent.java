/*
 * Base for components that hold one Vec2, which neither constructor leaves null because a missing
 * vector becomes a new Vec2.
 */
package app.render.gl;

import app.math.Vec2;

public abstract class MatrixComponent extends GlComponent {
   public Vec2 vector;

   public MatrixComponent() {
      this((Vec2)null);
   }

   public MatrixComponent(Vec2 vector) {
      if (vector != null) {
         this.vector = vector;
      } else {
         this.vector = new Vec2();
      }

   }
}
