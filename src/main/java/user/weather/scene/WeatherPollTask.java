/*
 * A coroutine step for WeatherPoller. It asks WeatherRequestService for an update when a refresh
 * is flagged or refreshInterval has passed. Then, on every step, it copies the weather stored in
 * the application preferences into the scene's wind, cloud and rain fields. It skips that copy
 * when the stored state is null or marked as an error.
 */
package user.weather.scene;

import app.application.GameApplication;
import app.util.Log;
import app.scene.api.coroutine.Coroutine;
import user.weather.WeatherRequestService;
import user.weather.WeatherState;

class WeatherPollTask implements Coroutine {

    final WeatherPoller owner;

    WeatherPollTask(WeatherPoller owner) {
        this.owner = owner;
    }

    @Override
    public int step() {
        if (owner.refreshRequested || owner.needsRefresh
                || owner.time.getRealTime() - owner.lastFetchTime > owner.refreshInterval) {
            // Both flags are cleared and the timestamp is reset together, so an explicit request
            // or the initial refresh triggers only one request. The next timed request comes
            // refreshInterval later.
            owner.lastFetchTime = owner.time.getRealTime();
            Log.debug(WeatherPoller.TAG, "Attempting to retrieve weather data!");
            owner.needsRefresh = false;
            owner.refreshRequested = false;
            WeatherRequestService.requestWeatherUpdate();
        }

        // This read runs on every step, whether or not a request was just sent, so a reply that
        // arrives later is picked up within one poll period.
        WeatherState prim = (WeatherState) GameApplication.getPrefs().getObject(
                "s,msxcd/.fs./sd", WeatherState.class);

        if (prim != null) {
            if (!prim.errorInRequest) {
                owner.scene.windStrength = prim.windPower;
                owner.scene.cloudCover = prim.cloudDensity;
                owner.scene.rainAmount = prim.rainDensity;
            } else {
                Log.warning(WeatherPoller.TAG, "Error in primary weather request! Not settings new weather!");
            }
        } else {
            Log.warning(WeatherPoller.TAG, "Pending update with null primary weather! Fix!");
        }

        return 5000;
    }

}
