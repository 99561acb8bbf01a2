/*
 * Polls each step. Once more than spawnInterval has passed since the last attempt, it rereads the
 * spawn chance from the settings store and rolls for a stork. A roll can succeed only while the
 * single stork entity is inactive. Medium or heavy rain then cancels the spawn.
 */
package user.birds;

import app.math.RandomUtils;
import app.module.ModuleManager;
import app.module.settings.SettingsStore;
import app.scene.api.coroutine.Coroutine;
import app.util.Log;

class StorkSpawnTask implements Coroutine {
    final StorkSpawner owner;

    StorkSpawnTask(StorkSpawner owner) {
        this.owner = owner;
    }

    @Override
    public int step() {
        if(owner.time.getTime() - owner.lastSpawnTime > owner.spawnInterval) {
            // The timer resets on every attempt, including failed rolls, so attempts are at least
            // spawnInterval apart.
            owner.lastSpawnTime = owner.time.getTime();
            owner.spawnChance = ModuleManager.getInstance().getModule(SettingsStore.class)
                    .getFloat("STOKAPPCHANC");
            Log.debug(StorkSpawner.TAG, "Change of storking: " + owner.spawnChance);
            if (!owner.storkEntity.active && RandomUtils.nextFloat() < owner.spawnChance) {
                switch (owner.weather.getRainIntensity()) {
                    case MEDIUM:
                    case HEAVY:
                        Log.debug(StorkSpawner.TAG, "Cannot spawn stork! Too much rain!");
                        // The early return skips activation. lastSpawnTime is already updated, so
                        // the next roll still waits a full interval.
                        return 500;
                    default:
                        Log.debug(StorkSpawner.TAG, "Spawning stork!");
                        owner.spawnStork();
                        owner.storkEntity.setActive(true);
                }
            }
        }
        return 1000;
    }
}
