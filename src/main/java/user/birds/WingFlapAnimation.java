/*
 * Animates a small flying body by looping through six keyframe offsets, interpolating from the
 * current one to the next over frameDuration. The offset is added to a base position that drifts
 * sideways. Every 100 ticks the drift may reverse along with the horizontal scale. Once x leaves
 * ±2.3, the object is destroyed.
 */
package user.birds;

import app.entity.GameObject;
import app.math.MathUtil;
import app.math.RandomUtils;
import app.math.Vec3;
import app.scene.component.ScriptBase;

public class WingFlapAnimation extends ScriptBase {

    public static Vec3[] FRAMES = new Vec3[] {
        new Vec3(0, 0, 0),
        new Vec3(0.065f, -0.37f, 0),
        new Vec3(0.075f, 0, 0),
        new Vec3(0.155f, -0.496f, 0),
        new Vec3(0.088f, 0.106f, 0),
        new Vec3(0.064f, -0.276f, 0),
    };

    private final static String TAG = WingFlapAnimation.class.getSimpleName().toUpperCase();
    private int frameCount = 6;
    public float frameDuration = 1;
    public float driftSpeed = 0.5f;
    private float frameTime;
    private int currentFrame = 0;
    private Vec3 frameOffset = new Vec3();

    @Override
    public void start() {
        frameTime+=this.time.getDeltaTime();
        // frameTime restarts at 0 rather than carrying the overshoot, so delta below stays within
        // 0 to 1.
        if(frameTime > frameDuration) {
            frameTime=0;
            currentFrame++;
            if(currentFrame >= frameCount)
                currentFrame = 0;
        }

        Vec3 frame = FRAMES[currentFrame];
        // The modulo wraps the last keyframe to the first, so frame 5 interpolates toward frame 0.
        Vec3 nextFrame = FRAMES[(currentFrame+1)%frameCount];
        float delta = frameTime/frameDuration;
        float lerpX = MathUtil.lerp(frame.x, nextFrame.x, delta);
        float lerpY = MathUtil.lerp(frame.y, nextFrame.y, delta);
        float lerpZ = MathUtil.lerp(frame.z, nextFrame.z, delta);

        // On ticks divisible by 100 there is an even chance to reverse; mirroring scale.x keeps
        // the sprite facing its drift.
        if(this.time.getTicks()%100 == 0) {
            if(RandomUtils.nextFloat() < 0.5f) {
                driftSpeed = -driftSpeed;
                transform.scale.x = -transform.scale.x;
            }
        }

        // driftSpeed is subtracted, so a positive value moves the body toward -x.
        frameOffset.x -= driftSpeed*this.time.getDeltaTime();
        transform.position.set(frameOffset.x+lerpX, frameOffset.y+lerpY, frameOffset.z+lerpZ);

        if(transform.position.x < -2.3 || transform.position.x > 2.3) {
            GameObject.destroy(owner);
        }

    }

    @Override
    public void onCreate() {
        // The base starts at the spawn position; keyframe offsets are added on top each step.
        frameOffset.set(transform.position);
    }
}
