/*
 * Turns the add dialog's result into a stored weather location with a fresh id and an empty
 * weather state, then adds it to the activity's city list.
 */
package creative.landscape.daynight;

import app.application.GameApplication;
import app.util.Log;
import creative.landscape.daynight.full.R;
import user.util.UuidHelper;
import user.weather.City;
import user.weather.Coordinates;
import user.weather.WeatherState;
import user.weather.WeatherStoredLocation;

class LocationAddedSaver implements LocationAddListener {
	final WeatherActivity activity;
	LocationAddedSaver(WeatherActivity a) {
		activity = a;
	}

	@Override
	public void onLocationAdded(City city, boolean gps) {
		//process and create the location
		final WeatherStoredLocation l = new WeatherStoredLocation();
		l.uuid = UuidHelper.randomId();
		//name stuff
		if (!gps) {
			Log.debug(WeatherActivity.LOG_TAG, "Manually set location added!");
			l.displayName = city.toString();
			l.phoneGpsBased = false;
			l.primary = false;
			l.lastState = new WeatherState();
			//set coordinates based on found info only
			l.longitude = city.longitude;
			l.latitude = city.latitude;
		} else {
			Log.debug(WeatherActivity.LOG_TAG, "Phone GPS set location added!");
			l.displayName = activity.getString(R.string.weather_default_location);
			l.phoneGpsBased = true;
			//weather fields
			l.lastState = new WeatherState();
			//gps coordinates if possible
			final Coordinates c = (Coordinates) GameApplication.getPrefs()
					.getObject("s.s,/f.asd.f/", Coordinates.class);
			// With GPS, coordinates come from the last stored position, and if none is stored
			// longitude and latitude keep the values of a new WeatherStoredLocation.
			if (c != null) {
				l.longitude = c.longitude;
				l.latitude = c.latitude;
			}
		}
		// save the location
		activity.cityAdapter.addLocation(l);
	}
}
