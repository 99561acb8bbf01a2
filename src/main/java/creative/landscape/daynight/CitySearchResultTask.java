/*
 * Shows a finished city search on the UI thread by restoring the search button and then either
 * showing a toast or opening the pick list.
 */
package creative.landscape.daynight;

import android.view.View;
import android.widget.Toast;

import app.util.Log;
import creative.landscape.daynight.full.R;

import java.util.List;

class CitySearchResultTask implements Runnable {
	final CitySearchCallback callback;
	final boolean wasInterrupted;
	final List cityList;
	CitySearchResultTask(CitySearchCallback c, boolean wasInterrupted, List cityList) {
		callback = c;
		this.wasInterrupted = wasInterrupted;
		this.cityList = cityList;
	}
	
	@Override
	public void run() {
		// The search may finish after the activity is closing or the add dialog is gone, and then
		// none of their views are touched.
		if (callback.searchListener.helper.activity.isFinishing()
				|| !callback.searchListener.helper.addDialog
						.isShowing()) { //we no longer inhabit this plane of existence!
			return;
		}
		callback.searchListener.searchButton.setVisibility(View.VISIBLE);
		callback.searchListener.progressBar.setVisibility(View.GONE); //always hide!
		// An interrupted search is reported as a missing internet connection, while a finished
		// search with no cities gets its own message.
		if (!wasInterrupted) {
			Log.debug(LocationAddHelper.LOG_TAG, "Switching the city adapter's list!");
			if (cityList.isEmpty()) {
				Toast.makeText(callback.searchListener.helper.activity,
						R.string.location_add_no_city,
						Toast.LENGTH_SHORT).show();
			} else {
				// show the city list dialog
				callback.searchListener.helper.showCityList(cityList, new CitySelectedListener(this));
			}
		} else {
			Toast.makeText(callback.searchListener.helper.activity,
					R.string.location_add_no_internet,
					Toast.LENGTH_SHORT).show();
		}
	}
}
