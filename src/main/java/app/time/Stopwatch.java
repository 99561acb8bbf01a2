package app.time;

/** Measures elapsed time in milliseconds. */
public class Stopwatch {

    // STATE ::

    private long startTime = 0L;

    // WORK ::

    public void start() {
        startTime = System.nanoTime();
    }

    public float elapsedMillis() {
        // Call start first; with startTime still zero the result has no meaning.
        return (System.nanoTime() - startTime) / 1E06F;
    }
}
