package app.crash;

/**
 * Overrides the abstract CrashHandler for the render thread. It does not end the process.
 *
 */
public class RenderCrashHandler extends CrashHandler {

    /**
     * Create an uncaught exception handler for the render thread.
     *
     * @see Thread#getDefaultUncaughtExceptionHandler()
     * @param defaultHandler - the handler that was set before.
     */
    public RenderCrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        super(defaultHandler, ThreadKind.RENDER);
        // Stores the crash and opens the error screen, but neither calls the previous handler nor
        // exits.
        killOnCrash = false;
    }
}
