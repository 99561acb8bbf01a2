/*
 * Keeps the list of game objects and routes each object's renderables into a PropertyManager by
 * effect type. The world's tick calls updateEntities (start, then update), then
 * updatePropertyManager, and finally flushRemovals. lateUpdate and stop passes run backwards over
 * the list, when pausing and through ResumeWorldTask. setWorld must run before the methods that
 * assert the main thread. The root Camera's object is kept in the list after setWorld and after
 * each reset.
 */
package app.engine2;

import app.asset.LoadedAssets;
import app.effect.base.EffectNode;
import app.effect.particle.EmitterEffect;
import app.effect.particle.FrameAnimation;
import app.effect.particle.ParticleEmitter;
import app.entity.GameObject;
import app.entity.Property;
import app.entity.camera.Camera;
import app.util.Log;
import app.util2.Preconditions;

import java.util.ArrayList;
import java.util.List;

public final class EntityManager
{
	private static final String TAG = EntityManager.class.getSimpleName().toUpperCase();

	private World world;

	private List entities;
	/**
	 * Removals are queued here and applied in flushRemovals at the end of a tick, so the update
	 * loops never see the list shrink mid-iteration.
	 */
	private List pendingRemovals;

	private PropertyManager propertyManager;
	private Camera rootEntity;

	/**
	 * PropertyManager is pointed back at this manager for its thread checks. The camera object is
	 * added to entities only in setWorld, because attachToScene needs the world.
	 */
	public EntityManager() {
		entities = new ArrayList();
		pendingRemovals = new ArrayList();
		propertyManager = new PropertyManager();
		propertyManager.setEntityManager(this);
		rootEntity = new Camera();
		propertyManager.setCamera(rootEntity);
	}

	private void attachEntity(GameObject entity) {
		entities.add(entity);
		attachProperties(entity);
	}

	private void detachEntity(GameObject entity) {
		entities.remove(entity);
		detachProperties(entity);
	}

	/**
	 * Every renderable is cast to EffectNode, so an element of any other type throws
	 * ClassCastException.
	 */
	private void attachProperties(GameObject entity)
	{
		if(entity.hasRenderables()) {
			List bundles = entity.getRenderables();
			int size = bundles.size();
			for(int i = 0; i < size; i++) {
				EffectNode properties = (EffectNode)bundles.get(i);
				addProperty(properties);
			}
		}
	}

	private void detachProperties(GameObject entity)
	{
		if(entity.hasRenderables()) {
			List bundles = entity.getRenderables();
			int size = bundles.size();
			for(int i = 0; i < size; i++) {
				EffectNode properties = (EffectNode)bundles.get(i);
				removeProperty(properties);
			}
		}
	}

	/**
	 * Scans in list order and returns the first match, so with duplicate tags the earliest added
	 * entity wins. Returns null when no entity matches.
	 */
	public GameObject findObject(String tag)
	{
		world.assertMainThread();

		Preconditions.checkNotNull(tag);
		int size = entities.size();
		for(int i = 0; i < size; i++) {
			GameObject entity = (GameObject)entities.get(i);
			if(tag.equals(entity.getTag())==true) {
				return entity;
			}
		}
		return null;
	}

	public PropertyManager getPropertyManager() {
		return propertyManager;
	}

	/**
	 * Only active entities are told of the load, walking from the last added to the first.
	 */
	public void onLoaded(LoadedAssets assets, int taskId)
	{
		for(int i = entities.size() - 1; i >= 0; i--) {
			GameObject entity = (GameObject)entities.get(i);
			if(entity.isActive()==true) {
				entity.onLoaded(assets, taskId);
			}
		}
	}

	/**
	 * The first matching instanceof wins: EmitterEffect goes to behaviors, FrameAnimation to
	 * systems and ParticleEmitter to renderers. Any other type is only logged and is not stored.
	 */
	public void addProperty(EffectNode properties) {
		if(properties instanceof EmitterEffect) {
			propertyManager.addBehavior((EmitterEffect)properties);
		} else if(properties instanceof FrameAnimation) {
			propertyManager.addSystem((FrameAnimation)properties);
		} else if(properties instanceof ParticleEmitter) {
			propertyManager.addRenderer((ParticleEmitter)properties);
		} else {
			Log.warning(TAG, "Forgot to add property type: "+properties.getClass().getSimpleName());
		}
	}

