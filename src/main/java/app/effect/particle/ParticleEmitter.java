/*
 * Runs a pool of particles on the CPU and writes each live particle as a rotated, colored quad
 * into a ParticleBuffer. setBuffer supplies the pool array and its capacity, and configure and the
 * setters fill in the parameters. Unless the emitter is finished, updateEffect calls
 * updateParticles with the engine's delta time. Live particles always occupy slots 0 to
 * activeCount - 1: updateParticles emits into the next free slot, moves, colors and ages each live
 * particle, and fills a dead slot with the last live one.
 */
package app.effect.particle;

import app.effect.base.EffectNode;
import app.math.MathUtil;
import app.math.RandomUtils;
import app.math.Vec3;
import app.math.Vec4;
import app.render.particle.Particle;
import app.render.particle.ParticleBuffer;
import app.scene.component.Transform;
import app.time.Stopwatch;
import app.util2.Preconditions;

public class ParticleEmitter extends EffectNode {
	private static final String TAG = ParticleEmitter.class.getSimpleName().toUpperCase();
	private Stopwatch profiler;
	private boolean hasJitter;
	private boolean hasSpread;
	private boolean hasColorGradient;
	private boolean hasGravity;
	private float[] vertexData;
	private float scale;
	private float initialAngle;
	private float particleSize;
	private float spread;
	private float lifetime;
	private boolean randomAngle;
	private int particleCount;
	private Particle particles[];
	private int activeCount;
	private float emitRate;
	/**
	 * Particles owed by emitRate. Emission continues while this exceeds 1.
	 */
	private float emitAccumulator;
	private Vec4[] colorKeys;
	private float[] colorTimes;
	private float spinSpeed;
	private boolean rotates;
	private ParticleBuffer renderBuffer;
	/**
	 * Scratch vector that initParticle reuses to build each velocity.
	 */
	private Vec3 orientation;
	private Vec3 gravity;
	private float duration;
	private float elapsed;
	private boolean running;
	private boolean suspended;
	private boolean finished;
	private Vec4 tint = new Vec4(1.f, 1.f, 1.f, 1.f);
	private boolean loop = true;
	private Vec3 jitter;

	public ParticleEmitter() {
		running = true;
		// 42 floats make six vertices of seven floats each: x, y, z, then the four components of
		// particle.color.
		vertexData = new float[42];
		suspended = false;
		profiler = new Stopwatch();
		orientation = new Vec3();
		finished = false;
	}

	/**
	 * Age starts equal to lifetime and counts down to zero, so a new particle's age/lifetime ratio
	 * is 1.
	 */
	private void initParticle(final Particle particle) {
		particle.age = lifetime;
		particle.lifetime = lifetime;
		particle.angle = initialAngle;
		particle.size = particleSize;
		particle.color.set(tint);

		orientation.set(Vec3.UNIT_Z);
		// With randomAngle, yaw, pitch and roll each get a random signed offset scaled by 180
		// degrees before the unit Z vector is turned.
		if (randomAngle) {
			orientation.rotate(transform.rotation.yaw + (RandomUtils.nextSignedFloat()) * 180.f, Vec3.UNIT_Y);
			orientation.rotate(transform.rotation.pitch + (RandomUtils.nextSignedFloat()) * 180.f, Vec3.UNIT_X);
			orientation.rotate(transform.rotation.roll + (RandomUtils.nextSignedFloat()) * 180.f, Vec3.UNIT_Z);
		} else {
			orientation.rotate(transform.rotation.yaw, Vec3.UNIT_Y);
			orientation.rotate(transform.rotation.pitch, Vec3.UNIT_X);
			orientation.rotate(transform.rotation.roll, Vec3.UNIT_Z);
		}
		// Normalizing before scaling makes the speed equal to scale, whatever the rotation.
		orientation.normalize();
		orientation.scale(scale);
		particle.velocity.set(orientation);
		particle.position.set(transform.position.x, transform.position.y, transform.position.z);

		if (hasJitter) {
			// setJitter already halved jitter, so each axis moves by the random factor times half
			// the extent passed in.
			particle.position.x += (RandomUtils.nextSignedFloat()) * jitter.x;
			particle.position.y += (RandomUtils.nextSignedFloat()) * jitter.y;
			particle.position.z += (RandomUtils.nextSignedFloat()) * jitter.z;
		}

		particle.spin = spinSpeed;
	}


