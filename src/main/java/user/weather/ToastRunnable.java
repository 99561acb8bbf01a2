/*
 * Shows a short toast with the given string resource through the application context; the service
 * posts it to the main thread, and any failure is ignored.
 */
package user.weather;

import android.widget.Toast;

import app.application.GameApplication;

class ToastRunnable implements Runnable {

    final WeatherRequestService service;
    final int messageResId;

    ToastRunnable(WeatherRequestService service, int messageResId) {

        this.service = service;
        this.messageResId = messageResId;
    }

    @Override
    public void run() {
        try {
            Toast.makeText(GameApplication.getContext(), messageResId, Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
    }
}
