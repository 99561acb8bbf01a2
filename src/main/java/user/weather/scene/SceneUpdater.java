/*
 * A coroutine that refreshes a WeatherScene's wind, rain and clouds in that order on each step,
 * then asks to run again after 500.
 */
package user.weather.scene;

import app.scene.api.coroutine.Coroutine;

class SceneUpdater implements Coroutine {

    final WeatherScene scene;

    SceneUpdater(WeatherScene scene) {
        this.scene = scene;
    }

    @Override
    public int step() {
        scene.updateWind();
        scene.updateRain();
        scene.updateClouds();
        return 500;
    }

}
