/*
 * Coroutine for RaindropSpawner that checks rain intensity every 500. Light rain retires all drops
 * so they drain off screen; any other intensity revives them.
 */
package user.birds;

class WeatherCheck implements app.scene.api.coroutine.Coroutine {

    final RaindropSpawner owner;

    WeatherCheck(RaindropSpawner owner) {
        this.owner = owner;
    }

    @Override
    public int step() {
        if (this.owner.weather.getRainIntensity() == user.weather.scene.RainIntensity.LIGHT) {
            app.util.Log.debug(RaindropSpawner.TAG, "Light state!");

            this.owner.retireDrops();
        } else {
            app.util.Log.debug(RaindropSpawner.TAG, "Other state!");

            this.owner.reviveDrops();
        }
        return 500;
    }
}
