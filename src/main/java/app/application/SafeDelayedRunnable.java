package app.application;

/**
 * Catches Exception only, so an Error thrown by the task still propagates.
 */
final class SafeDelayedRunnable implements Runnable {

    final Runnable wrapped;

    SafeDelayedRunnable(Runnable wrap) {
        this.wrapped = wrap;
    }

    @Override
    public void run() {
        try {
            wrapped.run();
        } catch (Exception e) {
            // exceptions from the wrapped task are ignored
        }
    }
}
