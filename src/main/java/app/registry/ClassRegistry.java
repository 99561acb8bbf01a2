/*
 * Lazily restores the chosen class name from preferences on first getInstance, defaulting to
 * ClassNameHolder's value. It resolves that name to a Class and creates ActionQueue instances of
 * it on demand.
 */
package app.registry;

import app.actions.ActionQueue;
import app.application.GameApplication;

public class ClassRegistry {

    private static ClassRegistry instance = new ClassRegistry();

    private static boolean needsLoad = true;

    private static ClassNameHolder cache;


    private Class type;

    public static ClassRegistry getInstance() {
        if (needsLoad) {
            // Runs only once because needsLoad is cleared below; later calls return the same
            // instance without reading preferences.
            cache = (ClassNameHolder) GameApplication.getPrefs().getObject(ClassNameHolder.class);
            if (cache == null) {
                cache = new ClassNameHolder();
            }
            instance.setType(cache.className);
            needsLoad = false;
        }

        return instance;
    }

    public ActionQueue create() {
        try {
            // Needs a public no-argument constructor. Any failure, including a type that is not an
            // ActionQueue, becomes an IllegalStateException naming the class.
            return ((ActionQueue) type.newInstance());
        } catch (Exception ex) {
            throw new IllegalStateException("class: " + type);
        }
    }

    public void setType(Class type) {
        // Relies on cache, which getInstance creates first. Both setters keep the holder's name in
        // step with the active type.
        this.cache.className = type.getCanonicalName();
        this.type = type;
    }

    public void setType(String className) {
        this.cache.className = className;
        try {
            this.type = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("classname: " + className);
        }
    }

}