	public Camera getRootEntity() {
		return rootEntity;
	}

	/**
	 * The entity stays in the list and keeps its properties until the next flushRemovals.
	 */
	@Deprecated
	public void removeEntity(GameObject entity)
	{
		world.assertMainThread();
		pendingRemovals.add(entity);
	}

	public void removeProperty(EffectNode properties)
	{
		if(properties instanceof EmitterEffect) {
			propertyManager.removeBehavior((EmitterEffect)properties);
		} else if(properties instanceof FrameAnimation) {
			propertyManager.removeSystem((FrameAnimation)properties);
		} else if(properties instanceof ParticleEmitter) {
			propertyManager.removeRenderer((ParticleEmitter)properties);
		} else {
			Log.warning(TAG, "Forgot to add property type: "+properties.getClass().getSimpleName());
		}
	}

	public World getWorld() {
		return this.world;
	}

	/**
	 * Called once from Engine.registerSystems. It attaches the root camera to the world and makes
	 * its game object the first entity.
	 */
	public void setWorld(World world) {
		this.world = world;
		this.rootEntity.attachToScene(world);
		entities.add(rootEntity.getCameraObject());
	}

	@Deprecated
	public void addEntity(GameObject entity)
	{
		world.assertMainThread();
		attachEntity(entity);
	}

	/**
	 * Runs two passes: start on every active entity, then update. size is re-read between the
	 * passes, so an entity added during a start call is not started in that pass but is updated in
	 * the second.
	 */
	public void updateEntities() {
		int size = entities.size();
		for(int i = 0; i < size; i++) {
			GameObject entity = (GameObject)entities.get(i);
			if(entity.isActive()==true) {
				entity.start();
			}
		}

		size = entities.size();
		for(int i = 0; i < size; i++) {
			GameObject entity = (GameObject)entities.get(i);
			if(entity.isActive()==true) {
				entity.update();
			}
		}
	}

	public void updatePropertyManager() {
		propertyManager.updateAll();
	}

	public void onFrame()
	{
	}

	/**
	 * Each queued entity is detached, which drops its renderables from PropertyManager, and the
	 * queue is then emptied.
	 */
	public void flushRemovals() {
		if(pendingRemovals.size()>0) {
			int size = pendingRemovals.size();
			for(int i = 0; i < size; i++) {
				GameObject entity = (GameObject)pendingRemovals.get(i);
				detachEntity(entity);
			}
			pendingRemovals.clear();
		}
	}

	/**
	 * Walks backwards, and World.pause calls it.
	 */
	public void lateUpdateEntities() {
		for(int i = entities.size() - 1; i >= 0; i--) {
			GameObject entity = (GameObject)entities.get(i);
			if(entity.isActive()==true) {
				entity.lateUpdate();
			}
		}
	}

	/**
	 * Walks backwards, calling stop on each active entity. ResumeWorldTask runs it on the game
	 * thread.
	 */
	public void endFrameEntities() {
		for(int i = entities.size() - 1; i >= 0; i--) {
			GameObject entity = (GameObject)entities.get(i);
			if(entity.isActive()==true) {
				entity.stop();
			}
		}
	}

	/**
	 * Leaves only the root camera's object, as it stood right after setWorld.
	 */
	public void resetEntities() {
		entities.clear();
		entities.add(rootEntity.getCameraObject());
	}

	/**
	 * Used on exit through clearState(true). Afterwards world, propertyManager and rootEntity are
	 * null, so methods that use them fail with NullPointerException.
	 */
	public void disposeEntities() {
		this.world = null;
		this.propertyManager = null;
		this.rootEntity = null;
		entities.clear();
	}

	/**
	 * Writes one block per entity, listing its properties on tab-indented lines.
	 */
	public StringBuilder dumpEntities() {
		StringBuilder sb = new StringBuilder();
		for(Object o : entities) {
			GameObject entity = (GameObject)o;
			sb.append("[Entity: ("+entity+")]\n");
			for(Object p : entity.getProperties()) {
				Property property = (Property)p;
				sb.append("\t\t Property: ("+property+")\n");
			}
			sb.append("\n\n");
		}
		return sb;
	}
}
