/*
 * Saves the alternate-moon checkbox into the activity prefs whenever it is toggled, reading the
 * value from the held box rather than from the event argument.
 */
package creative.landscape.daynight;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class MoonAlternateListener implements CompoundButton.OnCheckedChangeListener {
	final MoonActivity activity;
	final CheckBox box;
	MoonAlternateListener(MoonActivity activity, CheckBox box) {
		this.activity = activity;
		this.box = box;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.prefs.put("MOONALTERNATE",
				box.isChecked());
	}
}
