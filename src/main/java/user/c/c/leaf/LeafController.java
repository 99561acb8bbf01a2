package user.c.c.leaf;

import app.effect.particle.FrameAnimation;
import app.math.Vec4;
import app.scene.api.coroutine.Coroutine;
import app.scene.component.ScriptBase;

public class LeafController extends ScriptBase {

    LeafTint tintSource;
    public Vec4 skew = new Vec4();
    FrameAnimation material;
    Coroutine skewAmount = new LeafSwayTask(this);

    public LeafController(LeafTint tint) {
        this.tintSource = tint;
    }

    /**
     * Only w changes; x, y and z keep the color copied in onCreate.
     */
    public void setSkew(float val) {
        skew.w = val;
    }

    @Override
    public void onCreate() {
        // The owner must already hold a FrameAnimation; its starting color becomes the base for
        // the skew.
        this.material = (FrameAnimation)owner.getProperty(FrameAnimation.class);
        this.skew.set(material.getColor());
        startCoroutine(skewAmount);
    }

    @Override
    public void onDestroy() {
        stopCoroutine(skewAmount);
    }
}
