/*
 * Preset config asset that names the sprite shader and gives its vertex and fragment source paths.
 */
package app.render.shader.preset;

import app.asset.impl.ConfigAsset;
import app.engine2.World;

public class SpriteShader extends ConfigAsset {
    public SpriteShader(World world) {
        super(world, "shader_sprite", "shaders/sprite.vert", "shaders/sprite.frag");
    }
}
