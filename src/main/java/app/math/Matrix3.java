/*
 * Keeps a 3x3 matrix in a flat array, with translation at indices 6 and 7 and scale at diagonal
 * indices 0 and 4.
 */
package app.math;

public class Matrix3 {
	public float[] values = new float[9];

	public static void setFromValues(Matrix3 dest, float t0, float t1,
			float scaleX, float scaleY) {
		dest.setIdentity();
		dest.values[6] = t0;
		dest.values[7] = t1;
		dest.values[0] = scaleX;
		dest.values[4] = scaleY;
	}

	public void setIdentity() {
		for (int i = 0; i < 9; i++)
			values[i] = 0;
		// Stepping by 4 hits indices 0, 4 and 8, which make up the diagonal.
		for (int i = 0; i < 9; i += 4)
			values[i] = 1;
	}

}
