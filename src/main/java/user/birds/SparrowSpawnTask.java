/*
 * Coroutine that works through a random batch of queued sparrows one per step, then queues another
 * batch after a long pause. Each step uses up one queued sparrow whether or not it is created, and
 * creation is skipped in medium or heavy rain.
 */
package user.birds;

import app.math.RandomUtils;
import app.scene.api.coroutine.Coroutine;
import app.util.Log;
import user.weather.prop.WeatherPropFactory;
import user.weather.scene.RainIntensity;

class SparrowSpawnTask implements Coroutine {
    final SparrowSpawner owner;


    SparrowSpawnTask(SparrowSpawner owner) {
        this.owner = owner;
    }

    @Override
    public int step() {
        if(owner.sparrowsQueued > 0) {
            Log.debug(SparrowSpawner.TAG, "Instantiating sparrow!");
            if(owner.weather.getRainIntensity() != RainIntensity.MEDIUM
                    && owner.weather.getRainIntensity() != RainIntensity.HEAVY) {
                WeatherPropFactory.createSparrow(owner.engine, owner.leaf, owner.owner);
            }
            else {
                Log.debug(SparrowSpawner.TAG, "Cannot instantiate sparrow! Too much rain!");
            }
            owner.sparrowsQueued--;
            // Short gap between sparrows of one batch.
            return RandomUtils.randomInt(100, 300);
        }

        // A draw of 0 means the next step only queues again, after another long pause.
        owner.sparrowsQueued = RandomUtils.randomInt(0, owner.maxSparrows+1);
        Log.debug(SparrowSpawner.TAG, "Queued "+owner.sparrowsQueued+" sparrows to instantiate.");
        //Random delay before the next batch is queued
        return RandomUtils.randomInt(10000, 15000);
    }

}
