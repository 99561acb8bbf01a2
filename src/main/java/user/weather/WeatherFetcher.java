/*
 * Fetches weather for a fixed batch of requests, making one blocking HTTP call after another on
 * the thread that runs it, and passes all states at once to the listener set by setListener. Each
 * result sits at the same index as its request, and a failed call still yields a state, marked
 * with errorInRequest. isNetworkAvailable is a separate check that the caller makes before
 * starting the fetch.
 */
package user.weather;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.Log;
import app.util2.Preconditions;
import input.locale.InputUtils;

public class WeatherFetcher implements Runnable {

    private WeatherCallback listener;

    private static final String TAG = WeatherFetcher.class.getSimpleName().toUpperCase();

    public WeatherFetcher(WeatherRequest[] requests) {
        Preconditions.checkNoneNull(requests);
        Preconditions.checkMinIndex(0, requests.length);
        this.requests = requests;
    }

    private WeatherState fetch(String url, WeatherProvider provider) {
        Log.debug(TAG, "Requesting weather with url: " + url);
        WeatherState state = new WeatherState();
        // Marked as failed up front and cleared only after the reader has updated the state, so an
        // exception from the URL, the connection or parsing returns a state flagged as an error,
        // possibly partly filled.
        state.errorInRequest = true;

        try {
            URL obj = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            InputStream inputStream = conn.getInputStream();
            WeatherResponseReader reader = new WeatherResponseReader(provider, inputStream);
            reader.updateState(state);
            state.errorInRequest = false;
            inputStream.close();
        } catch (Exception ignored) {
        }
        return state;
    }

    private WeatherRequest[] requests;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void setListener(WeatherCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        WeatherState[] result = new WeatherState[requests.length];

        for (int i = 0; i < requests.length; i++) {
            WeatherRequest request = requests[i];
            String lang = InputUtils.getLanguage();
            // Only it and de are passed through; every other language falls back to en.
            if (!lang.equals("it") && !lang.equals("de")) {
                lang = "en";
            }
            // The provider's template takes latitude, longitude and language in that order.
            String url = String.format(request.provider.getUrlTemplate(), request.latitude, request.longitude, lang);
            WeatherState state = fetch(url, request.provider);
            result[i] = state;
        }
        // Without a listener the whole batch is fetched and then dropped with only a warning.
        if (listener != null) {
            listener.onWeatherResult(requests, result);
        } else {
            Log.warning(TAG, "Forgot to add listener?");
        }
    }
}
