package app.effect.particle;

import app.math.Vec4;
import app.scene.component.Transform;

public class EmitterConfig {
	public Transform transform;
	public float scale;
	public float lifetime;
	public Vec4 tint = new Vec4(1.f, 1.f, 1.f, 1.f);
	public float emitRate;
	public float size;
	public float angle;
	/**
	 * Negative loops forever; emitRate sets the emission rate.
	 */
	public float duration = -1;
}
