/*
 * Holds a mutable 3D vector with in-place mutators, static helpers that fill a result argument,
 * and rotations in degrees. UNIT_X, UP, DOWN, ZERO and the other constants are ordinary mutable
 * instances, so a mutator called on one changes it for every user.
 */
package app.math;

/**
 * Mutable class holding 3 float values representing a 3D vector
 */
public class Vec3 {

	/**
	 * Factors for converting between radians and degrees, used by rotateZ, rotate and
	 * angleBetween.
	 */
	private static float RAD_TO_DEG = 57.29578f;
	private static float DEG_TO_RAD = 0.017453292f;
	public static final Vec3 UNIT_X = new Vec3(1f, 0f, 0f);
	public static final Vec3 UNIT_Y = new Vec3(0f, 1f, 0f);
	public static final Vec3 UNIT_Z = new Vec3(0f, 0f, 1f);
	public static final Vec3 UP = Vec3.UNIT_Y;
	public static final Vec3 DOWN = new Vec3(0f, -1f, 0f);
	public static final Vec3 ZERO = new Vec3(0, 0, 0);

	public float x;
	public float y;
	public float z;

	public Vec3() {

	}

	/**
	 * z keeps its default of 0.
	 */
	public Vec3(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vec3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3(Vec3 vecA) {
		this.x = vecA.x;
		this.y = vecA.y;
		this.z = vecA.z;
	}

	/**
	 * Allocates a new vector, unlike the three-argument subtract.
	 */
	public static Vec3 subtract(Vec3 lhs, Vec3 rhs) {
		return new Vec3(lhs.x - rhs.x, lhs.y - rhs.y, lhs.z - rhs.z);
	}

	/**
	 * Allocating form; interpolate((0,0,0), (2,4,6), 0.5) returns (1,2,3).
	 */
	public static Vec3 interpolate(Vec3 start, Vec3 end, float delta) {
		Vec3 result = Vec3.subtract(end, start);
		result.scale(delta);
		result.add(start);
		return result;
	}

	/**
	 * result must not be start, because start is read again after subtract has overwritten result.
	 */
	public static void interpolate(Vec3 start, Vec3 end, float delta,
			Vec3 result) {
		subtract(end, start, result);
		result.scale(delta);
		result.add(start);
	}

	/**
	 * Writes start minus end into vecC.
	 */
	public static void subtract(Vec3 start, Vec3 end, Vec3 vecC) {
		vecC.set((start.x - end.x), (start.y - end.y), (start.z - end.z));
	}

	public static void add(Vec3 a, Vec3 b, Vec3 result) {
		result.set(a.x + b.x, a.y + b.y, a.z + b.z);
	}

	/**
	 * Only the dot product is taken, so the angle is correct only for unit inputs, and a dot
	 * outside -1..1 makes acos return NaN; (1,0,0) and (0,1,0) give 90.
	 */
	public static float angleBetween(Vec3 start, Vec3 end) {
		Vec3 vecEnd = new Vec3(start);
		Vec3 vecStart = new Vec3(end);
		float dotProduct = vecStart.dot(vecEnd);
		return RAD_TO_DEG * (MathUtil.acos(dotProduct));

	}

	/**
	 * result must not be start or end, because result.x is written before the y and z lines read
	 * the inputs; cross(UNIT_X, UNIT_Y) gives (0,0,1).
	 */
	public static void cross(Vec3 start, Vec3 end, Vec3 result) {
		result.x = start.y * end.z - start.z * end.y;
		result.y = start.z * end.x - start.x * end.z;
		result.z = start.x * end.y - start.y * end.x;
	}

	/**
	 * Sets values from another object of same kind into this
	 * 
	 * @param d
	 * @return
	 */
	public Vec3 set(Vec3 d) {
		this.x = d.x;
		this.y = d.y;
		this.z = d.z;
		return this;
	}
	
	public Vec3 addScaled(Vec3 other, float scale) {
		return add(other.x * scale, other.y * scale, other.z * scale);
	}

	/**
	 * Returns void, so it has to end a call chain, as in MathUtil.lookAt.
	 */
	public void negate() {
		this.x = -this.x;
		this.y = -this.y;
		this.z = -this.z;
	}

	/**
	 * Rotates about the Z axis by angle in degrees and leaves z untouched; (1,0,0) rotated by 90
	 * gives about (0,1,0).
	 */
	public void rotateZ(final float angle) {
		final float rad = (angle * DEG_TO_RAD);
		final float cos = MathUtil.cos(rad);
		final float sin = MathUtil.sin(rad);

		final float nx = x * cos + y * -sin;
		final float ny = x * sin + y * cos;
		x = nx;
		y = ny;
	}

	/**
	 * Rodrigues rotation about axis, which is normalized in place; that changes the caller's
	 * vector, and a zero axis becomes NaN.
	 */
	public void rotate(float angle, Vec3 axis) {
		float rad = (angle * DEG_TO_RAD);
		axis.normalize();

		final float cos = MathUtil.cos(rad);
		final float sin = MathUtil.sin(rad);
		// oomt is 1 - cos, the factor shared by the axis outer-product terms.
		final float oomt = 1 - cos;

		final float nx = x * (oomt * axis.x * axis.x + cos)
				+ y * (oomt * axis.x * axis.y - sin * axis.z)
				+ z * (oomt * axis.z * axis.x + sin * axis.y);
		final float ny = x * (oomt * axis.x * axis.y + sin * axis.z) + y
				* (oomt * axis.y * axis.y + cos) + z
				* (oomt * axis.y * axis.z - sin * axis.x);
		final float nz = x * (oomt * axis.z * axis.x - sin * axis.y) + y
				* (oomt * axis.y * axis.z + sin * axis.x) + z
				* (oomt * axis.z * axis.z + cos);
		// The new components are kept in locals until now so that each formula reads the original
		// x, y and z.
		x = nx;
		y = ny;
		z = nz;
	}

	/**
	 * Sets the origin of this object
	 * 
	 * @param x
	 * @param y
	 */
	public void set(final float x, final float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Sets the origin of this object
	 * 
	 * @param x
	 * @param y
	 * @param z
	 */
	public void set(final float x, final float y, final float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * A zero vector gives 0/0, so every component becomes NaN.
	 */
	public void normalize() {

		float mag = MathUtil.sqrt((x * x + y * y + z * z));
		x /= mag;
		y /= mag;
		z /= mag;
	}

	public Vec3 divide(final float scale) {
		x /= scale;
		y /= scale;
		z /= scale;
		return this;
	}

	public Vec3 add(float oldX, float oldY, float oldZ) {
		this.x += oldX;
		this.y += oldY;
		this.z += oldZ;
		return this;
	}

	public Vec3 add(Vec3 v2) {
		this.x += v2.x;
		this.y += v2.y;
		this.z += v2.z;
		return this;
	}


	@Override
	public String toString() {
		return "Vec3 [x=" + x + ", y=" + y + ", z=" + z + "]";
	}

	public float length() {
		return MathUtil.sqrt((x * x) + (y * y) + (z * z));
	}

	public Vec3 scale(final float scale) {
		x *= scale;
		y *= scale;
		z *= scale;
		return this;
	}

	public float dot(Vec3 v) {
		return (x * v.x + y * v.y + z * v.z);
	}
}
