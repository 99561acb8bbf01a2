/*
 * Float wrappers over java.lang.Math, plus helpers for clamping, interpolation, easing and filling
 * column-major 4x4 projection and view matrices. The matrix and curve helpers write into outputs
 * that the caller supplies. They share private static scratch vectors, so calls must not overlap
 * across threads.
 */
package app.math;

public class MathUtil {

	public static float acos(final float angle) {
		return (float) Math.acos(angle);
	}

	public static float cos(final float angle) {
		return (float) Math.cos(angle);
	}

	/**
	 * Clamps value between minValue and maxValue
	 */
	public static float clamp(final float value, final float minValue,
			final float maxValue) {

		// The lower bound is tested first, so when minValue exceeds maxValue, values below
		// minValue still return minValue; clamp(5, 0, 3) gives 3 and clamp(-1, 0, 3) gives 0.
		return (value < minValue) ? minValue
				: (value > maxValue) ? maxValue : value;

	}

	/**
	 * Clamps value between minValue and maxValue
	 */
	public static int clamp(final int value, final int minValue,
			final int maxValue) {

		return value < minValue ? minValue : (value > maxValue) ? maxValue
				: value;

	}

	public static float sin(final float arg) {
		return (float) Math.sin(arg);
	}

	public static float tan(final float value) {
		return (float) Math.tan(value);
	}

	public static float sqrt(final float length) {
		return (float) Math.sqrt(length);
	}

	public static void perspective(final Matrix4 out,
			final float fovY, final float aspectRatio, final float zNear,
			final float zFar) {
		// fovY is the full vertical angle in degrees, and pi*fovY/360 is half of it in radians;
		// fovY 90 gives tan(pi/4) = 1, so cotan is 1.
		final float cotan = 1f / tan((3.14159265358979323846f * fovY) / 360f);
		// For near 1 and far 3, rzDiff is -0.5, so entry 10 is -2 and entry 14 is -3; entry 11 of
		// -1 copies -z into w for the perspective divide.
		final float rzDiff = 1f / (zNear - zFar);
		out.values[0] = cotan / aspectRatio;
		out.values[1] = 0f;
		out.values[2] = 0f;
		out.values[3] = 0f;
		out.values[4] = 0f;
		out.values[5] = cotan;
		out.values[6] = 0f;
		out.values[7] = 0f;
		out.values[8] = 0f;
		out.values[9] = 0f;
		out.values[10] = (zFar + zNear) * rzDiff;
		out.values[11] = -1f;
		out.values[12] = 0f;
		out.values[13] = 0f;
		out.values[14] = (2f * zFar * zNear) * rzDiff;
		out.values[15] = 0f;
	}

	public static void ortho(final Matrix4 out, final float left, final float right,
								 final float bottom, final float top,
								 final float near, final float far) {
		// Equal bounds would make the reciprocals below divide by zero.
		if (left == right || bottom == top || near == far) {
			throw new IllegalArgumentException(
					"left == right or bottom == top or near == far");
		}

		final float rl = 1f / (right - left);
		final float tb = 1f / (top - bottom);
		final float fn = 1f / (far - near);
		out.values[0] = (2f * rl);
		out.values[5] = (2f * tb);
		out.values[10] = (-2f * fn);
		// Entries 12 to 14 are the translation column that moves the box centre to the origin;
		// left 0 and right 4 give rl 0.25, scale 0.5 and offset -1, which maps x 0..4 onto -1..1.
		out.values[12] = -(right + left) * rl;
		out.values[13] = -(top + bottom) * tb;
		out.values[14] = -(far + near) * fn;
		out.values[15] = 1f;
		out.values[1] = 0f;
		out.values[2] = 0f;
		out.values[3] = 0f;
		out.values[4] = 0f;
		out.values[6] = 0f;
		out.values[7] = 0f;
		out.values[8] = 0f;
		out.values[9] = 0f;
		out.values[11] = 0f;
	}

	private static Vec3 tmpVec3D = new Vec3();
	private static Vec3 tmpVec3E = new Vec3();
	private static Vec3 tmpVec3F = new Vec3();

	public static void lookAt(Matrix4 dst, final Vec3 position,
			final Vec3 lookAt, final Vec3 up) {
		// tmpVec3D becomes the unit forward direction, forward cross up gives the right axis, and
		// right cross forward gives a corrected up; up must not be parallel to forward, or
		// normalize divides by zero length.
		tmpVec3D.set(lookAt.x - position.x, lookAt.y - position.y, lookAt.z
				- position.z);
		tmpVec3D.normalize();
		Vec3.cross(tmpVec3D, up, tmpVec3E);
		tmpVec3E.normalize();
		Vec3.cross(tmpVec3E, tmpVec3D, tmpVec3F);
		// Right, up and negated forward go in as rows of the column-major rotation, which inverts
		// the camera basis because the axes are orthonormal.
		dst.values[0] = tmpVec3E.x;
		dst.values[1] = tmpVec3F.x;
		dst.values[2] = -tmpVec3D.x;
		dst.values[3] = 0;
		dst.values[4] = tmpVec3E.y;
		dst.values[5] = tmpVec3F.y;
		dst.values[6] = -tmpVec3D.y;
		dst.values[7] = 0;
		dst.values[8] = tmpVec3E.z;
		dst.values[9] = tmpVec3F.z;
		dst.values[10] = -tmpVec3D.z;
		dst.values[11] = 0;
		dst.values[12] = 0;
		dst.values[13] = 0;
		dst.values[14] = 0;
		dst.values[15] = 1;
		// The forward scratch vector is reused to hold -position; translate post-multiplies, so
		// points are shifted by -position before the rotation.
		tmpVec3D.set(position).negate();
		Matrix4.translate(dst, tmpVec3D);
	}

