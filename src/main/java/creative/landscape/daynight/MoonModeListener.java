/*
 * Stores whether the moon follows its phases automatically or uses a manual age, and shows the age
 * spinner only in manual mode.
 */
package creative.landscape.daynight;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;

import creative.landscape.daynight.full.R;

class MoonModeListener implements RadioGroup.OnCheckedChangeListener {
	
	final MoonActivity activity;
	final Spinner spinner;
	
	MoonModeListener(MoonActivity activity, Spinner spinner) {
		this.activity = activity;
		this.spinner = spinner;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than the two mode buttons change neither the setting nor the spinner.
		switch (checkedId) {
		case R.id.moon_radio_mode_phases:
			activity.prefs.put("MOONAUTOUPDATE", true);
			spinner.setVisibility(View.GONE);
			break;
		case R.id.moon_radio_mode_manual:
			activity.prefs.put("MOONAUTOUPDATE", false);
			spinner.setVisibility(View.VISIBLE);
			break;
		}
	}
	
}
