package creative.landscape.daynight;

import android.content.DialogInterface;

import app.util.Log;
import user.weather.CityListFetcher;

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
		// Read once, since the search worker clears both fields when it finishes.
		Thread thread = helper.cityThread;
		CityListFetcher request = helper.cityRequest;
		if (thread != null && request != null) {
			//if we discarded it, simply halt it
			Log.debug(LocationAddHelper.LOG_TAG, "Dangling city request thread, finishing!");
			request.cancel();
			try { thread.join(1000L); }
			catch (InterruptedException e) { e.printStackTrace(); }
		}
	}
	
}
