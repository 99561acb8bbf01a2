package creative.landscape.daynight;

import user.weather.City;

//interface to implement logic to deal with added cities!
public interface LocationAddListener {
	/**
	 * added may be null when phoneGpsSelected is true.
	 */
	void onLocationAdded(City added, boolean phoneGpsSelected);
}
