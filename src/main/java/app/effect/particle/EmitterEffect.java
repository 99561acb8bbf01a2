/*
 * Each updateEffect writes the attached transform into the material's world matrix, and skips this
 * when the material had no uni_world uniform.
 */
package app.effect.particle;

import app.effect.base.EffectNode;
import app.render.mesh.Mesh;

public class EmitterEffect extends EffectNode {

    private Mesh emitter;

    public EmitterEffect() {

    }

    @Override
    public void updateEffect() {
        if (worldData != null) {
            transform.applyTo(worldData);
        }
    }

    public Mesh getEmitter() {
        return emitter;
    }
}
