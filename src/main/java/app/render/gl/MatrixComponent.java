package app.render.gl;

import app.math.Vec2;

/**
 * Holds a Vec2 that starts non-null, because a null argument gets a fresh Vec2.
 */
public abstract class MatrixComponent extends GlComponent {
   public Vec2 matrix;

   public MatrixComponent() {
      this((Vec2)null);
   }

   public MatrixComponent(Vec2 matrix) {
      if (matrix != null) {
         this.matrix = matrix;
      } else {
         this.matrix = new Vec2();
      }

   }
}
