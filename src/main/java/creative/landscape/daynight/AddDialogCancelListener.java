package creative.landscape.daynight;

import android.content.DialogInterface;

import app.util.Log;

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
		if (helper.cityThread != null && helper.cityRequest != null) {
			//if we discarded it, simply halt it
			Log.debug(LocationAddHelper.LOG_TAG, "Dangling city request thread, finishing!");
			helper.cityRequest.cancel();
			try { helper.cityThread.join(1000L); }
			catch (InterruptedException e) { e.printStackTrace(); }
		}
	}
	
}
