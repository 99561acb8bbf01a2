/*
 * Handles the OK button of the add-location dialog by passing the helper's chosen city and GPS
 * flag on to the listener that saves the location.
 */
package creative.landscape.daynight;

import android.content.DialogInterface;

class AddDialogConfirmListener implements DialogInterface.OnClickListener {
	final LocationAddHelper helper;
	final LocationAddListener listener;
	AddDialogConfirmListener(LocationAddHelper helper, LocationAddListener listener) {
		this.helper = helper;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// OK starts disabled and is enabled only after a city pick or a GPS check, so reaching
		// here with neither throws.
		if (helper.selectedCity == null && !helper.gpsSelected) {
			throw new IllegalStateException("fix");
		}
		//notify listener!
		listener.onLocationAdded(helper.selectedCity, helper.gpsSelected);
	}
}
