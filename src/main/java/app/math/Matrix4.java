/*
 * Wraps a 16-float column-major array and passes each operation to android.opengl.Matrix.
 * transform copies through the static input and temp arrays, so a and dst may be the same Vec4,
 * but calls must not overlap across threads.
 */
package app.math;

import android.opengl.Matrix;

public class Matrix4 {

	static float[] temp = new float[4];
	static float[] input = new float[4];
	public float[] values = new float[16];

	/**
	 * dst must differ from mLeft and mRight, because multiplyMM does not allow its result to
	 * overlap its inputs.
	 */
	public static void multiply(Matrix4 mLeft, Matrix4 mRight, Matrix4 dst) {
		Matrix.multiplyMM(dst.values, 0, mLeft.values, 0, mRight.values, 0);
	}

	/**
	 * Post-multiplies, so the translation applies to points before the existing transform does.
	 */
	public static void translate(Matrix4 lhs, Vec3 vec) {
		Matrix.translateM(lhs.values, 0, vec.x, vec.y, vec.z);
	}

	/**
	 * Returns false when m has no inverse.
	 */
	public static boolean invert(final Matrix4 m, Matrix4 inverse) {
		return Matrix.invertM(inverse.values, 0, m.values, 0);
	}

	public void setIdentity() {
		Matrix.setIdentityM(this.values, 0);
	}

	public void translate(Vec3 vec) {
		Matrix.translateM(this.values, 0, vec.x, vec.y, vec.z);
	}

	public void rotate(Vec3 axis, float degrees) {
		Matrix.rotateM(this.values, 0, degrees, axis.x, axis.y, axis.z);
	}

	public void transform(Vec4 a, Vec4 dst) {
		input[0] = a.x;
		input[1] = a.y;
		input[2] = a.z;
		input[3] = a.w;
		Matrix.multiplyMV(temp, 0, this.values, 0, input, 0);
		dst.x = temp[0];
		dst.y = temp[1];
		dst.z = temp[2];
		dst.w = temp[3];
	}

	public void scale(Vec3 vec) {
		Matrix.scaleM(this.values, 0, vec.x, vec.y, vec.z);
	}
}
