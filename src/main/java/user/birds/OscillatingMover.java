/*
 * Moves the owner sideways at speed while bobbing y around its starting height with a sine or a
 * cosine of the total time, picked at random per instance. onCreate flips both direction and
 * sprite for objects that start right of center. Past ±limit on x the owner is destroyed or only
 * deactivated, depending on destroyOnEdge.
 */
package user.birds;

public class OscillatingMover extends app.scene.component.ScriptBase {

    public float speed = 0.7f;
    public float amplitude = 0.1f;
    public float limit = 2.0f;
    public boolean destroyOnEdge;

    private float baseY;
    private boolean useSine;

    @Override
    public void start() {
        app.math.Vec3 pos = transform.position;
        pos.x += speed * time.getDeltaTime();

        float wave = useSine ? app.math.MathUtil.sin(time.getTime()) : app.math.MathUtil.cos(time.getTime());
        pos.y = baseY + wave * amplitude;

        transform.position = pos;

        if (pos.x > limit || pos.x < -limit) {
            if (destroyOnEdge) {
                app.entity.GameObject.destroy(owner);
            } else {
                owner.setActive(false);
            }
        }
    }

    @Override
    public void onCreate() {
        baseY = transform.position.y;
        useSine = app.math.RandomUtils.nextFloat() < 0.5f;
        if (transform.position.x > 0) {
            speed = -speed;
            transform.scale.x = -transform.scale.x;
        }
    }
}