	private void updateParticles(final float dt) {
		// For example, emitRate 30 and dt 0.05 add 1.5, so one particle is emitted and 0.5 is
		// left. On the next update the sum reaches 2.0, one more particle is emitted, and 1.0
		// stays because the test is strict. While the pool is full the sum keeps growing, and it
		// is spent in a burst once slots free up.
		emitAccumulator += emitRate * dt;

		while (activeCount < particleCount && emitAccumulator > 1.f) {
			initParticle(particles[activeCount++]);
			emitAccumulator -= 1.f;
		}

		elapsed += dt;

		// Once stop runs, activeCount is 0, so nothing is drawn this update and the buffer is only
		// rewound and flushed.
		if (!loop) {
			if (elapsed > duration) {
				stop();
			}
		}

		Particle particle;
		// Each live particle uploads 42 floats between this rewind and the flush at the end.
		renderBuffer.rewind();
		for (int i = 0; i < activeCount; i++) {
			particle = particles[i];

			// If particle age > 0 не вышла ли она за границу?
			if (particle.age > 0) {
				// Update position
				particle.position.addScaled(particle.velocity, dt);

				// Apply gravity
				if (hasGravity) {
					particle.velocity.addScaled(gravity, dt);
				}

				// Update z-angle
				if (rotates) {
					particle.angle += particle.spin * dt;
				}

				// Color gradient over the particle's lifetime
				if (hasColorGradient) {
					// t runs from 1 at birth to 0 at death, and the first colorTimes segment that
					// holds t is used. With times 0, 0.5 and 1 and t of 0.75, the color lands
					// halfway between keys 1 and 2 and is then multiplied by tint. If no segment
					// holds t, the color is left unchanged.
					float t = particle.age / particle.lifetime;
					for (int j = 0; j < colorTimes.length - 1; j++) {
						if (t < colorTimes[j] || t > colorTimes[j + 1]) {
							continue;
						}

						Vec4.interpolate(colorKeys[j], colorKeys[j + 1], MathUtil.inverseLerp(colorTimes[j], colorTimes[j + 1], t), particle.color);
						Vec4.multiply(particle.color, tint, particle.color);

						break;
					}

				}

				// Update age
				particle.age -= dt;

				// Update vertices
				float cosPhi = MathUtil.cos(0.017453292f * particle.angle);
				// 0.017453292 is pi/180, so particle.angle is an angle in degrees.
				float sinPhi = MathUtil.sin(0.017453292f * particle.angle);

				float halfWidth = particle.size * 0.5f;
				float halfHeight;
				// Spread scales only the half-height, which stretches the quad along its local y.
				if (hasSpread) {
					halfHeight = particle.size * 0.5f * spread;
				} else {
					halfHeight = particle.size * 0.5f;
				}
				final float z = 0.f;
				// Six vertices form two triangles, with corners (-w,+h), (-w,-h), (+w,+h) and then
				// (-w,-h), (+w,-h), (+w,+h). Each corner is turned as x cos + y sin, -x sin + y
				// cos and offset by position. At angle 0 and size 2 at the origin, the first
				// vertex is (-1, 1, 0).
				vertexData[0] = -halfWidth * cosPhi + halfHeight * sinPhi + particle.position.x;
				vertexData[1] = -halfWidth * -sinPhi + halfHeight * cosPhi + particle.position.y;
				vertexData[2] = z + particle.position.z;
				vertexData[3] = particle.color.x;
				vertexData[4] = particle.color.y;
				vertexData[5] = particle.color.z;
				vertexData[6] = particle.color.w;

				vertexData[7] = -halfWidth * cosPhi + -halfHeight * sinPhi + particle.position.x;
				vertexData[8] = -halfWidth * -sinPhi + -halfHeight * cosPhi + particle.position.y;
				vertexData[9] = z + particle.position.z;
				vertexData[10] = particle.color.x;
				vertexData[11] = particle.color.y;
				vertexData[12] = particle.color.z;
				vertexData[13] = particle.color.w;

				vertexData[14] = halfWidth * cosPhi + halfHeight * sinPhi + particle.position.x;
				vertexData[15] = halfHeight * cosPhi + -sinPhi * halfWidth + particle.position.y;
				vertexData[16] = z + particle.position.z;
				vertexData[17] = particle.color.x;
				vertexData[18] = particle.color.y;
				vertexData[19] = particle.color.z;
				vertexData[20] = particle.color.w;

				vertexData[21] = -halfWidth * cosPhi + -halfHeight * sinPhi + particle.position.x;
				vertexData[22] = -halfWidth * -sinPhi + -halfHeight * cosPhi + particle.position.y;
				vertexData[23] = z + particle.position.z;
				vertexData[24] = particle.color.x;
				vertexData[25] = particle.color.y;
				vertexData[26] = particle.color.z;
				vertexData[27] = particle.color.w;

				vertexData[28] = halfWidth * cosPhi + -halfHeight * sinPhi + particle.position.x;
				vertexData[29] = -sinPhi * halfWidth + -halfHeight * cosPhi + particle.position.y;
				vertexData[30] = z + particle.position.z;
				vertexData[31] = particle.color.x;
				vertexData[32] = particle.color.y;
				vertexData[33] = particle.color.z;
				vertexData[34] = particle.color.w;

				vertexData[35] = halfWidth * cosPhi + halfHeight * sinPhi + particle.position.x;
				vertexData[36] = halfHeight * cosPhi + -sinPhi * halfWidth + particle.position.y;
				vertexData[37] = z + particle.position.z;
				vertexData[38] = particle.color.x;
				vertexData[39] = particle.color.y;
				vertexData[40] = particle.color.z;
				vertexData[41] = particle.color.w;

				renderBuffer.upload(vertexData);
			} else {
				// If particle is at the end of array, just decrease active particle count
				if (i != activeCount - 1) {
					Particle current = particles[i];
					Particle last = particles[activeCount - 1];

					current.angle = last.angle;
					current.size = last.size;
					current.position.set(last.position);
					current.spin = last.spin;
					current.color.set(last.color);
					current.age = last.age;
					current.lifetime = last.lifetime;
					current.velocity.set(last.velocity);
				}

				--activeCount;
				// Process the particle moved into this slot on the next pass
				--i;
			}
		}
		renderBuffer.flush();
	}

