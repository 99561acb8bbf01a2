/*
 * Reuses one pre-built stork entity instead of creating new ones. StorkSpawnTask decides when to
 * spawn. spawnStork places the inactive entity at a random height on a random edge and points its
 * HoverWobble speed and x scale inward. The task then activates the entity, and HoverWobble moves
 * it until it leaves the far edge and deactivates it.
 */
package user.birds;

import app.entity.GameObject;
import app.math.RandomUtils;
import app.math.Vec3;
import app.scene.api.coroutine.Coroutine;
import app.scene.component.ScriptBase;
import user.weather.scene.WeatherScene;

public class StorkSpawner extends ScriptBase {

    public GameObject storkEntity;
    public float spawnInterval = 60f;
    public float spawnChance = 0.1f;

    Coroutine spawnTask = new StorkSpawnTask(this);
    WeatherScene weather;

    float lastSpawnTime;
    final static String TAG = StorkSpawner.class.getSimpleName().toUpperCase();

    public StorkSpawner(WeatherScene weather) {
        this.weather = weather;
    }

    /**
     * storkEntity must carry a HoverWobble. Height is drawn between heightRange.x and heightRange.y.
     */
    final void spawnStork() {
        HoverWobble hover = storkEntity.getProperty(HoverWobble.class);

        Vec3 pos = storkEntity.transform.position;
        pos.y = RandomUtils.randomRange(hover.heightRange.x, hover.heightRange.y);
        // Half the time the stork enters from +maxX: it then moves towards -x and faces that way.
        float side = RandomUtils.nextFloat() < 0.5f ? 1f : -1f;
        // Example: side 1 with maxX 2 and speed 0.7 starts at x 2 with speed -0.7 and negative x
        // scale; side -1 mirrors all three.
        hover.speed = -side * Math.abs(hover.speed);
        Vec3 scale = storkEntity.transform.scale;
        scale.x = -side * Math.abs(scale.x);
        storkEntity.transform.scale = scale;
        pos.x = side * hover.maxX;
        // baseHeight matches the drawn y so the bob is centered on the entry height.
        hover.baseHeight = pos.y;
        storkEntity.transform.position = pos;
    }

    @Override
    public void onCreate() {
        // Seeding the timer here makes the first attempt come one full interval after creation.
        lastSpawnTime = time.getTime();
        startCoroutine(spawnTask);
    }

    @Override
    public void onDestroy() {
        stopCoroutine(spawnTask);
    }

}
