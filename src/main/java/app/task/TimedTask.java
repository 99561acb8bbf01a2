/*
 * Abstract Runnable whose run executes the subclass's doWork and then marks the task finished.
 * stop only raises a flag, which doWork must poll through isStopped.
 */
package app.task;

public abstract class TimedTask implements Runnable {

    // CONSTANTS ::

    private static final String NAME = TimedTask.class.getSimpleName().toUpperCase();

    // STATE ::

    private volatile boolean stopped  = false;
    /**
     * Set in a finally block, so it turns true even when doWork throws. It is volatile so other
     * threads see the change.
     */
    private volatile boolean finished = false;

    private float elapsed = 0f;

    private float step = 1f;

    // CONFIG ::

    public void stop() {
        stopped = true;
    }

    protected void setStep(float step) {
        this.step = step;
    }

    // WORK ::

    protected abstract void doWork();

    protected void advance() {
        // Adds step, 1 by default, on each call; with setStep(0.5f), three calls give 1.5.
        elapsed += step;
    }

    // STATE ::

    public boolean isFinished() {
        return finished;
    }

    public boolean isStopped() {
        return stopped;
    }

    // TASK ::

    @Override
    public void run() {
        try {
            doWork();
        } finally {
            finished = true;
        }
    }
}
