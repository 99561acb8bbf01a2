/*
 * Starts a WeatherPollTask on create and stops it on destroy, sharing with it the fetch timestamp,
 * the interval and the two refresh flags. Both flags start true, so the first step requests
 * weather straight away.
 */
package user.weather.scene;

import app.scene.api.coroutine.Coroutine;
import app.scene.component.ScriptBase;

public class WeatherPoller extends ScriptBase {

    final static String TAG = WeatherPoller.class.getSimpleName().toUpperCase();

    float lastFetchTime;
    float refreshInterval = 5 * 60;

    // What initiated the refresh
    boolean needsRefresh = true;
    boolean refreshRequested = true;

    private Coroutine fetchTask = new WeatherPollTask(this);

    WeatherScene scene;

    public WeatherPoller(WeatherScene scene) {
        this.scene = scene;
    }

    @Override
    public void onCreate() {
        startCoroutine(fetchTask);
    }

    @Override
    public void onDestroy() {
        stopCoroutine(fetchTask);
    }

    /**
     * Only sets a flag; the fetch happens on the poll task's next step.
     */
    public void requestRefresh() {
        refreshRequested = true;
    }

}
