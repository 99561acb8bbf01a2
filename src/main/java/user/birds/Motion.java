package user.birds;

import app.math.Vec2;
import app.math.Vec3;
import app.scene.component.Transform;

public class Motion extends PendulumSway {
    private Vec3 pendulumOffset;
    private Transform pendulumTransform;

    public Motion(Vec2 minMax, Vec2 speedMinMax, PendulumSway pendulum, Vec3 pendulumOffset) {

        // Takes its weather from the given pendulum and follows that pendulum's transform.
        super(pendulum.weather, minMax, speedMinMax);
        this.pendulumTransform = pendulum.transform;
        this.pendulumOffset = pendulumOffset;

    }

    @Override
    public void start() {
        transform.position.set(pendulumOffset);
        transform.position.rotateZ(pendulumTransform.rotation.roll);
        transform.position.add(pendulumTransform.position);

        super.start();

        // super.start() overwrites roll, so the parent's roll is added afterwards to keep this swing
        // relative to it.
        transform.rotation.roll += pendulumTransform.rotation.roll;
    }

}
