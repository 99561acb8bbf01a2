/*
 * Base for components that hold a 4x4 transform, which starts as the identity.
 */
package app.render.gl;

import app.math.Matrix4;

public abstract class TransformBuffer extends GlComponent {
   public Matrix4 transform = new Matrix4();

   public TransformBuffer() {
      this.transform.setIdentity();
   }
}
