/*
 * Mutable state of one particle; each instance owns its own vector objects, created along with it.
 */
package app.render.particle;

import app.math.Vec3;
import app.math.Vec4;

public class Particle {

    public Vec3 position = new Vec3();
    public Vec3 velocity = new Vec3();
    public Vec4 color = new Vec4();
    public float age;
    public float lifetime;
    public float size;
    public float angle;
    public float spin;
}
