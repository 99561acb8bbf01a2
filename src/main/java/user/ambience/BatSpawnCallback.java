package user.ambience;

import app.math.Vec3;
import user.birds.PlacementCallback;
import user.weather.prop.WeatherPropFactory;

/**
 * Creates a bat at each position requested by the bat flock.
 */

class BatSpawnCallback implements PlacementCallback {

    final NightAmbience ambience;

    BatSpawnCallback(NightAmbience anAmbience)
    {
        ambience = anAmbience;
    }

    /**
     * Each requested position gets a new bat, created with the ambience's engine and owned by its
     * owner.
     */
    @Override
    public void place(Vec3 pos) {
        WeatherPropFactory.createBat(ambience.engine, pos, ambience.owner);
    }
}
