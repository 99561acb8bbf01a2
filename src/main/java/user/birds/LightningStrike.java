package user.birds;

public class LightningStrike extends app.scene.component.ScriptBase {

    public static app.math.Vec3[] strikePoints = new app.math.Vec3[]{
            new app.math.Vec3(-2, -1, -8.9f),
            new app.math.Vec3(2, -1, -8.9f)
    };

    private app.math.Vec3 target;
    private app.math.Vec3 direction;

    public LightningStrike() {
        super();

        this.target = new app.math.Vec3();
        this.direction = new app.math.Vec3();
    }

    @Override
    public void start() {
        // direction is a unit vector, so the strike moves one unit per second.
        transform.position.addScaled(this.direction, time.getDeltaTime());

        // Destroyed once below y -1, the height of strikePoints.
        if (transform.position.y < -1) {
            app.entity.GameObject.destroy(this.owner);

        }
    }

    @Override
    public void onCreate() {
        app.math.Vec3.interpolate(strikePoints[0], strikePoints[1], app.math.RandomUtils.nextFloat(), this.target);

        // direction points, normalized, from the current position to a random point
        // between the two strikePoints.
        app.math.Vec3.subtract(this.target, this.transform.position, direction);

        this.direction.normalize();

        float rotation = app.math.Vec3.angleBetween(app.math.Vec3.DOWN, this.direction);

        boolean isLeftSource = this.target.x < this.transform.position.x;

        // The angle to DOWN is subtracted from or added to a fixed base, depending on which side
        // the target lies.
        if (isLeftSource) {
            rotation = 284.4f - rotation;
        } else {
            rotation = 284.4f + rotation;
        }

        transform.rotation.roll = rotation;
    }
}
