/*
 * Saves the manual moon age picked in the spinner, keeping both the spinner position and the age
 * value.
 */
package creative.landscape.daynight;

import android.view.View;
import android.widget.AdapterView;

import app.application.GameApplication;
import app.util.Log;
import creative.landscape.daynight.list.AgeEntry;
import creative.landscape.daynight.list.ManualAgeAdapter;

class ManualAgeSpinnerListener implements AdapterView.OnItemSelectedListener {
	
	final MoonActivity activity;
	final ManualAgeAdapter adapter;
	
	ManualAgeSpinnerListener(MoonActivity a, ManualAgeAdapter adapter) {
		activity = a;
		this.adapter = adapter;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		final AgeEntry entry = adapter.getMoon(pos);
		Log.debug(MoonActivity.TAG, "Selected item at pos: "
				+ pos + " state: " + entry + " value: " + entry.value / 100f);
		// The position goes to the application prefs, apart from the age written to the activity
		// prefs.
		GameApplication.getPrefs().putInt("POS_SPN_ADPT", pos);
		// Entry values are in hundredths, so a value of 1475 is stored as 14.75.
		activity.prefs.put("MOONMANUALAGE",
				entry.value / 100f);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
