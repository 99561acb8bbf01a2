/*
 * Stores the moon hemisphere setting when its radio group changes, with 1 for north and 2 for
 * south.
 */
package creative.landscape.daynight;

import android.widget.RadioGroup;

import creative.landscape.daynight.full.R;

class HemisphereListener implements RadioGroup.OnCheckedChangeListener {
	
	final MoonActivity activity;

	HemisphereListener(MoonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id, such as -1 after the group is cleared, stores nothing.
		switch (checkedId) {
		case R.id.moon_radio_hemi_north:
			activity.prefs.put("MOONHEMISPH",
					1);
			break;
		case R.id.moon_radio_hemi_south:
			activity.prefs.put("MOONHEMISPH",
					2);
			break;
		}
	}
}
