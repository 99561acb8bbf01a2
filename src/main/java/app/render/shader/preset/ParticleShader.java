/*
 * Preset config asset that names the particle shader and gives its vertex and fragment source
 * paths.
 */
package app.render.shader.preset;

import app.asset.impl.ConfigAsset;
import app.engine2.World;

public class ParticleShader extends ConfigAsset {
    public ParticleShader(World world) {
        super(world, "shader_particle", "shaders/particles_experimental.vert", "shaders/particles_experimental.frag");
    }
}
