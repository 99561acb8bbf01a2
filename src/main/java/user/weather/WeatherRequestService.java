/*
 * Runs a one-shot weather refresh as a started Android service. requestWeatherUpdate starts it
 * with a request code, and onStartCommand checks that code and calls fetchWeather. fetchWeather
 * reads the stored locations, may ask the location providers for a fresh fix, builds one
 * WeatherRequest per usable location and runs a WeatherFetcher on a new thread. Results come back
 * through WeatherResultListener and ResultDispatcher to handleResults on the main thread, which
 * writes successful states into the stored locations and stops the service unless a fix is still
 * pending; pendingGps and startId carry that state between the steps.
 */
package user.weather;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;

import app.application.GameApplication;
import app.util.Log;
import creative.landscape.daynight.full.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WeatherRequestService extends Service {

    /**
     * Zero time and distance ask for updates as often as the provider gives them; the listener
     * stops updates after the first fix anyway.
     */
    private final float minDistance = 0;
    private final long minTime = 0;
    /**
     * Separate listener instances for the GPS and network providers; whichever gets a fix first
     * stops both through stopLocationUpdates.
     */
    private GpsLocationListener gpsListener = new GpsLocationListener(this);

    private GpsLocationListener networkListener = new GpsLocationListener(this);

    private LocationManager locationManager;

    /**
     * Start id of the latest accepted command; stopSelf(startId) stops the service only when no
     * newer start has arrived since then.
     */
    private int startId;

    /**
     * True from requestLocation until a fix arrives or no provider is enabled; while it is true,
     * handleResults keeps the service running and the offline retry is skipped, since the listener
     * will start the next update.
     */
    private boolean pendingGps;

    final static String TAG = WeatherRequestService.class.getSimpleName().toUpperCase();

    /**
     * Starts the service with the request code that onStartCommand accepts; any failure to start
     * is swallowed, so callers get no error.
     */
    public static void requestWeatherUpdate() {
        try {
            Intent intent = new Intent(GameApplication.getContext(), WeatherRequestService.class).putExtra("rquestcode", 0x1111);
            GameApplication.getContext().startService(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shared by all instances; holds the System.nanoTime of the last toast shown.
     */
    static long lastToastTime = 0;

    private void showToast(final int id) {
        // 120,000,000,000 ns is 120 seconds, so at most one toast is shown every two minutes and
        // later calls are only logged.
        if (System.nanoTime() - lastToastTime > 120000000000L) {
            lastToastTime = System.nanoTime();
            try {
                GameApplication.runOnMainThread(new ToastRunnable(this, id));
            } catch (Exception ignored) {
            }
        } else {
            Log.debug(TAG, "Intrusive toast! Canceling...");
        }
    }

    /**
     * Re-reads the stored locations instead of using the ones the requests were built from, so a
     * location added meanwhile has no result and is skipped, and results for removed locations are
     * ignored. Failed states never overwrite a location's lastState.
     */
    private void handleResults(Map<String, WeatherState> results) {
        Log.debug(TAG, "Request finished, updating preferences locations with: " + results);
        WeatherStoredLocations settings = (WeatherStoredLocations) GameApplication.getPrefs().getObject(WeatherStoredLocations.class);
        WeatherStoredLocation[] locations = settings.locations;

        boolean found = false;

        for (WeatherStoredLocation location : locations) {
            WeatherState weatherState = results.get(location.uuid);
            if (weatherState == null) {
                Log.debug(TAG, "UUID: " + location.uuid + " for location: " + location + " not found. Probably location did not existed when we launched the request.");
                continue;
            }
            Log.debug(TAG, "UUID: " + location.uuid + " found: " + weatherState);
            if (!weatherState.errorInRequest) {
                Log.debug(TAG, "Updated location stored: " + location + " with data: " + weatherState);
                found = true;
                location.lastState = weatherState;

                //fast path, primary location is updated
                if (location.primary) {
                    Log.debug(TAG, "Updated primary weather to: " + weatherState);
                    // Written under its own key as soon as it is found, before the full settings
                    // object is saved below.
                    GameApplication.getPrefs().putObject("s,msxcd/.fs./sd", weatherState);
                }
            } else {
                Log.warning(TAG, "Error in request: " + weatherState + ". Not updated!");
            }
        }

        // Settings are saved only when at least one location got a good state; if every request
        // failed, the stored data stays as it was.
        if (found) {
            Log.debug(TAG, "Updating preferences with fresh data! Had at leas one location that did not had an error!");
            GameApplication.getPrefs().putObject(settings);
        } else {
            Log.debug(TAG, "All locations were wrong, not updating the preferences");
        }

        // Clears the in-flight flag that fetchWeather set before starting the fetcher thread, even
        // when every request failed.
        GameApplication.getPrefs().putBoolean("dsa.f,sd/.f", false);

        // With a fix pending, the service stays alive so the location listener can still receive
        // it.
        if (!pendingGps) {
            Log.debug(TAG, "Received state without pending gps, we can safely shut down!");
            stopSelf(startId);
        } else {
            Log.debug(TAG, "Received states with pending gps, we don't have to shut down");
        }
    }

    // Lets the result dispatcher reach the private result handler.
    static void deliverResults(WeatherRequestService service, Map<String, WeatherState> results) {
        service.handleResults(results);
    }

    /**
     * Builds and launches one fetch covering every stored location that has coordinates;
     * phone-based locations use the last saved fix instead of their own latitude and longitude.
     */
    private void fetchWeather() {

        WeatherStoredLocations settings = (WeatherStoredLocations) GameApplication.getPrefs().getObject(WeatherStoredLocations.class);
        WeatherStoredLocation[] locations = settings.locations;

        // With no stored locations it shows a toast and stops at once, without making any fetch or
        // location request.
        if (locations.length == 0) {
            showToast(R.string.error_locations_empty);
            stopSelf(startId);
            return;
        }

        long lastLocationUpdate = GameApplication.getPrefs().getLongOrNegOne("asdaddsfgg");

        //refresh the coordinates when they are older than 30 minutes or missing
        boolean phoneGpsBased = false;
        // Any phone-based location whose fix is older than 1,800,000,000,000 ns (1,800 s), or that
        // has no fix at all, triggers a location request; break keeps it to one request per run.
        for (int i = 0; i < locations.length; i++) {
            phoneGpsBased = locations[i].phoneGpsBased;
            if (phoneGpsBased) {
                if (Math.abs(System.nanoTime() - lastLocationUpdate) > 1800000000000L || GameApplication.getPrefs().getObject("s.s,/f.asd.f/", Coordinates.class) == null) {
                    Log.debug(TAG, "Location older than 10 minutes or null! Requesting fresh one!");
                    requestLocation();
                    break;
                }
            }
        }

        List<WeatherRequest> toFetch = new ArrayList<>();
        for (int i = 0; i < locations.length; i++) {
            WeatherStoredLocation location = locations[i];
            // The saved fix is read here, so while a new fix is pending a phone-based location
            // still uses the old one, and it is skipped only when no fix was ever stored.
            Coordinates coordinates = (Coordinates) GameApplication.getPrefs().getObject("s.s,/f.asd.f/", Coordinates.class);
            if (location.phoneGpsBased && coordinates == null) {
                Log.debug(TAG, "Could not generate request for phone based location since we don't have a last location! Updating that last location!");
                continue;
            }
            WeatherRequest request = new WeatherRequest();
            request.provider = WeatherProvider.OPEN_WEATHER_MAP;
            request.locationId = location.uuid;
            if (location.phoneGpsBased) {
                request.latitude = coordinates.latitude;
                request.longitude = coordinates.longitude;
            } else {
                request.latitude = location.latitude;
                request.longitude = location.longitude;
            }
            toFetch.add(request);
        }
        // This list is empty only when every location is phone-based and no fix exists; the
        // location request above then starts the next update once a fix arrives, unless no
        // provider is enabled.
        if (toFetch.isEmpty()) {
            Log.warning(TAG, "Could not generate any requests!");
            return;
        }

        if (!WeatherFetcher.isNetworkAvailable(GameApplication.getContext())) {
            Log.warning(TAG, "No connection available!");
            showToast(R.string.error_internet_disabled);
            //try to restart service in 5 seconds
            if (!pendingGps) {
                GameApplication.runOnMainThreadDelayed(new ServiceRestarter(this), 5000);
            }
            return;
        }

        WeatherFetcher fetcher = new WeatherFetcher(toFetch.toArray(new WeatherRequest[0]));
        WeatherResultListener listener = new WeatherResultListener(this);
        fetcher.setListener(listener);
        // Marks a fetch as in flight before the thread starts; handleResults clears it again.
        GameApplication.getPrefs().putBoolean("dsa.f,sd/.f", true);
        // The network calls run off the main thread, and the results come back through the
        // listener, which posts them to the main thread.
        new Thread(fetcher).start();
    }

    /**
     * Registers each provider separately, so if one is disabled or fails the other can still
     * deliver a fix; an exception from a provider, such as a missing location permission, counts
     * as that provider being absent.
     */
    private void requestLocation() {
        pendingGps = true;
        boolean gpsMissing = true;
        try {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, gpsListener);
                gpsMissing = false;
            }
        } catch (Exception ignored) {
        }

        boolean netMissing = true;
        try {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, networkListener);
                netMissing = false;
            }
        } catch (Exception ignored) {
        }
        // pendingGps is reset so that handleResults can stop the service and the offline retry can
        // still run.
        if (gpsMissing && netMissing) {
            //nothing will change
            pendingGps = false;
            showToast(R.string.error_location_disabled);
        }
    }

    /**
     * Called by the location listener on the first fix; each removal is tried on its own so that a
     * failure on one listener does not keep the other registered.
     */
    final void stopLocationUpdates() {
        pendingGps = false;
        try {
            locationManager.removeUpdates(gpsListener);
        } catch (Exception ignored) {
        }

        try {
            locationManager.removeUpdates(networkListener);
        } catch (Exception ignored) {
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any onStartCommand, so requestLocation and stopLocationUpdates
        // always find this manager set.
        locationManager = (LocationManager) GameApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.debug(TAG, "Service started with intent: " + intent);
        // A null intent carries no request code, so nothing is fetched for it.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        int intExtra = intent.getIntExtra("rquestcode", -1);
        // Only the code set by requestWeatherUpdate starts a fetch; any other code, or a missing
        // one (read as -1), stops the service.
        if (intExtra == 0x1111) {
            Log.debug(TAG, "Requesting location weather and location!");
            // Stored before fetchWeather runs, so every later stopSelf call uses this command's
            // id.
            this.startId = startId;
            fetchWeather();
        } else {
            Log.warning(TAG, "Bad request, shutting down service");
            stopSelf(startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
