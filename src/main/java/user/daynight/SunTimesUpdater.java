/*
 * Reads the WeatherState stored in the app prefs on each coroutine step. If the state is present
 * and its request did not fail, it passes the sunrise and sunset times, together with this
 * resolver's fadeHours, to the static DayPhaseResolver.applySunTimes. Otherwise it only logs a
 * warning.
 */
package user.daynight;

import app.application.GameApplication;
import app.util.Log;
import app.scene.api.coroutine.Coroutine;
import user.weather.WeatherState;

/**
 * Coroutine step that pushes the stored sunrise and sunset times into DayPhaseResolver, using the
 * resolver's fade length.
 */
class SunTimesUpdater implements Coroutine{

    final DayPhaseResolver resolver;

    SunTimesUpdater(DayPhaseResolver aResolver)
    {
        resolver = aResolver;
    }

    @Override
    public int step() {

        WeatherState holder = (WeatherState) GameApplication.getPrefs().getObject("s,msxcd/.fs./sd", WeatherState.class);

        if(null != holder)
        {
            if(!holder.errorInRequest)
            {
                DayPhaseResolver.applySunTimes(holder.sunriseTime, holder.sunsetTime, resolver.fadeHours);
            }
            else
            {
                Log.warning(DayPhaseResolver.TAG,"Error in primary weather request! Not settings new sunset/sunrise!");
            }
        }
        else
        {
            Log.warning(DayPhaseResolver.TAG, "Pending update with null primary weather! Fix!");
        }

        // Returned on every path, whether or not new times were applied.
        return 5000;
    }

}
