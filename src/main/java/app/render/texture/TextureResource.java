/*
 * Links a Texture to its GL binding: bind creates the binding through the owner's RenderContext
 * and unbind destroys it, and each step adjusts the texture byte total.
 */
package app.render.texture;

import android.graphics.Bitmap;

import app.render.gl.BoundBuffer;
import app.render.gl.GlComponent;

class TextureResource extends GlComponent {
   Bitmap bitmap;
   BoundBuffer binding;
   final Texture owner;

   TextureResource(Texture owner) {
      this.owner = owner;
   }

   @Override
   public void bind() {
      this.binding = this.owner.renderer.createTexture(this.owner);
   }

   @Override
   public void unbind() {
      this.owner.renderer.destroyTexture(this.binding);
   }
}
