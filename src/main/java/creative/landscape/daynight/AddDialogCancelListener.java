package creative.landscape.daynight;

import android.content.DialogInterface;

/**
 * Cancelling the add dialog stops a running search and waits up to one second for its thread.
 */
class AddDialogCancelListener implements DialogInterface.OnCancelListener {
	final LocationAddHelper helper;
	
	AddDialogCancelListener(LocationAddHelper h) {
		helper = h;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		//if a city request is still running, stop it
		helper.cancelCitySearch();
	}
	
}
