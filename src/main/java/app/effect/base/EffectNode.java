/*
 * Base effect attached to an owning entity through Property. onAttach caches three things that
 * subclasses read in updateEffect: the owner's transform, an entity from the owner's entity
 * manager used as camera, and the world's time. setMaterial keeps the material and, when it has a
 * uni_world uniform, that uniform's world matrix, so a subclass can write the world transform
 * straight into the material. updateEffect does nothing here and is the per-frame hook that
 * subclasses override.
 */
package app.effect.base;

import app.engine2.EngineTime;
import app.entity.Property;
import app.entity.camera.Camera;
import app.math.Matrix4;
import app.render.gl.TransformBuffer;
import app.render.material.ShaderMaterial;
import app.scene.component.Transform;

public class EffectNode extends Property {

    protected EngineTime time;

    public Transform transform;

    protected Camera camera;

    protected boolean enabled = true;

    protected ShaderMaterial shaderParams;

    protected Matrix4 worldData;

    public void setMaterial(final ShaderMaterial owner) {
        shaderParams = owner;
        if (owner.hasUniform("uni_world")) {
            // worldData becomes the uniform's own matrix, not a copy. Without uni_world it stays
            // null.
            worldData = ((TransformBuffer) owner.getUniform("uni_world")).transform;
        }
    }

    public EffectNode() {
    }

    @Override
    public void setActive(final boolean b) {
        super.setActive(b);
    }

    /**
     * transform, camera and time stay null until attach. onDetach clears transform and camera
     * but keeps time.
     */
    @Override
    public void onAttach() {
        transform = owner.transform;
        camera = owner.getEntityManager().getRootEntity();
        time = owner.getWorld().getTime();
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onDetach() {
        transform = null;
        camera = null;
    }

    public void updateEffect() {
    }

    public ShaderMaterial getShaderParams() {
        return shaderParams;
    }

    public Transform getTransform() {
        return transform;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
