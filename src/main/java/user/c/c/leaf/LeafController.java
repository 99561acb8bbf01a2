/*
 * Keeps a base color for a leaf and applies the shared LeafTint to it through a LeafSwayTask
 * coroutine that runs while the component exists. setAlpha changes only the base color's w. The
 * new alpha reaches the animation at the task's next step, multiplied by the tint.
 */
package user.c.c.leaf;

import app.effect.particle.FrameAnimation;
import app.math.Vec4;
import app.scene.api.coroutine.Coroutine;
import app.scene.component.ScriptBase;

public class LeafController extends ScriptBase {

    LeafTint tintSource;
    public Vec4 color = new Vec4();
    FrameAnimation animation;
    Coroutine tintTask = new LeafSwayTask(this);

    public LeafController(LeafTint tint) {
        this.tintSource = tint;
    }

    public void setAlpha(float val) {
        color.w = val;
    }

    @Override
    public void onCreate() {
        // The owner must already hold a FrameAnimation; its starting color becomes the base
        // color.
        this.animation = owner.getProperty(FrameAnimation.class);
        this.color.set(animation.getColor());
        startCoroutine(tintTask);
    }

    @Override
    public void onDestroy() {
        stopCoroutine(tintTask);
    }
}
