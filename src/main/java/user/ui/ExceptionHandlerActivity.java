/*
 * Shows a stored crash report and lets the user email it or dismiss it. onCreate reads the error
 * flag, the error text and the thread kind from the error preferences, adds device data, then
 * shows the result and builds a mailto intent with it as the body. The send button, the decline
 * button and the back key all clear the error flag through clearErrorFlag, so a recorded crash is
 * offered only until the user acts on it.
 */
package user.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import app.application.GameApplication;
import app.crash.ThreadKind;
import creative.landscape.daynight.full.R;

public class ExceptionHandlerActivity extends Activity {

    private static final String TAG = ExceptionHandlerActivity.class.getSimpleName().toUpperCase();

    private Intent createEmailIntent(String message) {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "crash-reports@mail.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Live Wallpaper Exception 12 1.21");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        return intent;
    }

    /**
     * Package-private so the button listeners can share it; commit blocks until the flag is
     * written, so it is off before the activity finishes.
     */
    final void clearErrorFlag() {
        SharedPreferences prefs = GameApplication.getErrorPrefs();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("haderr", false);
        edit.commit();
    }

    /**
     * Each value fills one labelled line in order, and the block is appended after the exception
     * text.
     */
    private String buildDeviceInfo() {
        return String.format("\n\nDevice data: \n" +
                        "\tOs version: %s\n" +
                        "\tAPI Level: %s\n" +
                        "\tDevice: %s\n" +
                        "\tModel: %s\n" +
                        "\tProduct: %s\n" +
                        "\tBrand: %s\n" +
                        "\tManufacturer: %s\n",
                System.getProperty("os.version"), android.os.Build.VERSION.SDK, android.os.Build.DEVICE,
                android.os.Build.MODEL, android.os.Build.PRODUCT, android.os.Build.BRAND,
                android.os.Build.MANUFACTURER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception);

        boolean hadException = GameApplication.getErrorPrefs().getBoolean("haderr", false);
        // finish only schedules the close, so the rest of onCreate still builds the view; with the
        // flag off, the screen closes right away.
        if (!hadException) {
            finish();
        }
        String exceptionStr = GameApplication.getErrorPrefs().getString("errstor", "");
        // The stored thread kind defaults to UI; Enum.valueOf throws IllegalArgumentException if
        // the stored name is not a ThreadKind constant.
        final String toSend = "\n\nException handler: " + ThreadKind.valueOf(GameApplication.getErrorPrefs().getString("tystor", ThreadKind.UI.name())) + "\n\nException: " + exceptionStr + buildDeviceInfo();

        final Intent sendIntent = createEmailIntent(toSend);

        TextView textView = findViewById(R.id.text_exception);
        // The same text appears on screen and in the email body, so the user sees exactly what
        // would be sent.
        textView.setText(toSend);

        Button btn = findViewById(R.id.button_send);
        btn.setOnClickListener(new EmailSendListener(this, sendIntent));

        Button btnNo = findViewById(R.id.button_send_no);
        btnNo.setOnClickListener(new DismissListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            // Back counts as a dismissal: the flag is cleared, and returning true consumes the key
            // so the default back handling is skipped.
            case KeyEvent.KEYCODE_BACK: {
                clearErrorFlag();
                finish();
                result = true;
                break;
            }
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
