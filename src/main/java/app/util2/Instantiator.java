/*
 * Creates an object of a given class through its declared no-argument constructor, whatever that
 * constructor's visibility, and throws IllegalArgumentException when creation fails.
 */
package app.util2;

import app.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

public class Instantiator {

    private static final String TAG = Instantiator.class.getSimpleName().toUpperCase();

    public static Object instantiate(Class cls) {
        Object object = null;

        // Check for non-static inner classes.
        boolean nonStaticLocalClass = cls.isLocalClass() && !Modifier.isStatic(cls.getModifiers());
        // Only a warning is logged here; the attempt below still runs.
        if (nonStaticLocalClass) {
            Log.warning(TAG,"Trying to instantiate non-static local class: " + cls +
                    ". Instantiation for non-static inner classes is not supported.");
        }

        try {
            Constructor nonArgCtor = cls.getDeclaredConstructor();
            // Allows private and package-private constructors to be called.
            nonArgCtor.setAccessible(true);
            object = nonArgCtor.newInstance();
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
        }
        // Each reflective failure above is caught, including an exception thrown by the
        // constructor itself, so any of them surfaces here as one IllegalArgumentException naming
        // the class.
        if (object == null) {
            throw new IllegalArgumentException("Could not instantiate for: " + cls);
        }
        return object;
    }
}
