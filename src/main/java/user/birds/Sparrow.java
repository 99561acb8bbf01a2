/*
 * Flies its game object along a random quadratic curve from one of the ARCS start points to a
 * point on the left or right perch edge, then destroys the object. onCreate calls choosePath,
 * which fills start, end, control and speed. Each update advances progress by speed times the
 * frame delta and writes only the x and y of the curve point into the transform.
 */
package user.birds;

import app.util.Log;
import app.math.MathUtil;
import app.math.RandomUtils;
import app.math.Vec3;
import app.entity.GameObject;
import app.scene.component.ScriptBase;

public class Sparrow extends ScriptBase {

    private static final String TAG = Sparrow.class.getSimpleName().toUpperCase();

    public static final Vec3[] ARCS = new Vec3[]{
        new Vec3(-0.05f, -0.21f),
        new Vec3(0.49f, 0.38f),
        new Vec3(1.029f, 0.045f)
    };

    public static final Vec3[] PERCH_POINTS = new Vec3[]{
        new Vec3(-2.4f, 1.59f),
        new Vec3(-2.4f, -0.81f),
        new Vec3(2.42f, -0.81f),
        new Vec3(2.42f, 1.39f)
    };

    public float baseSpeed = 0.4f;

    private float progress;
    private float speed;

    private Vec3 start = new Vec3();
    private Vec3 end = new Vec3();
    private Vec3 control = new Vec3();

    Vec3 position = new Vec3();

    @Override
    public void update() {
        // progress runs from 0 to just past 1; at the default speed of 0.4 the flight takes about
        // 1 / 0.4 = 2.5 units of delta time.
        progress += speed * time.getDeltaTime();
        MathUtil.quadraticLerp(start, control, end, progress, position);
        Vec3 pos = transform.position;
        pos.x = position.x;
        pos.y = position.y;
        // The position is set before this check, so the last frame can place the bird slightly
        // past the end point before the object is removed.
        if (progress > 1f) {
            GameObject.destroy(owner);
        }
    }

    @Override
    public void onCreate() {
        choosePath();
    }

    public void choosePath() {
        Vec3 begin = ARCS[RandomUtils.randomInt(0, ARCS.length)];
        start.set(begin);

        // Pick an endpoint
        int side = RandomUtils.randomInt(0, 2);
        // Side 1 picks a point on the edge at x -2.4 between PERCH_POINTS 0 and 1; any other side
        // uses the edge at x 2.42 between PERCH_POINTS 2 and 3.
        Vec3 finalEnd = side == 1
                ? Vec3.interpolate(PERCH_POINTS[0], PERCH_POINTS[1],
                RandomUtils.randomRange(0f, 1f))
                : Vec3.interpolate(PERCH_POINTS[2], PERCH_POINTS[3],
                RandomUtils.randomRange(0f, 1f));

        end.set(finalEnd);

        // Face the sparrow towards the chosen side
        Vec3 dir = transform.scale;
        if (side == 1) {
            // The sign of scale.x mirrors the sprite, so the left-edge path gets a positive x
            // scale and the right-edge path a negative one.
            dir.x = 0.9258579f;
        } else {
            dir.x = -0.9258579f;
        }
        transform.scale = dir;

        // Generate control point
        Vec3.subtract(end, start, control);
        float len = control.length();
        control.normalize();

        // The control point lies a random distance along the start-to-end direction, with its y
        // mirrored, which bends the path. For example, start (0.49, 0.38) and end (-2.4, 1.59)
        // give direction (-0.922, 0.386), and a distance of 1 gives control (-0.432, -0.006).
        float px = start.x + RandomUtils.randomRange(0, len) * control.x;
        float py = start.y - RandomUtils.randomRange(0, len) * control.y;
        control.x = px;
        control.y = py;

        // The speed varies by up to 10 percent either way, so the default gives 0.36 to 0.44.
        speed = baseSpeed + RandomUtils.randomRange(-baseSpeed / 10f, baseSpeed / 10f);

        Log.debug(TAG, "Start/end/control sparrow: "
                + start + " " + end + " " + control);

    }

}
