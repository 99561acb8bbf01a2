/*
 * Models a scene entity as a transform, an ordered list of Property components and a list of owned
 * child objects, all bound to one World and used on its main thread. create builds an object and
 * registers it with the world's entity manager. addProperty attaches components and routes
 * Updatable ones into a tick list that start and update drive, and EffectNode ones into the entity
 * manager. setActive cascades down the ownership tree. destroy unlinks an object from its owner,
 * then tears it down children first: detach properties, unregister renderables and the entity,
 * mark it inactive.
 */
package app.entity;

import app.asset.LoadedAssets;
import app.effect.base.EffectNode;
import app.engine2.EntityManager;
import app.engine2.World;
import app.math.Rotator;
import app.math.Vec3;
import app.scene.api.Updatable;
import app.scene.component.ScriptBase;
import app.scene.component.Transform;
import app.util.Log;
import app.util2.Instantiator;
import app.util2.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class GameObject {

    private static final String LOG_TAG = GameObject.class.getSimpleName().toUpperCase();


    /**
     * Child objects owned by this one; destroy and setActive walk them recursively.
     */
    private List ownedObjects;
    /**
     * Every attached property in attach order; the lookup methods scan this list, so the first
     * match is the earliest attached.
     */
    private List properties;
    /**
     * Subset of the properties that implement Updatable, kept apart so start and update skip the
     * rest; every entry was added through addProperty, so each is also a Property.
     */
    private List tickables;

    private GameObject owner = null;
    private World scene;

    private String tag;

    public Transform transform = new Transform();
    public boolean active = true;

    /**
     * Only sets up fields; unlike create it neither checks the engine nor registers the object
     * with the entity manager.
     */
    protected GameObject(World scene) {
        init(scene);
    }

    public static GameObject create(World scene) {
        return create(scene, null, null, null, null);
    }

    public static GameObject create(World scene, Vec3 position) {
        return create(scene, null, position, null, null);
    }

    public static GameObject create(World scene, String tag) {
        return create(scene, tag, null, null, null);
    }

    /**
     * Null arguments keep the defaults, so create(scene, null, pos, null, null) only moves the
     * object. The object joins the entity manager last, after tag and transform are set.
     */
    public static GameObject create(World scene, String tag, Vec3 position, Rotator rotation, Vec3 scale) {
        Preconditions.checkArgument("Engine must be initialized!", scene.engine.isInitialized());

        scene.assertMainThread();
        GameObject object = new GameObject(scene);
        if (tag != null) {
            object.tag = tag;
        }
        if (position != null) {
            object.transform.position.set(position);
        }
        if (rotation != null) {
            object.transform.rotation.copyFrom(rotation);
        }
        if (scale != null) {
            object.transform.scale.set(scale);
        }

        scene.getEntityManager().addEntity(object);

        return object;
    }

    private void init(World scene) {
        scene.assertMainThread();

        this.scene = scene;
        this.ownedObjects = new ArrayList(0);
        this.properties = new ArrayList(0);
        this.tickables = new ArrayList(0);

        this.transform.owner = this;
    }

    /**
     * Removes the object from its owner's child list first, so the surviving parent no longer
     * points at a destroyed child.
     */
    public static void destroy(GameObject object) {
        if (object == null) {
            Log.warning(LOG_TAG, "Cannot destroy null object!");
            return;
        }

        object.getWorld().assertMainThread();

        if (object.owner != null) {
            Log.debug(LOG_TAG, "Destoying object: " + object + "that has owner! Removing it from the owner's list of entities!");
            object.owner.ownedObjects.remove(object);
            object.owner = null;
        }

        destroyRecursive(object);
    }

    /**
     * The transform field already holds the single Transform, so adding another is rejected. An
     * untagged object takes its tag from its first property, e.g. adding a CameraProperty to it
     * sets the tag "CameraProperty".
     */
    private void validateProperty(Property newProp) {
        if (newProp instanceof Transform) {
            throw new IllegalArgumentException("Only one transform per entity is allowed!");
        }
        if (tag == null) {
            tag = newProp.getClass().getSimpleName();
        }
    }

    /**
     * Performs top-down destroy
     * ex. owned objects,
     * properties,
     * renderables in scene
     * game object itself
     */
    private static void destroyRecursive(GameObject gameObject) {
        // destroys owned objects
        for (int i = 0, s = gameObject.ownedObjects.size(); i < s; i++) {
            // Children go first, so the tree is torn down depth first. Each child's markDestroyed
            // clears its own child list afterwards.
            destroyRecursive((GameObject) gameObject.ownedObjects.get(i));
        }
        Log.debug(LOG_TAG, "Destroying game object: " + gameObject);

        // detaches all properties
        for (int i = 0, s = gameObject.properties.size(); i < s; i++) {
            Property property = (Property) gameObject.properties.get(i);
            property.onDetach();
        }

        // Mirrors addProperty, which registered each EffectNode with the entity manager.
        if (gameObject.hasRenderables()) {
            List<EffectNode> renderables = gameObject.getRenderables();
            for (EffectNode effectNode : renderables) {
                gameObject.scene.getEntityManager().removeProperty(effectNode);
            }
        }

        gameObject.scene.getEntityManager().removeEntity(gameObject);
        gameObject.markDestroyed();
    }

    private void markDestroyed() {
        // Decrements the world's shared instance counter and logs the new value. The object stays
        // in memory and is only flagged inactive and unlinked.
        Log.debug(LOG_TAG, "Instance of game object destroyed (No GC). Instances: " + scene.counter.decrementAndGet() + " Object: " + this);
        this.active = false;
        this.ownedObjects.clear();
        this.owner = null;
    }

    /**
     * Order matters. setOwner throws if the property already belongs to an object, before any list
     * is changed. onAttach runs before the property enters the lists, so it can read owner fields
     * such as the transform.
     */
    public Property addProperty(Property newProp) {

        validateProperty(newProp);
        newProp.setOwner(this);
        newProp.onAttach();
        properties.add(newProp);
        if (newProp instanceof Updatable) {
            Updatable updatable = (Updatable) newProp;
            tickables.add(updatable);
        }
        if (newProp instanceof EffectNode) {
            EffectNode effectNode = (EffectNode) newProp;
            scene.getEntityManager().addProperty(effectNode);
        }

        Log.debug(LOG_TAG, "Added new property of type: " + newProp.getClass().getSimpleName());

        if (newProp instanceof EffectNode) {
            Log.debug(LOG_TAG, "Also synced scene for prop: " + newProp + " is renderable!");
        }
        return newProp;
    }

    /**
     * Returns the first property in attach order that is an instance of clazz, subclasses
     * included, or null when none matches.
     */
    public <T> T getProperty(Class<T> clazz) {
        Property property = null;
        Property tempProp;
        // TODO map optimize
        for (int i = 0, s = properties.size(); i < s; i++) {
            tempProp = (Property) properties.get(i);
            if (clazz.isInstance(tempProp)) {
                property = tempProp;
                break;
            }
        }

        return (T) property;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Forwards the load callback only to script properties that are active at that moment.
     */
    public void onLoaded(LoadedAssets assets, int taskId) {
        if (!hasProperty(ScriptBase.class)) {
            return;
        }
        List<ScriptBase> scripts = findProperties(ScriptBase.class);

        for (int sIndex = 0, s = scripts.size(); sIndex < s; sIndex++) {
            ScriptBase script = scripts.get(sIndex);
            if (script.isActive()) {
                script.onLoaded(assets, taskId);
            }
        }
    }

    /**
     * Leaves the previous owner's list before joining the new one, so the object sits in at most
     * one child list.
     */
    public void setOwner(GameObject newOwner) {
        Log.debug(LOG_TAG, "Setting new owner for object: " + this + " owner: " + newOwner);
        if (this.owner != null) {
            this.owner.ownedObjects.remove(this);
        }
        this.owner = newOwner;
        this.owner.ownedObjects.add(this);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Pushes the same flag onto every property and, recursively, every owned object, overwriting
     * any individual flags they had.
     */
    public void setActive(boolean active) {
        this.active = active;

        for (int i = 0, s = properties.size(); i < s; i++) {
            ((Property) properties.get(i)).setActive(active);
        }

        for (int i = 0, s = ownedObjects.size(); i < s; i++) {
            ((GameObject) ownedObjects.get(i)).setActive(active);
        }
    }

    public EntityManager getEntityManager() {
        return scene.getEntityManager();
    }

    /**
     * Builds a new list on each call, in attach order; it is empty when nothing matches.
     */
    public List findProperties(Class clazz) {
        List foundProps = new ArrayList();
        Property tempProp;
        // TODO map optimize
        for (int i = 0, s = properties.size(); i < s; i++) {
            tempProp = (Property) properties.get(i);
            if (clazz.isInstance(tempProp)) {
                foundProps.add(tempProp);
            }
        }

        return foundProps;
    }

    public World getWorld() {
        return this.scene;
    }

    public boolean hasProperty(Class clazz) {
        boolean foundProp = false;
        Property foundProperty;
        //TODO index map to optimize
        for (int i = 0, s = properties.size(); i < s; i++) {
            foundProperty = (Property) properties.get(i);
            if (clazz.isInstance(foundProperty)) {
                foundProp = true;
                break;
            }
        }

        return foundProp;
    }

    /**
     * Creates the instance through Instantiator, then takes the same path as
     * addProperty(Property).
     */
    public <T extends Property> T addProperty(Class<T> clazz) {
        return (T) addProperty((Property) Instantiator.instantiate(clazz));
    }

    public boolean isActive() {
        return this.active;
    }

    public GameObject getOwner() {
        return owner;
    }

    public List getRenderables() {
        return findProperties(EffectNode.class);
    }

    public boolean hasRenderables() {
        return hasProperty(EffectNode.class);
    }

    /**
     * Returns a copy, so callers can't add or remove entries in the internal list.
     */
    public List getProperties() {
        return new ArrayList(properties);
    }

    /**
     * Start called, only if script is active
     */
    public final void start() {
        // Only active tickables are started; inactive ones are skipped and are not started again
        // later.
        if (tickables.isEmpty()) {
            return;
        }

        Property tempProp;
        for (int i = 0, s = tickables.size(); i < s; i++) {
            tempProp = (Property) tickables.get(i);
            if (tempProp.isActive()) {
                tempProp.start();
            }
        }
    }

    public void update() {
        if (tickables.isEmpty()) {
            return;
        }

        for (int i = 0, s = tickables.size(); i < s; i++) {
            Property tempProp = (Property) tickables.get(i);
            if (tempProp.isActive()) {
                tempProp.update();
            }
        }
    }

    public void lateUpdate() {
        if (!hasProperty(ScriptBase.class)) {
            return;
        }

        List<ScriptBase> scripts = findProperties(ScriptBase.class);
        for (int i = 0, s = scripts.size(); i < s; i++) {
            ScriptBase script = scripts.get(i);
            if (script.isActive()) {
                script.onDisable();
            }
        }
    }

    public void stop() {
        if (!hasProperty(ScriptBase.class)) {
            return;
        }

        List<ScriptBase> scripts = findProperties(ScriptBase.class);

        for (int i = 0, s = scripts.size(); i < s; i++) {
            ScriptBase script = scripts.get(i);
            if (script.isActive()) {
                script.onEnable();
            }
        }
    }

    @Override
    public String toString() {
        // The owner appears only by tag, because printing the owner whole would list this object
        // again among its owned objects.
        return "GameObject{" +
                "mTag='" + tag + '\'' +
                ", mOwner=" + (owner != null ? owner.getTag() : "null") +
                ", mOwnedObjects=" + ownedObjects +
                ", mProperties=" + properties +
                ", mTickables=" + tickables +
                ", mTransform=" + transform +
                ", mActive=" + active +
                '}';
    }
}
