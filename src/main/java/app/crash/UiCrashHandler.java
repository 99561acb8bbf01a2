package app.crash;

/**
 * Overrides the abstract CrashHandler for the ui thread.
 *
 */
public class UiCrashHandler extends CrashHandler {

    public UiCrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        super(defaultHandler, ThreadKind.UI);
        // After storing the crash, it hands off to the previous handler or exits the process.
        killOnCrash = true;
    }
}
