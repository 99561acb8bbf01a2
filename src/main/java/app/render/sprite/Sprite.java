/*
 * Holds what one textured sprite draw needs: the texture, a start-end region, position and UV
 * attributes taken from a mesh, a pixels-per-unit scale and an origin offset in world units. The
 * constructor fills everything from a SpriteConfig; when the config leaves them unset, the region
 * covers the whole texture and the anchor is centred.
 */
package app.render.sprite;

import app.asset.Asset;
import app.math.Segment;
import app.math.Vec3;
import app.render.gl.VertexAttribute;
import app.render.texture.Texture;

public class Sprite extends Asset {
   private static final String TAG;
   private Vec3 origin;
   private VertexAttribute positionBuffer;
   private float pixelsPerUnit;
   private Texture texture;
   private Segment transform;
   private VertexAttribute uvBuffer;

   public Sprite(SpriteConfig config) {
      this.transform = new Segment();
      this.origin = new Vec3(0.0F, 0.0F, 0.0F);
      this.texture = config.texture;
      if (config.transform != null) {
         this.transform.copyFrom(config.transform);
      } else {
         this.transform.start.set(0.0F, 0.0F);
         // With no region in the config, the region spans the whole texture: a 256x128 texture
         // gives start (0, 0) and end (256, 128).
         this.transform.end.set(this.texture.getWidth(), this.texture.getHeight());
      }

      this.positionBuffer = config.material.getPositionVbo();
      this.uvBuffer = config.material.getNormalVbo();
      // Must be set before setOrigin, which divides by it; a value of 0 makes the offsets infinite
      // or NaN.
      this.pixelsPerUnit = config.pixelsPerUnit;
      // Anchor (0, 0) on a 200x100 texture at 100 pixels per unit gives origin (1.0, 0.5); the
      // default anchor (0.5, 0.5) gives (0, 0).
      if (config.anchor != null) {
         this.setOrigin(config.anchor.x, config.anchor.y);
      } else {
         this.setOrigin(0.5F, 0.5F);
      }

   }

   // Offsets the origin from the texture centre, in world units.
   private void setOrigin(float anchorX, float anchorY) {
      this.origin.x = (0.5F - anchorX) * this.texture.getWidth() / this.pixelsPerUnit;
      this.origin.y = (0.5F - anchorY) * this.texture.getHeight() / this.pixelsPerUnit;
   }

   public Texture getTexture() {
      return this.texture;
   }

   public Segment getTransform() {
      return this.transform;
   }

   public Vec3 getOrigin() {
      return this.origin;
   }

   public float getPixelsPerUnit() {
      return this.pixelsPerUnit;
   }

   public VertexAttribute getPositionBuffer() {
      return this.positionBuffer;
   }

   public VertexAttribute getUvBuffer() {
      return this.uvBuffer;
   }

   public int getVertexCount() {
      // Fixed at six, whatever the texture or region.
      return 6;
   }

   static {
      TAG = Sprite.class.getSimpleName().toUpperCase();
   }
}
