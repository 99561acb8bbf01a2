/*
 * Holds the state of a gradual weather change for a WeatherScene: the two snapshots being blended,
 * the two progress values, the switch timing and the switching flag. onCreate records the real
 * time and starts a WeatherCycleTask, which reads and writes these package fields directly;
 * onDestroy stops that task.
 */
package user.weather.scene;

import app.scene.api.coroutine.Coroutine;
import app.scene.component.ScriptBase;

public class WeatherCycle extends ScriptBase {

    final static String TAG = WeatherCycle.class.getSimpleName().toUpperCase();

    WeatherSnapshot fromState, toState;
    float lastSwitchTime, progress, rainProgress;

    /**
     * This value is compared with differences of time.getRealTime(), so a switch can begin once
     * 600 real-time units have passed.
     */
    public int switchInterval = 10 * 60;
    public float switchSpeed = 0.2f;
    boolean switching = false;

    Coroutine switchTask = new WeatherCycleTask(this);

    public WeatherScene scene;

    public WeatherCycle(WeatherScene scene) {
        this.scene = scene;
    }

    @Override
    public void onCreate() {
        lastSwitchTime = time.getRealTime();
        startCoroutine(switchTask);
    }

    @Override
    public void onDestroy() {
        stopCoroutine(switchTask);
    }

}
