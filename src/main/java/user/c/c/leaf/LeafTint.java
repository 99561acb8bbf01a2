/*
 * Holds a tint handed to LeafControllers. setTint clamps a brightness to 0 to 1 and writes it to
 * the red, green and blue channels, leaving alpha untouched.
 */
package user.c.c.leaf;

import app.math.MathUtil;
import app.math.Vec4;
import app.scene.component.ScriptBase;

public class LeafTint extends ScriptBase {

    public Vec4 tint = new Vec4(1, 1, 1, 1);

    public void setTint(float val){
        val = MathUtil.clamp01(val);
        tint.x = val;
        tint.y = val;
        tint.z = val;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public Vec4 getTint() {
        return tint;
    }
}
