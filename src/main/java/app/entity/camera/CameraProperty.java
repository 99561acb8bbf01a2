/*
 * Camera component that builds the camera's view matrix and its inverse once, when the owning
 * object is started. It looks from the owner's position toward a point one UNIT_Z step back, with
 * Vec3.UP as the up axis. It implements Updatable so its object's start call reaches it.
 */
package app.entity.camera;

import app.entity.Property;
import app.math.Matrix4;
import app.math.MathUtil;
import app.math.Vec3;
import app.scene.api.Updatable;
import app.scene.component.Transform;
import app.util.Log;

class CameraProperty extends Property implements Updatable {

    public Camera camera;
    private Transform transform;

    @Override
    public void onAttach() {
        // Caches the owner's transform; owner is already set because addProperty calls setOwner
        // before onAttach.
        transform = owner.transform;
    }

    @Override
    public void start() {
        // sets the external look at rotation point
        this.camera.position.set(Vec3.UNIT_Z);
        this.camera.position.negate();
        Vec3.add(transform.position, camera.position, camera.position);

        MathUtil.lookAt(camera.viewMatrix, transform.position, camera.position, Vec3.UP);
        if(!Matrix4.invert(camera.viewMatrix, camera.inverseViewMatrix)) {
            Log.debug(Camera.LOG_TAG, "Problem inverting view!");
        }
    }
}
