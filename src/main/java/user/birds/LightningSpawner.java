package user.birds;

/**
 * Coroutine that places flock entities at random spawn points. The int it returns is a seconds
 * value from a range scaled to milliseconds, so 1.5 gives 1500.
 */
class LightningSpawner implements app.scene.api.coroutine.Coroutine {

    final FlockController owner;

    LightningSpawner(FlockController flock){
        this.owner=flock;
    }

    @Override
    public int step() {
        int delayMs;

        // While pendingSpawns is positive, each run places one entity and decrements the count. At
        // zero it draws a new count instead and places nothing.
        if (this.owner.pendingSpawns > 0) {
            if (owner.spawnAtOwner) {
                owner.position.set(owner.transform.position);
            } else {
                if (owner.interpolate) {

                    app.math.Vec3 pointA;
                    app.math.Vec3 pointB;

                    // Both endpoints come from the same array, chosen with even odds, so the
                    // interpolated point always lies between two points of one set.
                    if (app.math.RandomUtils.nextFloat() < 0.5f) {
                        pointA = this.owner.spawnPoints[app.math.RandomUtils.randomInt(0, this.owner.spawnPoints.length)];
                        pointB = this.owner.spawnPoints[app.math.RandomUtils.randomInt(0, this.owner.spawnPoints.length)];
                    } else {
                        pointA = this.owner.altSpawnPoints[app.math.RandomUtils.randomInt(0, this.owner.altSpawnPoints.length)];
                        pointB = this.owner.altSpawnPoints[app.math.RandomUtils.randomInt(0, this.owner.altSpawnPoints.length)];
                    }

                    app.math.Vec3.interpolate(pointA, pointB, app.math.RandomUtils.nextFloat(), owner.position);
                } else {
                    if (app.math.RandomUtils.nextFloat() < 0.5f) {
                        owner.position.set(this.owner.spawnPoints[app.math.RandomUtils.randomInt(0, this.owner.spawnPoints.length)]);
                    } else {
                        owner.position.set(this.owner.altSpawnPoints[app.math.RandomUtils.randomInt(0, this.owner.altSpawnPoints.length)]);
                    }
                }
            }

            // With lightRainOnly set, placing needs light rain. Otherwise the placement is skipped
            // and only logged.
            if (owner.lightRainOnly) {
                if (this.owner.weather.getRainIntensity() == user.weather.scene.RainIntensity.LIGHT) {
                    owner.spawnCallback.place(this.owner.position);
                } else {
                    app.util.Log.debug(FlockController.TAG, "Could not instantiate entity! Rain is not light!");
                }
            } else {
                owner.spawnCallback.place(this.owner.position);
            }

            owner.pendingSpawns -= 1;

            float randomRange = app.math.RandomUtils.randomRange(owner.spawnDelayRange.x, owner.spawnDelayRange.y);

            delayMs = (int) (randomRange * 1000f);

        } else {
            // randomInt's upper bound is exclusive, as the array indexing above relies on, so
            // passing flockSize + 1 lets flockSize itself be drawn.
            owner.pendingSpawns = app.math.RandomUtils.randomInt(owner.flockStart, owner.flockSize + 1);

            float randomRange = app.math.RandomUtils.randomRange(owner.batchDelayRange.x, owner.batchDelayRange.y);

            delayMs = (int) (randomRange * 1000f);

        }
        return delayMs;
    }
}