	private static Vec2 tmpVecA = new Vec2();
	private static Vec2 tmpVecB = new Vec2();
	private static Vec2 tmpVecC = new Vec2();
	private static Vec3 tmpVec3A = new Vec3();
	private static Vec3 tmpVec3B = new Vec3();
	private static Vec3 tmpVec3C = new Vec3();
	private static Vec2 tmpVec2A = new Vec2();
	private static Vec2 tmpVec2B = new Vec2();

	/**
	 * Interpolates between three vectors
	 */
	public static void quadraticLerp(Vec2 a, Vec2 b, Vec2 c, float delta,
			Vec2 dst) {
		// Lerps each edge, then lerps the two results (de Casteljau); delta 0.5 gives a/4 + b/2 +
		// c/4.
		Vec2.lerp(a, b, delta, tmpVecA);
		Vec2.lerp(b, c, delta, tmpVecB); // tmpVecB = b + (c - b) * delta;
		Vec2.lerp(tmpVecA, tmpVecB, delta, dst); // tmpVecA + (tmpVecB -
		// tmpVecA) * delta;
	}

	/**
	 * The same scheme one level deeper gives a cubic Bezier; at delta 0.5 the result is (start +
	 * 3*p1 + 3*p2 + c)/8.
	 */
	public static void cubicLerp(Vec2 start, Vec2 p1, Vec2 p2, Vec2 c,
			float delta, Vec2 dst) {
		Vec2.lerp(start, p1, delta, tmpVecA); // tmpVecA = start + delta *
		// (p1 - start);
		Vec2.lerp(p1, p2, delta, tmpVecB); // tmpVecB = p1 + delta * (p2 - p1);
		Vec2.lerp(p2, c, delta, tmpVecC); // tmpVecC = p2 + delta * (c - p2);
		Vec2.lerp(tmpVecA, tmpVecB, delta, tmpVec2A); // tmpVec2A =
		// tmpVecA + delta *
		// (tmpVecB - tmpVecA)
		Vec2.lerp(tmpVecB, tmpVecC, delta, tmpVec2B); // tmpVec2B =
		// tmpVecB + delta *
		// (tmpVecC - tmpVecB)
		Vec2.lerp(tmpVec2A, tmpVec2B, delta, dst); // (1 - delta) * tmpVec2A +
		// delta * tmpVec2B;
	}

	public static void quadraticLerp(Vec3 a, Vec3 b, Vec3 c, float delta,
			Vec3 dst) {
		// Vec3 version of the quadratic curve, with its own scratch vectors.
		Vec3.interpolate(a, b, delta, tmpVec3A);
		Vec3.interpolate(b, c, delta, tmpVec3B); // tmpVec3B = b + (c - b) *
		// delta;
		Vec3.interpolate(tmpVec3A, tmpVec3B, delta, dst); // tmpVec3A + (tmpVec3B
		// - tmpVec3A) * delta;
	}

	/**
	 * Returns the absolute value of value
	 * 
	 * @param value
	 * @return
	 */
	public static float abs(float value) {
		return Math.abs(value);
	}


	public static float smoothstep(final float edge0, final float edge1,
			final float value) {
		float result = value;
		// Outside the edges it returns 0 or 1 without dividing, so equal edges are fine; with
		// edges 0 and 10, value 2.5 gives t 0.25 and 3t^2-2t^3 = 0.15625.
		if (result < edge0) {
			result = 0;
		} else if (result >= edge1) {
			result = 1;
		} else {
			result = (result - edge0) / (edge1 - edge0);
			result = result * result * (3 - 2 * result);
		}
		return result;
	}

	/**
	 * delta is not clamped, so values outside 0..1 extrapolate; lerp(2, 6, 1.5) is 8.
	 */
	public static float lerp(final float a, final float b, final float delta) {
		return a + delta * (b - a);
	}

	public static float inverseLerp(final float a, final float b,
			final float value) {
		// The result is clamped to 0..1. When a equals b, the two tests catch every non-NaN value
		// before the division; inverseLerp(2, 6, 3) is 0.25.
		if (value <= a)
			return 0;
		if (value >= b)
			return 1;
		return (value - a) / (b - a);
	}

	public static float clamp01(final float value) {
		return clamp(value, 0, 1f);
	}
}
