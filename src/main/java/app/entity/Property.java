package app.entity;

import app.util.Log;

/**
 * Base for components attached to a GameObject; owner is set once by GameObject.addProperty,
 * followed by onAttach.
 */
public abstract class Property {

    private static final String TAG = Property.class.getSimpleName().toUpperCase();

    public GameObject owner;
    private boolean active = true;

    protected Property() {

    }

    public GameObject getOwner() {
        return owner;
    }

    /**
     * The first owner sticks. A second call throws, so one property instance can belong to only
     * one object.
     */
    protected void setOwner(GameObject owner) {
        if (this.owner != null) {
            Log.warning(TAG, "Property owner already set! Immutable!");
            throw new IllegalArgumentException();
        } else {
            this.owner = owner;
        }
    }

    /**
     * Only flips this flag. GameObject checks it before calling start, update or script hooks.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public boolean isActive() {
        return active;
    }

    public void start() {

    }

    public void update() {

    }

    @Override
    public String toString() {
        return "Property{" +
                "owner=" + owner.getTag() +
                ", type=" + getClass().getSimpleName() +
                ", active=" + active +
                '}';
    }
}
