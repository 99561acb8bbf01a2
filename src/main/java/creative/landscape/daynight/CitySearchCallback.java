/*
 * Receives the result of a city search, clears the helper's running-search references, and hands
 * the list to the UI thread.
 */
package creative.landscape.daynight;

import app.util.Log;
import user.weather.CityListCallback;

import java.util.List;

class CitySearchCallback implements CityListCallback {
	final SearchClickListener searchListener;
	CitySearchCallback(SearchClickListener s) {
		searchListener = s;
	}
	
	@Override
	public void onCityListResult(boolean wasInterrupted, List cityList) {
		Log.debug(LocationAddHelper.LOG_TAG, "Received cities: "
				+ cityList);
		searchListener.helper.cityThread = null;
		searchListener.helper.cityRequest = null;
		// Widgets may only be changed on the UI thread, so showing the result goes through a
		// posted task.
		searchListener.helper.activity.runOnUiThread(new CitySearchResultTask(this, wasInterrupted, cityList));
	}
}
