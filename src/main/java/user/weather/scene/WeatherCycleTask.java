/*
 * A coroutine step that drives WeatherCycle. Once switchInterval has passed and no switch is
 * running, it snapshots the scene's clamped rain, cloud and wind and picks a random target. On
 * later steps it blends the scene's public fields toward that target. Cloud and wind share
 * progress, while rain has its own rainProgress, so rising rain waits for the clouds and wind to
 * finish, and falling rain clears before the clouds and wind start to move. The switching flag is
 * set when a switch begins and cleared when the last blend reaches 1, so no new switch starts in
 * the middle of a blend.
 */
package user.weather.scene;

import app.util.Log;
import app.math.MathUtil;
import app.scene.api.coroutine.Coroutine;

class WeatherCycleTask implements Coroutine {

    final WeatherCycle owner;

    WeatherCycleTask(WeatherCycle owner) {
        this.owner = owner;
    }

    @Override
    public int step() {
        Log.debug(WeatherCycle.TAG, "Weather change coroutine. Delta: " + owner.time.getDeltaTime());

        if (owner.time.getRealTime() - owner.lastSwitchTime
                > owner.switchInterval && !owner.switching) {

            // The interval is measured from the start of the previous switch, not its end, because
            // the timestamp is taken here.
            owner.lastSwitchTime = owner.time.getRealTime();

            Log.debug(WeatherCycle.TAG, "Weather switch commencing!");

            // Choose new weather
            owner.fromState = new WeatherSnapshot(owner.scene.getRainAmount(),
                    owner.scene.getCloudCover(), owner.scene.getWindStrength());
            owner.toState = WeatherSnapshot.randomState();
            owner.progress = 0;
            owner.rainProgress = 0;
            owner.switching = true;

        } else if (owner.switching) {

            Log.debug(WeatherCycle.TAG, "Progress/rainProgress: "
                    + owner.progress + "/" + owner.rainProgress);

            Log.debug(WeatherCycle.TAG, "Switching to: " + owner.toState.toString());

            // Interpolate values
            if (owner.fromState.rain < owner.toState.rain) {
                // We're getting heavier rain than before!
                owner.progress = advance(owner.progress);

                // rainProgress only moves on steps after progress has reached 1. With a
                // switchSpeed of 0.2 and a delta of 0.5, each step adds 0.1, so clouds and wind
                // take 10 steps and then rain takes 10 more.
                if (owner.progress >= 1) {
                    owner.rainProgress = advance(owner.rainProgress);
                }

                owner.scene.cloudCover = MathUtil.lerp(owner.fromState.cloud, owner.toState.cloud, owner.progress);
                owner.scene.windStrength = MathUtil.lerp(owner.fromState.wind, owner.toState.wind, owner.progress);
                owner.scene.rainAmount = MathUtil.lerp(owner.fromState.rain, owner.toState.rain, owner.rainProgress);

                if (owner.rainProgress >= 1) {
                    owner.switching = false;
                }

            } else if (owner.fromState.rain > owner.toState.rain) {
                // We're getting slighter rain than before!
                owner.rainProgress = advance(owner.rainProgress);

                if (owner.rainProgress >= 1) {
                    owner.progress = advance(owner.progress);
                }

                owner.scene.cloudCover = MathUtil.lerp(owner.fromState.cloud, owner.toState.cloud, owner.progress);
                owner.scene.windStrength = MathUtil.lerp(owner.fromState.wind, owner.toState.wind, owner.progress);
                owner.scene.rainAmount = MathUtil.lerp(owner.fromState.rain, owner.toState.rain, owner.rainProgress);

                if (owner.progress >= 1) {
                    owner.switching = false;
                }

            } else {
                // We keep all the same rain!
                owner.progress = advance(owner.progress);

                owner.scene.cloudCover = MathUtil.lerp(owner.fromState.cloud, owner.toState.cloud, owner.progress);
                owner.scene.windStrength = MathUtil.lerp(owner.fromState.wind, owner.toState.wind, owner.progress);
                owner.scene.rainAmount = MathUtil.lerp(owner.fromState.rain, owner.toState.rain, owner.progress);

                if (owner.progress >= 1) {
                    owner.switching = false;
                }
            }
        }
        return 500;
    }

    /** Moves a switch's progress on by this frame's share, stopping at 1. */
    private float advance(float progress) {
        // Clamping keeps lerp from going past the target, and it lets the >= 1 checks that end a
        // switch be met exactly.
        return Math.min(1f, progress + owner.switchSpeed * owner.time.getDeltaTime());
    }
}
