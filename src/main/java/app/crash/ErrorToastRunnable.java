/*
 * Shows a short toast from a string resource on the main thread when the error screen cannot be
 * opened; any failure is printed and logged instead of thrown.
 */
package app.crash;

import app.application.GameApplication;
import app.util.Log;
import creative.landscape.daynight.full.R;

import android.widget.Toast;

final class ErrorToastRunnable implements Runnable {

    @Override
    public void run() {
        try {
            Toast.makeText(GameApplication.getContext(), R.string.cannot_display_exception_activity, Toast.LENGTH_SHORT).show();
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.debug(CrashHandler.TAG, "Could not present toast!");
        }
    }

}
