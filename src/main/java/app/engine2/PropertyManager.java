/*
 * Holds the effect nodes that EntityManager routes here by type: EmitterEffect in behaviors,
 * FrameAnimation in systems and ParticleEmitter in renderers. The properties list holds systems
 * and renderers together. Adds and removes assert the main thread through entityManager, so
 * setEntityManager and EntityManager.setWorld must run first. updateAll advances every stored
 * effect once per tick.
 */
package app.engine2;

import app.effect.particle.EmitterEffect;
import app.effect.particle.FrameAnimation;
import app.effect.particle.ParticleEmitter;
import app.entity.camera.Camera;

import java.util.ArrayList;
import java.util.List;

public final class PropertyManager
{
	private static final String TAG = PropertyManager.class.getSimpleName().toUpperCase();

	public EntityManager entityManager;

	private Camera camera;

	/**
	 * Set only when systems change. clearDirty resets it.
	 */
	private  boolean dirty;

	protected List behaviors = new ArrayList();
	protected List systems = new ArrayList();
	protected List renderers = new ArrayList();
	/**
	 * Holds systems and renderers together; behaviors are not included.
	 */
	protected List properties = new ArrayList();

	public PropertyManager() {	}

	public List getBehaviors() {
		return this.behaviors;
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	/**
	 * entityManager.getWorld() is null before EntityManager.setWorld, so calling this any earlier
	 * throws NullPointerException.
	 */
	public void addBehavior(EmitterEffect effect) {
		entityManager.getWorld().assertMainThread();
		behaviors.add(effect);
	}

	public void addRenderer(ParticleEmitter renderer) {
		entityManager.getWorld().assertMainThread();
		renderers.add(renderer);
		properties.add(renderer);
	}

	public void addSystem(FrameAnimation system) {
		entityManager.getWorld().assertMainThread();
		dirty = true;
		systems.add(system);
		properties.add(system);
	}

	public void setEntityManager(EntityManager globalEntities) {
		this.entityManager = globalEntities;
	}

	public List getProperties() {
		return properties;
	}

	public void removeBehavior(EmitterEffect behavior) {
		entityManager.getWorld().assertMainThread();
		behaviors.remove(behavior);
	}

	public void removeRenderer(ParticleEmitter renderer) {
		entityManager.getWorld().assertMainThread();
		renderers.remove(renderer);
		properties.remove(renderer);
	}

	public void removeSystem(FrameAnimation system) {
		entityManager.getWorld().assertMainThread();
		dirty = true;
		systems.remove(system);
		properties.remove(system);
	}

	public Camera getCamera() {
		return camera;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void clearDirty() {
		dirty = false;
	}

	/**
	 * Updates behaviors, then systems, then renderers. Each loop's size is read before it starts,
	 * so an effect added during a pass is skipped until the next call.
	 */
	public void updateAll() {
		int size = behaviors.size();
		for(int i = 0; i < size; i++) {
			EmitterEffect behavior = (EmitterEffect)behaviors.get(i);
			behavior.updateEffect();
		}
		size = systems.size();
		for(int i = 0; i < size; i++) {
			FrameAnimation system = (FrameAnimation)systems.get(i);
			system.updateEffect();
		}
		size = renderers.size();
		for(int i = 0; i < size; i++) {
			ParticleEmitter renderer = (ParticleEmitter)renderers.get(i);
			renderer.updateEffect();
		}
	}
}
