package app.task.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Fixed size thread pool protected against app crashes. */
public class ThreadPool {

    // STATE ::

    private ExecutorService executor = Executors.newFixedThreadPool(2);

    // CONSTRUCTION ::

    private ThreadPool() {}

    // CREATE ::

    public static ThreadPool create() {
        return new ThreadPool();
    }

    // ACCESS ::

    public ExecutorService getExecutor() {
        return executor;
    }

    // WORK ::

    public void execute(Runnable runnable) {
        // Wraps the task so a RuntimeException ends it quietly; work sent to getExecutor directly
        // is not wrapped.
        executor.execute(new SafeRunnable(this, runnable));
    }

}
