package user.birds;

/**
 * Coroutine that places flock entities at random frame points. The int it returns is a seconds
 * value from a range scaled to milliseconds, so 1.5 gives 1500.
 */
class LightningSpawner implements app.scene.api.coroutine.Coroutine {

    final FlockController owner;

    LightningSpawner(FlockController flock){
        this.owner=flock;
    }

    @Override
    public int getId() {
        int turnMs;

        // While frameIndex is positive, each run places one entity and decrements the count. At
        // zero it draws a new count instead and places nothing.
        if (this.owner.frameIndex > 0) {
            if (owner.wrap) {
                owner.position.set(owner.transform.position);
            } else {
                if (owner.flipX) {

                    app.math.Vec3 frameA;
                    app.math.Vec3 frameB;

                    // Both endpoints come from the same array, chosen with even odds, so the
                    // interpolated point always lies between two points of one set.
                    if (app.math.RandomUtils.nextFloat() < 0.5f) {
                        frameA = this.owner.frames[app.math.RandomUtils.randomInt(0, this.owner.frames.length)];
                        frameB = this.owner.frames[app.math.RandomUtils.randomInt(0, this.owner.frames.length)];
                    } else {
                        frameA = this.owner.frameAlt[app.math.RandomUtils.randomInt(0, this.owner.frameAlt.length)];
                        frameB = this.owner.frameAlt[app.math.RandomUtils.randomInt(0, this.owner.frameAlt.length)];
                    }

                    app.math.Vec3.interpolate(frameA, frameB, app.math.RandomUtils.nextFloat(), owner.position);
                } else {
                    if (app.math.RandomUtils.nextFloat() < 0.5f) {
                        owner.position.set(this.owner.frames[app.math.RandomUtils.randomInt(0, this.owner.frames.length)]);
                    } else {
                        owner.position.set(this.owner.frameAlt[app.math.RandomUtils.randomInt(0, this.owner.frameAlt.length)]);
                    }
                }
            }

            // A visible flock is placed only under light rain. Otherwise the placement is skipped
            // and only logged.
            if (owner.visible) {
                if (this.owner.weather.getRainIntensity() == user.weather.scene.RainIntensity.LIGHT) {
                    owner.flockAnimation.place(this.owner.position);
                } else {
                    app.util.Log.debug(FlockController.TAG, "Could not instantiate entity! Rain is not light!");
                }
            } else {
                owner.flockAnimation.place(this.owner.position);
            }

            owner.frameIndex -= 1;

            float randomRange = app.math.RandomUtils.randomRange(owner.turnRange.x, owner.turnRange.y);

            turnMs = (int) (randomRange * 1000f);

        } else {
            // randomInt's upper bound is exclusive, as the array indexing above relies on, so
            // passing flockSize + 1 lets flockSize itself be drawn.
            owner.frameIndex = app.math.RandomUtils.randomInt(owner.flockStart, owner.flockSize + 1);

            float randomRange = app.math.RandomUtils.randomRange(owner.speedRange.x, owner.speedRange.y);

            turnMs = (int) (randomRange * 1000f);

        }
        return turnMs;
    }
}
