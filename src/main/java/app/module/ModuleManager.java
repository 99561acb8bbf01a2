/*
 * Holds one instance of each registered module class in a process-wide singleton, starts and stops
 * them in registration order, and finds them by type. register creates the module through
 * Instantiator, and a module that also implements Updatable goes into a second list that update
 * walks each call, timing that pass. Modules must be registered before startAll, since startAll
 * covers only what is in the list at that moment.
 */
package app.module;

import app.scene.api.Updatable;
import app.util2.Instantiator;
import app.time.Stopwatch;

import java.util.ArrayList;
import java.util.List;

//service locator
public class ModuleManager implements Updatable {
    private static final String TAG = ModuleManager.class.getSimpleName().toUpperCase();;
    private static ModuleManager INSTANCE = new ModuleManager();

    private List modules = new ArrayList();
    private List updatables = new ArrayList();
    private long frameCount = 0;
    private Stopwatch updateTimer = new Stopwatch();
    private double lastUpdateMillis = 0;

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public void startAll() {
        int size = modules.size();

        for (int i = 0; i < size; i++) {
            ((ModuleLifecycle)modules.get(i)).start();
        }
    }

    public void register(Class moduleClass) {
        ModuleLifecycle module = (ModuleLifecycle)Instantiator.instantiate(moduleClass);

        if (modules.contains(module)) {
            throw new IllegalStateException("Module " + moduleClass + " already registered!");
        }

        modules.add(module);

        if (module instanceof Updatable) {
            updatables.add((Updatable)module);
        }
    }

    /**
     * Returns the first registered module that is an instance of the class, so asking for an
     * interface or superclass yields the earliest registered match; throws if none matches.
     */
    public <T> T getModule(Class<T> moduleClass) {
        int size = modules.size();

        for (int i = 0; i < size; i++) {
            ModuleLifecycle module = (ModuleLifecycle)modules.get(i);

            if (moduleClass.isInstance(module)) {
                return (T) module;
            }
        }

        throw new IllegalStateException("Module " + moduleClass + " has not been registered!");
    }

    public void stopAll() {
        int size = modules.size();

        for (int i = 0; i < size; i++) {
            ((ModuleLifecycle)modules.get(i)).stop();
        }
    }

    @Override
    public void update() {
        if (!updatables.isEmpty()) {
            updateTimer.start();

            int size = updatables.size();

            for (int i = 0; i < size; i++) {
                ((Updatable)updatables.get(i)).update();
            }

            // The timing covers only the updatables loop, while frameCount below advances even
            // when no module is updatable.
            lastUpdateMillis = updateTimer.elapsedMillis();
        }

        frameCount++;
    }
}
