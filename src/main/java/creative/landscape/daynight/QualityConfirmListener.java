/*
 * On OK in the quality dialog, maps the checked radio button to a level from 0 for very low to 4
 * for very high, stores it and closes the dialog.
 */
package creative.landscape.daynight;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import app.util.Log;
import creative.landscape.daynight.full.R;

class QualityConfirmListener implements DialogInterface.OnClickListener {
	
	final SettingsActivity activity;
	final RadioGroup group;

	QualityConfirmListener(SettingsActivity activity, RadioGroup group) {
		this.activity = activity;
		this.group = group;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		int radioButtonValue = -1;
		final int id = group.getCheckedRadioButtonId();
		Log.debug(SettingsActivity.TAG, "Radio button id: "
				+ id);
		// With no button checked the id is -1 and falls to the default, which throws before
		// anything is stored or the dialog is dismissed.
		switch (id) {
		case R.id.radio_quality_very_low:
			radioButtonValue = 0;
			break;
		case R.id.radio_quality_low:
			radioButtonValue = 1;
			break;
		case R.id.radio_quality_medium:
			radioButtonValue = 2;
			break;
		case R.id.radio_quality_high:
			radioButtonValue = 3;
			break;
		case R.id.radio_quality_very_high:
			radioButtonValue = 4;
			break;
		default:
			// invalid selection somehow
			throw new IllegalArgumentException();
		}
		Log.debug(SettingsActivity.TAG, "Radio button val: "
				+ radioButtonValue);
		activity.prefs.put("QUALGENERAL",
				radioButtonValue);
		d.dismiss();
	}
	
}
