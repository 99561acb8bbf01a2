/*
 * Holds Euler angles that Transform.applyTo reads as degrees, applying yaw about Y, then pitch
 * about X, then roll about Z.
 */
package app.math;

public class Rotator {

	public static final Rotator ZERO = new Rotator(0f, 0f, 0f);
	public float yaw;
	public float pitch;
	public float roll;

	public Rotator() {

	}

	/**
	 * The arguments come in pitch, yaw, roll order, which differs from the field order.
	 */
	public Rotator(float pitch, float yaw, float roll) {
		this.yaw = yaw;
		this.pitch = pitch;
		this.roll = roll;
	}

	public void copyFrom(Rotator o) {
		yaw = o.yaw;
		pitch = o.pitch;
		roll = o.roll;
	}

	@Override
	public String toString() {
		return "Rotator{" +
				"yaw=" + yaw +
				", pitch=" + pitch +
				", roll=" + roll +
				'}';
	}
}
