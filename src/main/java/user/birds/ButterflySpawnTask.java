/*
 * Runs as the butterfly spawner's coroutine and spends butterflyCount one butterfly per step with
 * a short random delay, then draws a new batch size and waits a long random delay. Every step
 * reads state straight off the owning ButterflySpawner: its weather, its procedural flag, its
 * shared color and the count. When procedural is set, one butterfly is made and given a random
 * color and its own LeafController. Otherwise the factory's createButterflies is called.
 */
package user.birds;

import app.effect.particle.FrameAnimation;
import app.math.RandomUtils;
import app.scene.api.coroutine.Coroutine;
import app.util.Log;
import user.c.c.leaf.LeafController;
import user.weather.prop.WeatherPropFactory;

class ButterflySpawnTask implements Coroutine {
    final ButterflySpawner owner;


    ButterflySpawnTask(ButterflySpawner owner) {
        this.owner = owner;
    }

    @Override
    public int step() {
        // Rain above 0.1 skips creation, but the count is still decremented below.
        if(owner.butterflyCount > 0) {
            if(owner.weather.getRainAmount() > 0.1f) {
                Log.debug(ButterflySpawner.TAG, "We have some rain! Can't instantiate butterfly!");
            }
            else if(owner.procedural) {
                FrameAnimation anim = WeatherPropFactory.createGenericButterfly(owner.engine, owner.leafSource, owner.transform.position, owner.owner);
                // The random RGB with alpha 1 is set before LeafController is added, since
                // LeafController copies the animation's color as its base color.
                owner.color.set(RandomUtils.nextFloat(), RandomUtils.nextFloat(), RandomUtils.nextFloat(), 1);
                anim.setColor(owner.color);
                anim.getOwner().addProperty(new LeafController(owner.leafSource));
            }
            else {
                WeatherPropFactory.createButterflies(owner.engine, owner.leafSource, owner.transform.position, owner.owner);
            }
            // The count drops whether or not a butterfly was made, so rain uses up a queued
            // butterfly rather than delaying it.
            owner.butterflyCount--;
            return RandomUtils.randomInt(100, 300);
        }

        // A draw of 0 skips a whole cycle, because the next step lands here again after another
        // long delay.
        owner.butterflyCount = RandomUtils.randomInt(0, owner.maxButterflies+1);
        //Random delay before the next batch is queued
        return RandomUtils.randomInt(7000, 10000);
    }

}
