/*
 * Saves the show-dark checkbox into the activity prefs on each toggle, reading the value from the
 * held box rather than from the event argument.
 */
package creative.landscape.daynight;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class MoonShowDarkListener implements CompoundButton.OnCheckedChangeListener {
	
	final MoonActivity activity;
	final CheckBox box;
	
	MoonShowDarkListener(MoonActivity activity, CheckBox box) {
		this.activity = activity;
		this.box = box;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.prefs.put("MOONSHOWDARK",
				box.isChecked());
	}
}
