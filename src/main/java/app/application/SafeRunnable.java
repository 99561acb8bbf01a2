package app.application;

/**
 * Runs a task and swallows any exception it throws.
 */
final class SafeRunnable implements Runnable {

    final Runnable wrapped;

    SafeRunnable(Runnable wrap) {
        this.wrapped = wrap;
    }

    @Override
    public void run() {
        // Only Exception is caught; an Error such as OutOfMemoryError still reaches the thread.
        try {
            wrapped.run();
        } catch (Exception e) {
            // exceptions from the wrapped task are ignored
        }
    }
}
