/*
 * Base for components that hold a 3x3 matrix, which starts as the identity.
 */
package app.render.gl;

import app.math.Matrix3;

public abstract class MeshBuffer extends GlComponent {
   public Matrix3 matrix = new Matrix3();

   public MeshBuffer() {
      this.matrix.setIdentity();
   }
}
