/*
 * Moves its object along x at speed times frame time while bobbing y around baseHeight by a cosine
 * of the running time. Once x leaves ±maxX, the object is deactivated. StorkSpawner sets
 * baseHeight, speed and the start edge before reactivating the object.
 */
package user.birds;

import app.math.MathUtil;
import app.math.Vec2;
import app.math.Vec3;
import app.scene.component.ScriptBase;

public class HoverWobble extends ScriptBase {

    public float baseHeight;
    public float speed = 0.7f;
    public float bobAmount = 0.1f;
    public float maxX = 2;
    public Vec2 heightRange = new Vec2(-0.5f, 1f);

    @Override
    public void start() {
        Vec3 pos = transform.position;
        pos.x += speed*this.time.getDeltaTime();
        pos.y = baseHeight + MathUtil.cos(this.time.getTime())*bobAmount;
        if (pos.x > maxX || pos.x < -maxX)
            owner.setActive(false);
        transform.position = pos;
    }

}
