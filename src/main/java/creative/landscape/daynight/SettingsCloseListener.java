/*
 * Closes the dialog whose button was pressed and changes no settings, so any choices already
 * stored stay as they are.
 */
package creative.landscape.daynight;

import android.content.DialogInterface;

class SettingsCloseListener implements DialogInterface.OnClickListener {
	
	final SettingsActivity activity;

	SettingsCloseListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