	public void setParticleSize(final float particleSize) {
		this.particleSize = particleSize;
	}

	/**
	 * Must run after onAttach, because transform is copied into. A negative duration loops forever.
	 * what.emitRate sets the emission rate, and unlike setEmitRate, the accumulator is not reset here.
	 */
	public void configure(final EmitterConfig what) {
		if (what.transform != null) {
			transform.copyFrom(what.transform);
		}
		if (what.tint != null) {
			tint.set(what.tint);
		}

		duration = what.duration;
		// With duration 2 and steps of 0.5, elapsed reaches 2.5 before the strict test in
		// updateParticles stops the emitter.
		if (duration < 0) {
			loop = true;
		} else {
			loop = false;
		}
		emitRate = what.emitRate;
		lifetime = what.lifetime;
		initialAngle = what.angle;
		particleSize = what.size;
		scale = what.scale;
	}

	public void setTransform(final Transform transform) {
		// Since onAttach, transform is the owner's own Transform, so this writes into the owner.
		// Before attach, transform is null.
		this.transform.copyFrom(transform);
	}

	public void setTint(final Vec4 value) {
		this.tint.set(value);
	}

	public void setBuffer(final ParticleBuffer buffer) {
		this.renderBuffer = buffer;
		// The pool is the buffer's own particle array, and its capacity caps activeCount.
		this.particles = buffer.getParticles();
		this.particleCount = buffer.getCapacity();
	}

	public void setRotation(final boolean isRotates, final float spinSpeed) {
		this.rotates = isRotates;
		this.spinSpeed = spinSpeed;
	}

	public void setGravity(final boolean hasGravity, final Vec3 gravity) {
		this.hasGravity = hasGravity;
		if (hasGravity) {
			if (this.gravity == null) {
				this.gravity = new Vec3();
			}
			this.gravity.set(gravity);
		}
	}

	public void setJitter(final boolean hasJitter, final boolean randomJitterAngle, final Vec3 jitter) {
		this.hasJitter = hasJitter;
		this.randomAngle = randomJitterAngle;
		if (hasJitter) {
			// The caller's vector is kept by reference and halved in place, so the caller sees the
			// change.
			this.jitter = jitter;
			this.jitter.divide(2.0f);
		}
	}

	public void setColorGradient(final boolean hasColorGradient, final Vec4 colorKeys[], final float colorTimes[]) {
		this.hasColorGradient = hasColorGradient;
		if (hasColorGradient) {
			// Keys and times must have equal lengths. Both arrays are kept by reference, and the
			// times are read as ascending segment bounds.
			Preconditions.checkSame(colorKeys.length, colorTimes.length);

			this.colorKeys = colorKeys;
			this.colorTimes = colorTimes;
		}
	}

	public void setLifetime(final float lifetime) {
		this.lifetime = lifetime;
	}

	public void setSpread(final boolean hasSpread, final float spread) {
		this.hasSpread = hasSpread;
		this.spread = spread;
	}

	public void setScale(final float scale) {
		this.scale = scale;
	}

	public void setEmitRate(final float value) {
		// Changes of 0.1 or less are ignored. Starting from 10, a new value of 10.05 keeps 10,
		// while 10.2 is set and drops any owed fraction.
		if (Math.abs(value - this.emitRate) > 0.1f) {
			emitAccumulator = 0;
			this.emitRate = value;
		}
	}

	@Override
	public void updateEffect() {
		if (!suspended) {
			if (!finished) {
				final float deltaTime = time.getDeltaTime();

				profiler.start();

				updateParticles(deltaTime);
			}
		}
	}

	public ParticleBuffer getRenderBuffer() {
		return renderBuffer;
	}

	public int getActiveCount() {
		return activeCount;
	}

	public boolean isFinished() {
		return finished;
	}

	public void restart() {
		running = true;
		suspended = false;
		finished = false;
	}

	/**
	 * Live particles vanish at once. elapsed is reset so that a restarted non-looping emitter
	 * counts its duration from zero.
	 */
	public void stop() {
		running = false;
		suspended = false;
		finished = true;

		elapsed = 0.f;
		activeCount = 0;
		emitAccumulator = 0;
	}
}
