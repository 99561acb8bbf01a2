/*
 * Handles a tap in the city list dialog by storing the tapped entry as the helper's selected city,
 * telling the callback, then closing the list.
 */
package creative.landscape.daynight;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import app.util.Log;
import user.weather.City;

class CityPickListener implements DialogInterface.OnClickListener {
	final LocationAddHelper helper;
	final ArrayAdapter adapter;
	final CitySelectionCallback callback;
	CityPickListener(LocationAddHelper h, ArrayAdapter ad, CitySelectionCallback c) {
		helper = h;
		adapter = ad;
		callback = c;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// store the picked city, no GPS picked
		Log.debug(LocationAddHelper.LOG_TAG, "Item clicked with dialog adapter: "
				+ which);

		// The adapter was built over the search results, so position which maps straight to a
		// City; it is set before the callback, which reads it.
		helper.selectedCity = (City) adapter.getItem(which);

		Log.debug(LocationAddHelper.LOG_TAG, "City: "
				+ helper.selectedCity);
		callback.onCitySelected();
		dialog.dismiss();
	}

}
