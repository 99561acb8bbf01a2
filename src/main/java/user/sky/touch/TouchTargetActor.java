package user.sky.touch;

import app.effect.particle.FrameAnimation;
import app.entity.GameObject;
import app.math.MathUtil;
import app.math.Vec3;
import app.math.Vec4;
import app.scene.component.ScriptBase;
import app.touch.TouchState;
import app.util.Log;

/**
 * Toggles its frame animation when touched near the object. After ten toggles it keeps the
 * animation on, grows its texture and destroys the owner.
 */
public class TouchTargetActor extends ScriptBase {

    private static final String TOUCH_TAG = TouchTargetActor.class.getSimpleName().toUpperCase();

    private float startX;

    private FrameAnimation moonComponent;

    public int touchCount = 0;

    private boolean touchReleased = true;

    @Override public void onCreate() {
        moonComponent = (FrameAnimation) owner.getProperty(FrameAnimation.class);
        startX = transform.scale.x;
    }

    Vec4 touchPoint = new Vec4();

    @Override public void start() {
        // touchReleased makes each press count only once. It is reset only when an ENDED event
        // arrives.
        if (touchInput.getEvent().state == TouchState.STATIONARY && touchReleased) {
            touchReleased = false;
            if (touchCount < 10) {
                camera.unproject(touchInput.getEvent().position, touchPoint);
                Log.debug(TOUCH_TAG, "Touch out coord: " + touchPoint);
                // The hit area is a square of half-width 0.3 around the position, tested against
                // the unprojected touch point.
                if (touchPoint.x > transform.position.x - .3f && touchPoint.x < transform.position.x + .3f) {
                    if (touchPoint.y > transform.position.y - .3f && touchPoint.y < transform.position.y + .3f) {
                        moonComponent.setEnabled(!moonComponent.isEnabled());
                        touchCount++;
                    }
                }
            }
        }
        else {
            if (touchCount < 10) {
                Vec3 position = transform.scale;
                // Scale pulses by up to ±0.1 around the scale x captured in onCreate. Both axes
                // use startX.
                position.x = startX + MathUtil.cos(time.getTime() * 7f) * .1f;
                position.y = startX + MathUtil.cos(time.getTime() * 7f) * .1f;
            }
        }
        if (touchInput.getEvent().state == TouchState.ENDED) {
            touchReleased = true;
        }
        if (touchCount >= 10) {
            moonComponent.setEnabled(true);
            Vec3 position = moonComponent.texture.scale;
            position.x += 20f * time.getDeltaTime();
            position.y += 20f * time.getDeltaTime();
            moonComponent.texture.scale = position;
            // The texture scale grows 20 units per second on each axis, and the owner is destroyed
            // once scale x passes 5.
            if (position.x > 5f) {
                GameObject.destroy(owner);
            }
        }
    }
}
