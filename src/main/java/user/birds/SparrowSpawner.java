/*
 * Holds the state that SparrowSpawnTask reads and writes: the queued count, weather for its rain
 * check and the leaf tint passed to each sparrow. maxSparrows bounds each batch. The task runs
 * from onCreate to onDestroy.
 */
package user.birds;

import app.scene.api.coroutine.Coroutine;
import app.scene.component.ScriptBase;
import user.c.c.leaf.LeafTint;
import user.weather.scene.WeatherScene;

public class SparrowSpawner extends ScriptBase {

    int sparrowsQueued;
    Coroutine spawnTask = new SparrowSpawnTask(this);
    WeatherScene weather;
    LeafTint leaf;

    final static String TAG = SparrowSpawner.class.getSimpleName().toUpperCase();

    public int maxSparrows = 4;

    public SparrowSpawner(LeafTint leaf, WeatherScene weather) {
        this.weather = weather;
        this.leaf = leaf;
    }

    @Override
    public void onCreate() {
        startCoroutine(spawnTask);
    }

    @Override
    public void onDestroy() {
        stopCoroutine(spawnTask);
    }
}
