package app.crash;

import app.application.GameApplication;
import app.util.Log;
import user.ui.ExceptionHandlerActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Handles a crash. The error is saved in the {@link GameApplication#getErrorPrefs()} and the error screen is opened;
 * {@link #checkPreviousError()} opens it again on the next start.
 */
public abstract class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Package-private so that ErrorToastRunnable can log under the same tag.
     */
    static final String TAG = CrashHandler.class.getSimpleName().toUpperCase();
    private Thread.UncaughtExceptionHandler defaultHandler;
    protected boolean killOnCrash = true;
    private ThreadKind threadKind;

    /**
     * Create an uncaught exception handler.
     *
     * @see Thread#getDefaultUncaughtExceptionHandler()
     * @param defaultHandler - the handler that was set before, called after the crash is stored.
     * @param kind - for which thread is this created (gl or ui)
     */
    protected CrashHandler(Thread.UncaughtExceptionHandler defaultHandler, ThreadKind kind) {
        this.defaultHandler = defaultHandler;
        threadKind = kind;
    }

    private static Intent createErrorIntent(Context context) {
        Intent intent = new Intent(context, ExceptionHandlerActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context such as the
        // Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Checks if we have a crash stored and if so shows the error screen.
     */
    public static void checkPreviousError() {
        // Reads the flag written by uncaughtException. getErrorPrefs is null before
        // GameApplication.onCreate, so this must run after it.
        boolean hasError = GameApplication.getErrorPrefs().getBoolean("haderr", false);

        if (hasError) {
            showErrorActivity();
        }
    }

    /*
     * Opens the error screen, or shows a toast if it cannot be opened.
     */
    private static void showErrorActivity() {
        try {
            Intent intent = createErrorIntent(GameApplication.getContext());
            GameApplication.getContext().startActivity(intent);
        } catch (Exception e) {
            try {
                // Falls back to a toast on the main thread. If even posting fails, the failure is
                // only logged.
                GameApplication.runOnMainThread(new ErrorToastRunnable());
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.debug(TAG, "Could not present toast!");
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter textWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(textWriter);
        exception.printStackTrace(printWriter);
        String stackTrace = textWriter.toString();
        printWriter.close();

        SharedPreferences.Editor editor = GameApplication.getErrorPrefs().edit();
        editor.putBoolean("haderr", true);
        // The ThreadKind name is stored, so its constants must keep their names.
        editor.putString("tystor", threadKind.name());
        editor.putString("errstor", stackTrace);
        // commit writes synchronously, so the report is saved before the process may end below.
        editor.commit();

        showErrorActivity();
        // With killOnCrash false, only the crashed thread ends and the process keeps running.
        if ( killOnCrash ) {
            // Hand off to the previous handler. Without one, the process exits with status 0.
            if (defaultHandler != null) {
                Log.debug(TAG, "Old exception handler invoked.");
                // if there was a previous handler, we'll call that one too
                defaultHandler.uncaughtException(thread, exception);
            } else {
                Log.debug(TAG, "System exit invoked.");
                // exit the application
                System.exit(0);
            }
        }
    }

}
