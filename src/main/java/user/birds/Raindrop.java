/*
 * Moves one rain sprite down from above the view, speeding up as it falls. Below y = -1.2 it
 * respawns at the top, or deactivates when retire is set. x and y live in its own position field
 * and are copied into the transform each call, with depth fixed at creation. RaindropSpawner flips
 * retire to let the rain drain away or come back.
 */
package user.birds;

public class Raindrop extends app.scene.component.ScriptBase {

    public app.math.Vec2 position;

    private float initialDepth;

    public float fallSpeed;
    public float acceleration;

    public boolean retire;

    /* Tunables */
    public float baseSpeed = 0.1f;

    public Raindrop() {
        super();
        this.position = new app.math.Vec2();
    }

    @Override
    public void start() {
        // Speed grows by a fraction acceleration × dt per call, so it compounds. With acceleration
        // 0.1 it rises about 10% per second.
        fallSpeed *= 1 + acceleration * time.getDeltaTime();
        position.y -= fallSpeed * time.getDeltaTime();

        app.math.Vec3 pos = this.transform.position;

        pos.x = this.position.x;
        pos.y = this.position.y;
        pos.z = this.initialDepth;

        this.transform.position = pos;

        if (this.transform.position.y < -1.2f) {
            if (this.retire) {
                this.owner.setActive(false);
            } else {
                this.respawn();
            }
        }
    }

    @Override
    public void onCreate() {
        // An identity matrix in uni_view means no camera view transform is applied to the drop.
        app.math.Matrix4 matrix = new app.math.Matrix4();
        matrix.setIdentity();

        ((app.render.gl.TransformBuffer) this.frameAnimation.getShaderParams().getUniform("uni_view")).transform = matrix;

        // Depth is set once to one less than the starting z and reused every frame.
        this.initialDepth = this.transform.position.z - 1;

        this.respawn();
    }

    /**
     * x spans half of timer.getWidth() either side of 0 and y is in [1.2, 1.4], just above the
     * top. fallSpeed is baseSpeed plus or minus baseSpeed / 2, so 0.05 to 0.15 by default.
     */
    public void respawn() {
        float width = this.camera.getWidth() / 2.0f;
        float height = 1.2f;

        position.x = app.math.RandomUtils.randomRange(-width, width);
        position.y = app.math.RandomUtils.randomRange(height, 1.4f);

        float halfSpread = baseSpeed / 2.0f;

        fallSpeed = baseSpeed + app.math.RandomUtils.randomRange(-halfSpread, halfSpread);
        // Acceleration falls between 0.05 and 0.15.
        acceleration = 0.1f + app.math.RandomUtils.randomRange(-0.05f, 0.05f);
    }
}
