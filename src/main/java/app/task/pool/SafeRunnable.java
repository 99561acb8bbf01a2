/*
 * Wraps a pool task so that any RuntimeException it throws is caught and dropped here instead of
 * reaching the worker thread.
 */
package app.task.pool;

class SafeRunnable implements Runnable {

    // STATE ::

    final ThreadPool pool;
    final Runnable    task;

    // CONSTRUCTION ::

    SafeRunnable(ThreadPool pool, Runnable task) {
        this.pool = pool;
        this.task = task;
    }

    // TASK ::

    @Override
    public void run() {
        try {
            task.run();
        } catch (RuntimeException e) {
        }
    }

}
