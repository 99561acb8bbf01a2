/*
 * Input for the Sprite constructor; anchor and transform may stay null to get Sprite's defaults,
 * and pixelsPerUnit starts at 100.
 */
package app.render.sprite;

import app.math.Segment;
import app.math.Vec2;
import app.render.mesh.Mesh;
import app.render.texture.Texture;

public class SpriteConfig {
    public Vec2 anchor;
    public Mesh material;
    public float pixelsPerUnit;
    public Texture texture;
    public Segment transform;

    public SpriteConfig() {
        this.pixelsPerUnit = 100.0F;
    }

    public SpriteConfig(Texture texture, Mesh material, float pixelsPerUnit) {
        // Set to 100 and then overwritten by the argument, so the default has no effect in this
        // constructor.
        this.pixelsPerUnit = 100.0F;
        this.texture = texture;
        this.material = material;
        this.pixelsPerUnit = pixelsPerUnit;
    }
}
