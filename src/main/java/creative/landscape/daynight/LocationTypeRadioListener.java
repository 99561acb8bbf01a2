/*
 * Turns the checked button of the location-type radio group into two flags, random weather and GPS
 * use, passes them to the activity's weather UI update and then saves the activity's weather
 * state. Random keeps the defaults (random on, GPS off). Manual turns random off. Location turns
 * random off and GPS on.
 */
package creative.landscape.daynight;

import android.widget.RadioGroup;

import creative.landscape.daynight.full.R;

class LocationTypeRadioListener implements RadioGroup.OnCheckedChangeListener {
    final WeatherActivity activity;

    LocationTypeRadioListener(WeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        boolean randomWeather = true,
                useGps = false;

        switch (checkedId) {
            case R.id.weather_radio_type_random:
                // Default, as above
                break;
            case R.id.weather_radio_type_manual:
                randomWeather = false;
                break;
            case R.id.weather_radio_type_location:
                useGps = true;
                randomWeather = false;
                break;
            default:
                // Any other checked id throws. A new button added to the group needs its own case
                // here, and a group cleared with clearCheck reports -1 and also ends up here.
                throw new IllegalArgumentException();
        }

        activity.updateWeatherUi(randomWeather, useGps);
        activity.saveWeatherState();
    }
}
