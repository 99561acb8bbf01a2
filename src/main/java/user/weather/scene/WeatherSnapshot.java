/*
 * A plain triple of rain, cloud and wind that WeatherCycleTask uses as the start and target of a
 * weather blend; randomState draws a target.
 */
package user.weather.scene;

import app.util.Log;
import app.math.RandomUtils;

class WeatherSnapshot {

    public float rain;
    public float cloud;
    public float wind;

    public WeatherSnapshot() {
    }

    public WeatherSnapshot(float rain, float cloud, float wind) {
        this.rain = rain;
        this.cloud = cloud;
        this.wind = wind;
    }

    public static WeatherSnapshot randomState() {
        WeatherSnapshot state = new WeatherSnapshot();
        state.wind = RandomUtils.nextFloat();

        // cov picks the kind of state. Below 0.1 it is light rain with high cloud and low wind:
        // rain 0.06 to about 0.29, cloud 0.71 to 0.79, wind under 0.19, replacing the wind drawn
        // above. Strictly between 0.1 and 0.3 it is a rain state. Anything else, including exactly
        // 0.1, is cloudy with rain left at 0.
        float cov = RandomUtils.nextFloat();
        if (cov < 0.1f) {
            Log.debug(WeatherCycle.TAG, "Generated rainbow state!");
            state.rain = RandomUtils.nextFloat() * 0.22999999f + 0.06f;
            state.cloud = RandomUtils.nextFloat() * 0.08f + 0.71f;
            state.wind = RandomUtils.nextFloat() * 0.19f;
        } else if (cov > 0.1f && cov < 0.3f) {
            Log.debug(WeatherCycle.TAG, "Generated rain state!");
            state.rain = RandomUtils.nextFloat();
            // Cloud rises with intensity: LIGHT gives 0.6 to 0.9, MEDIUM 0.8 to 1 and HEAVY 0.95
            // to 1. Every rain state therefore exceeds the 0.5 cloud threshold and darkens the
            // sky.
            RainIntensity intensity = WeatherScene.rainIntensityOf(state.rain);
            switch (intensity) {
                case LIGHT:
                    state.cloud = RandomUtils.nextFloat() * 0.3f + 0.6f;
                    break;
                case MEDIUM:
                    state.cloud = RandomUtils.nextFloat() * 0.2f + 0.8f;
                    break;
                case HEAVY:
                    state.cloud = RandomUtils.nextFloat() * 0.05f + 0.95f;
                    break;
            }
        } else {
            Log.debug(WeatherCycle.TAG, "Generated cloudy state!");
            state.cloud = RandomUtils.nextFloat();
        }

        return state;
    }

    @Override
    public String toString() {
        return "rain: " + rain + " cloud: " + cloud + " wind: " + wind;
    }

}
