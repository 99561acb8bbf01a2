/*
 * Handles the crash screen's send button by opening a chooser for the prepared email intent; if no
 * app can take the intent, a short toast says so.
 */
package user.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import creative.landscape.daynight.full.R;

class EmailSendListener implements View.OnClickListener {
    final ExceptionHandlerActivity activity;
    final Intent intent;

    EmailSendListener(ExceptionHandlerActivity activity, Intent intent) {

        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(View view) {
        // The flag is cleared before sending, so the report is not offered again even if the
        // chooser fails or is cancelled.
        activity.clearErrorFlag();
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_email)));
        } catch (Exception e) {
            // Showing the toast can fail too, and that failure is swallowed so the click never
            // crashes the crash screen.
            try {
                Toast.makeText(activity, R.string.cannot_start_email_intent, Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {
            }
        }

    }
}
