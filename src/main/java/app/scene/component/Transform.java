/*
 * Holds an entity's position, Euler rotation and scale, and bakes them into a Matrix4.
 * Constructors and copyFrom copy component values into the transform's own objects, so later
 * changes to the argument objects do not reach it.
 */
package app.scene.component;

import app.entity.Property;
import app.math.Matrix4;
import app.math.Rotator;
import app.math.Vec3;

/**
 * Class describing a position and related rotation and scale
 */
public final class Transform extends Property {

	public Rotator rotation = new Rotator();
	public Vec3 position = new Vec3();
	/**
	 * Defaults to 1 on each axis, so a new transform leaves size unchanged.
	 */
	public Vec3 scale = new Vec3(1, 1, 1);

	public Transform() {

	}

	public Transform(final Vec3 position) {
		this.position.set(position);
	}

	public Transform(Vec3 origin, Rotator rotation) {
		this.position.set(origin);
		this.rotation.copyFrom(rotation);
	}

	public Transform(Vec3 origin, Rotator rotation, Vec3 scale) {
		this.position.set(origin);
		this.rotation.copyFrom(rotation);
		this.scale.set(scale);
	}

	public void copyFrom(final Transform src) {
		rotation.copyFrom(src.rotation);
		position.set(src.position);
		scale.set(src.scale);
	}

	/**
	 * Starts from identity, so the old contents of mat do not matter. Each call post-multiplies,
	 * giving M = T * Ry * Rx * Rz * S: a point is scaled, rolled, pitched, yawed and then
	 * translated.
	 */
	public void applyTo(final Matrix4 mat) {
		mat.setIdentity();
		mat.translate(this.position);
		mat.rotate(Vec3.UNIT_Y, rotation.yaw);
		mat.rotate(Vec3.UNIT_X, rotation.pitch);
		mat.rotate(Vec3.UNIT_Z, rotation.roll);
		mat.scale(scale);
	}

	@Override
	public String toString() {
		return "Transform{" + "mRotation=" + rotation + ", mPosition="
				+ position + ", mScale=" + scale + '}';
	}
}
