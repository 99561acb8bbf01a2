/*
 * Static helpers write into a dst argument, and instance mutators return this for chaining; lerp
 * builds its result in dst with subtract, scale and add.
 */
package app.math;

/**
 * Mutable class representing a 2D vector used throughout the engine
 */
public class Vec2 {

	public float x;
	public float y;

	public Vec2() {

	}

	public Vec2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static float distance(Vec2 v1, Vec2 v2) {
		return MathUtil.sqrt(((v1.x - v2.x) * (v1.x - v2.x))
				+ ((v1.y - v2.y) * (v1.y - v2.y)));
	}



	/**
	 * dst must not be start, because subtract overwrites dst before start is added back;
	 * lerp((0,0), (4,2), 0.5, dst) gives (2,1).
	 */
	public static void lerp(Vec2 start, Vec2 end, float delta, Vec2 dst) {
		subtract(end, start, dst);
		dst.scale(delta);
		dst.add(start);
	}

	public static void subtract(Vec2 lhs, Vec2 rhs, Vec2 dst) {
		dst.set(lhs.x - rhs.x, lhs.y - rhs.y);
	}

	public Vec2 scale(float scale) {
		this.x *= scale;
		this.y *= scale;
		return this;
	}

	public void setZero() {
		this.x = 0.0f;
		this.y = 0.0f;
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(Vec2 v) {
		this.x = v.x;
		this.y = v.y;
	}


	public float length() {
		return MathUtil.sqrt((x * x) + (y * y));
	}

	public Vec2 add(Vec2 vecA) {
		this.x += vecA.x;
		this.y += vecA.y;
		return this;
	}

	@Override
	public String toString() {
		return "Vec2{" +
				"x=" + x +
				", y=" + y +
				'}';
	}
}
