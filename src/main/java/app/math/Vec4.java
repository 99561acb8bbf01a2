/*
 * Holds four mutable floats, used both as a homogeneous vector in Matrix4.transform and as RGBA
 * colours through the named constants. Static helpers write into a result argument, while scale
 * and add change the vector in place and return this.
 */
package app.math;

public class Vec4 {

	private static final String TAG = Vec4.class.getSimpleName().toUpperCase();
	/**
	 * The colour constants are shared mutable objects, so set or scale on one changes it for every
	 * user; GREEN_REF is the same object as GREEN.
	 */
	public static final Vec4 RED = new Vec4(1.0f, 0.0f, 0.0f, 1.0f);
	public static final Vec4 GREEN = new Vec4(0.0f, 1.0f, 0.0f, 1.0f);
	public static final Vec4 BLUE = new Vec4(0.0f, 0.0f, 1.0f, 1.0f);
	public static final Vec4 GREEN_REF = GREEN;
	public static final Vec4 CLEAR = new Vec4(0.0f, 0.0f, 0.0f, 0.0f);
	public static final Vec4 BLACK = new Vec4(0f, 0f, 0f, 1f);

	public float x;
	public float y;
	public float z;
	public float w;

	public Vec4() {

	}

	public Vec4(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	/**
	 * result becomes start + (vec - start) * delta for all four components, including w; result
	 * must not be start, which is read again after subtract overwrites result.
	 */
	public static void interpolate(Vec4 start, Vec4 vec, float delta, Vec4 result){
		Vec4.subtract(vec, start, result);
		result.scale(delta);
		result.add(start);
	}

	/**
	 * Multiplies component by component, not a dot product; tinting a colour by (1,1,1,0.5) halves
	 * its alpha.
	 */
	public static void multiply(Vec4 lhs, Vec4 rhs, Vec4 dst) {
		dst.set(lhs.x * rhs.x, lhs.y * rhs.y, lhs.z * rhs.z, lhs.w * rhs.w);
	}

	public static void subtract(Vec4 lhs, Vec4 rhs, Vec4 vecC) {
		vecC.set((lhs.x - rhs.x), (lhs.y - rhs.y), (lhs.z - rhs.z),
				(lhs.w - rhs.w));
	}

	public Vec4 scale(float scale) {
		this.x *= scale;
		this.y *= scale;
		this.z *= scale;
		this.w *= scale;
		return this;
	}

	/**
	 * Sets the components of this object
	 */
	public void set(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}

	/**
	 * Sets values from another object of same kind into this
	 * 
	 * @param d
	 */
	public void set(final Vec4 d) {
		this.x = d.x;
		this.y = d.y;
		this.z = d.z;
		this.w = d.w;
	}

	
	public Vec4 add(final Vec4 v2) {
		this.x += v2.x;
		this.y += v2.y;
		this.z += v2.z;
		this.w += v2.w;
		return this;
	}

	@Override
	public String toString() {
		return "Vec4{" +
				"x=" + x +
				", y=" + y +
				", z=" + z +
				", w=" + w +
				'}';
	}
}
