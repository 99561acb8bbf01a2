package user.ambience;

import app.math.Vec3;
import user.birds.PlacementCallback;
import user.weather.prop.WeatherPropFactory;

/**
 * Creates a shooting star at each position requested by its flock.
 */
class ShootingSpawnCallback implements PlacementCallback {

    final NightAmbience ambience;

    ShootingSpawnCallback(NightAmbience anAmbience)
    {
        ambience = anAmbience;
    }

    /**
     * Each requested position gets a new shooting star owned by the ambience's owner.
     */
    @Override
    public void place(Vec3 pos) {
        WeatherPropFactory.createShootingStar(ambience.engine, pos, ambience.owner);
    }
}
