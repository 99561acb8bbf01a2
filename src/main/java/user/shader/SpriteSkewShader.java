/*
 * Declares a World shader asset that pairs the sprite_skew vertex shader with the shared sprite
 * fragment shader.
 */
package user.shader;

import app.asset.impl.ConfigAsset;
import app.engine2.World;

public class SpriteSkewShader extends ConfigAsset {
    public SpriteSkewShader(World parent) {
        super(parent, "shader_sprite_skew", "shaders/sprite_skew.vert", "shaders/sprite.frag");
    }
}
