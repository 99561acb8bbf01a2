/*
 * Stores the chosen unit system in the application preferences as the enum constant's name under
 * "wedfsun", then asks the activity's city list adapter to redraw. CityListAdapter.bindView reads
 * that same key, defaulting to METRIC, so the redraw shows temperature and wind in the new units.
 */
package creative.landscape.daynight;

import android.widget.RadioGroup;

import app.application.GameApplication;
import app.util.Log;
import creative.landscape.daynight.full.R;
import user.weather.UnitSystem;

class UnitRadioListener implements RadioGroup.OnCheckedChangeListener {
    final WeatherActivity activity;

    UnitRadioListener(WeatherActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // An id matching neither unit button writes nothing but still triggers the redraw below.
        switch (checkedId) {
            case R.id.weather_data_radio_metric:
                Log.debug(WeatherActivity.LOG_TAG, "Changed to metric units!");
                GameApplication.getPrefs().putString("wedfsun", UnitSystem.METRIC.name());
                break;
            case R.id.weather_data_radio_imperial:
                Log.debug(WeatherActivity.LOG_TAG, "Changed to imperial units!");
                GameApplication.getPrefs().putString("wedfsun", UnitSystem.IMPERIAL.name());
                break;
        }

        activity.cityAdapter.notifyDataSetChanged();
    }
}
