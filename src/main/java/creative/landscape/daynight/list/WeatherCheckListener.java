/*
 * Attached on each bind to a city row's primary radio button. Any checked-state change, whether to
 * checked or unchecked, makes its location primary through CityListAdapter.setPrimaryLocation,
 * which persists the list and redraws it.
 */
package creative.landscape.daynight.list;

import android.widget.CompoundButton;

import user.weather.WeatherStoredLocation;

class WeatherCheckListener implements CompoundButton.OnCheckedChangeListener {

    final CityListAdapter adapter;
    final WeatherStoredLocation location;

    WeatherCheckListener(CityListAdapter adapter, WeatherStoredLocation location) {

        this.adapter = adapter;
        this.location = location;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        adapter.setPrimaryLocation(location);
    }

}
