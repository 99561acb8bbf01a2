/*
 * Scene that owns the butterfly spawn coroutine and the state it reads: leaf tint, weather,
 * pending count, a reused color vector and the procedural flag. The coroutine starts in onCreate
 * and stops in onDestroy. A change to PROCEDURALBUTTER is not applied inline. A ButterflyUpdater
 * is posted to the engine, and it rereads the flag when the engine runs it.
 */
package user.birds;

import app.math.Vec4;
import app.scene.api.coroutine.Coroutine;
import user.c.c.leaf.LeafTint;
import user.scenery.ListeningScene;
import user.weather.scene.WeatherScene;

public class ButterflySpawner extends ListeningScene {

    boolean procedural;
    LeafTint leafSource;
    /**
     * Pending butterflies in the current batch, owned and refilled by ButterflySpawnTask.
     */
    int butterflyCount = 0;
    WeatherScene weather;
    /**
     * One vector reused for every procedural butterfly; the task overwrites it before each
     * setColor.
     */
    Vec4 color = new Vec4();

    public int maxButterflies = 2;

    public Coroutine updater = new ButterflySpawnTask(this);

    final static String TAG = ButterflySpawner.class.getSimpleName().toUpperCase();

    public ButterflySpawner(LeafTint leaf,WeatherScene weather) {
        this.leafSource = leaf;
        this.weather = weather;
    }

    @Override
    public void onSettingChanged(String name, Object val) {
        if ("PROCEDURALBUTTER".equals(name)) {
            try {
                engine.post(new ButterflyUpdater(this));
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // procedural mirrors the PROCEDURALBUTTER setting. It is refreshed on create, on enable and
        // after each change.
        procedural = eventRegistry.getBoolean("PROCEDURALBUTTER");
        startCoroutine(updater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCoroutine(updater);
    }

    @Override
    public void onEnable() {
        procedural = eventRegistry.getBoolean("PROCEDURALBUTTER");
    }

}
