/*
 * Static thread helpers. Both sleep methods return early and silently if the thread is
 * interrupted.
 */
package app.task.thread;

/** Thread helpers. */
public class Threads {

    public static long currentId() {
        return Thread.currentThread().getId();
    }

    public static void sleep(long millis) {
        try { Thread.sleep(millis); } catch (InterruptedException ignorable) {}
    }

    public static void pause() {
        try { Thread.sleep(5L); } catch (InterruptedException ignorable) {}
    }
}
