/*
 * Handles the crash screen's decline button by clearing the stored error flag, so the report is
 * not shown again, and then closing the activity.
 */
package user.ui;

import android.content.SharedPreferences;
import android.view.View;

import app.application.GameApplication;

class DismissListener implements View.OnClickListener {
    final ExceptionHandlerActivity activity;

    DismissListener(ExceptionHandlerActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.clearErrorFlag();
        SharedPreferences prefs = GameApplication.getErrorPrefs();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("haderr", false);
        // commit writes synchronously, so the flag is stored before finish runs.
        edit.commit();
        activity.finish();
    }
}
