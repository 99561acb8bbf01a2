/*
 * Makes an object a touch target that pulses in size and toggles its FrameAnimation on each tap
 * inside a box of ±.3 around its position. After ten taps it grows quickly and then destroys
 * itself. start is called repeatedly, and touchReleased requires an ENDED touch between counted
 * taps.
 */
package user.sky.touch;

import app.effect.particle.FrameAnimation;
import app.entity.GameObject;
import app.math.MathUtil;
import app.math.Vec3;
import app.math.Vec4;
import app.scene.component.ScriptBase;
import app.touch.TouchState;
import app.util.Log;

public class TouchTargetActor extends ScriptBase {

    private static final String TOUCH_TAG = TouchTargetActor.class.getSimpleName().toUpperCase();

    /**
     * Initial x scale; the pulse oscillates both axes around it.
     */
    private float startX;

    private FrameAnimation sprite;

    public int touchCount = 0;

    private boolean touchReleased = true;

    @Override public void onCreate() {
        sprite = owner.getProperty(FrameAnimation.class);
        startX = transform.scale.x;
    }

    Vec4 touchPoint = new Vec4();

    @Override public void start() {
        if (touchInput.getEvent().state == TouchState.STATIONARY && touchReleased) {
            // Only a STATIONARY touch after a release is tested. The flag is cleared even when the
            // tap misses, so a miss also needs a release before the next try.
            touchReleased = false;
            if (touchCount < 10) {
                camera.unproject(touchInput.getEvent().position, touchPoint);
                Log.debug(TOUCH_TAG, "Touch out coord: " + touchPoint);
                if (touchPoint.x > transform.position.x - .3f && touchPoint.x < transform.position.x + .3f) {
                    if (touchPoint.y > transform.position.y - .3f && touchPoint.y < transform.position.y + .3f) {
                        sprite.setEnabled(!sprite.isEnabled());
                        touchCount++;
                    }
                }
            }
        }
        else {
            if (touchCount < 10) {
                Vec3 scale = transform.scale;
                // Both axes use startX plus cos(t × 7) × .1, so with startX at 1 the scale swings
                // between .9 and 1.1.
                scale.x = startX + MathUtil.cos(time.getTime() * 7f) * .1f;
                scale.y = startX + MathUtil.cos(time.getTime() * 7f) * .1f;
            }
        }
        if (touchInput.getEvent().state == TouchState.ENDED) {
            touchReleased = true;
        }
        if (touchCount >= 10) {
            sprite.setEnabled(true);
            Vec3 scale = sprite.transform.scale;
            // Grows by 20 × deltaTime on each call. From a scale of 1, it passes 5 once about .2
            // of accumulated deltaTime has gone by, and then the owner is destroyed.
            scale.x += 20f * time.getDeltaTime();
            scale.y += 20f * time.getDeltaTime();
            sprite.transform.scale = scale;
            if (scale.x > 5f) {
                GameObject.destroy(owner);
            }
        }
    }
}
