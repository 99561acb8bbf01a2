/*
 * Declares a World shader asset that pairs the shared sprite vertex shader with the sprite_mask
 * fragment shader.
 */
package user.shader;

import app.asset.impl.ConfigAsset;
import app.engine2.World;

public class SpriteMaskShader extends ConfigAsset {
    public SpriteMaskShader(World parent) {
        super(parent, "shader_sprite_mask", "shaders/sprite.vert", "shaders/sprite_mask.frag");
    }
}
