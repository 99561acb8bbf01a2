/*
 * Holds the settings for spawning groups: batch and per-spawn delay ranges, flock size and start,
 * spawn point sets, and flags for owner position, interpolation and a light-rain limit. The
 * spawning itself runs in a LightningSpawner coroutine built with this controller. That coroutine
 * is started on create and stopped on destroy. The package-visible pendingSpawns and position
 * fields are not touched within this class.
 */
package user.birds;

import app.math.Vec2;
import app.math.Vec3;
import app.scene.api.coroutine.Coroutine;
import app.scene.component.ScriptBase;
import user.weather.scene.WeatherScene;

public class FlockController extends ScriptBase {

    public PlacementCallback spawnCallback;
    public int flockSize = 4;
    public int flockStart = 0;
    public Vec2 batchDelayRange = new Vec2(1,5);
    public Vec2 spawnDelayRange = new Vec2(0.1f,0.3f);


    public boolean spawnAtOwner = true;
    public boolean interpolate = false;
    public boolean lightRainOnly = true;

    public Vec3[] spawnPoints;
    public Vec3[] altSpawnPoints;

    int pendingSpawns;

    WeatherScene weather;
    Vec3 position = new Vec3();

    public Coroutine updater = new LightningSpawner(this);

    final static String TAG = FlockController.class.getSimpleName().toUpperCase();

    public FlockController(WeatherScene weather) {
        this.weather = weather;
    }

    @Override
    public void onCreate() {
        startCoroutine(updater);
    }

    @Override
    public void onDestroy() {
        stopCoroutine(updater);
    }

}
