package creative.landscape.daynight;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.Log;
import creative.landscape.daynight.full.R;
import user.weather.City;
import user.weather.CityListFetcher;

import java.util.List;

/**
 * Class used as heavyweight object to store details about data and UI for adding new locations
 * to the list; contains objects relative to the searching client and all interface dialogs.
 */
public class LocationAddHelper {
	/**
	 * Tag is the upper-cased simple class name. The dialog listener classes log under it too.
	 */
	static final String LOG_TAG = LocationAddHelper.class.getSimpleName()
			.toUpperCase();
	
	//dialogs
	private AlertDialog selectDialog;
	/**
	 * This and the fields below are package-private because the listener classes read and write
	 * them directly.
	 */
	AlertDialog addDialog;
	//helper instance
	CityListFetcher cityRequest;
	//helper thread
	Thread cityThread;
	//containing activity
	Activity activity;
	//location
	City selectedCity;
	/**
	 * The OK button may be enabled only when this is true or selectedCity is set.
	 */
	boolean gpsSelected;
	
	public LocationAddHelper(Activity a) {
		activity = a;
	}
	
	/**
	 * Shortcut method to show a city list in a dialog.
	 * @param cityList a non-null list of city instances to show to the user for picking
	 * one
	 */
	final void showCityList(List cityList, CitySelectionCallback callback) {
		// Keeps the pick dialog in selectDialog so that cancelAll can dismiss it.
		final AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setTitle(R.string.weather_select_location);
		
		/*
		 * List adapter based on simple array adapter
		 */
		final ArrayAdapter a = new ArrayAdapter<City>(activity, R.layout.list_city_item, cityList);
		// CityPickListener resolves the tapped position through this same adapter.
		b.setAdapter(a, new CityPickListener(this, a, callback));
		selectDialog = b.show();
	}
	
	/**
	 * Stops a city search that is still running.
	 */
	void cancelCitySearch() {
		// Read once, since the search worker clears both fields when it finishes.
		Thread thread = cityThread;
		CityListFetcher request = cityRequest;
		if(thread!=null && request!=null) {
			// The request is cancelled first, and the thread is then waited on for at most one
			// second. After that timeout the thread may still be running.
			Log.debug(LOG_TAG, "Dangling city request thread, finishing!");
			request.cancel();
			try { thread.join(1000L); }
			catch(InterruptedException e) { e.printStackTrace(); }
		}
	}

	/**
	 * Method to cancel any ongoing task processing locations
	 */
	public void cancelAll() {
		//for gracious shutdown, rip the city thread
		cancelCitySearch();
		//dialogs
		try { if(addDialog!=null && addDialog.isShowing()) {addDialog.dismiss();} }
		catch(Exception e) {/*ignore*/}
		
		// Dismiss errors are ignored, since the window may already be gone while the activity is
		// being destroyed.
		try { if(selectDialog!=null && selectDialog.isShowing()) {selectDialog.dismiss();} }
		catch(Exception e) {/*ignore*/}
	}
	
	//Show method for adding new cities!
	public void showAddDialog(LocationAddListener listener) {
		// OK starts disabled. It is enabled only by checking GPS or by picking a city from a
		// search.
		final AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setCancelable(true);
		b.setTitle(R.string.weather_add_location);
		//get view
		final View v = View.inflate(activity, R.layout.dialog_add_location, null);
		//setup elements
		final EditText text = (EditText) v.findViewById(R.id.location_add_query_text);
		// Stays disabled until QueryTextWatcher enables it.
		final Button searchButton = (Button) v.findViewById(R.id.location_add_search);
		final ProgressBar progressBar = (ProgressBar) v
				.findViewById(R.id.location_add_query_progress);
		final View selectedPanel = v.findViewById(R.id.location_add_selected_panel), searchPanel = v
				.findViewById(R.id.location_add_own_location_pannel);
		final TextView selectedCityText = ((TextView) selectedPanel
				.findViewById(R.id.location_add_selected_city));
		// Listeners that touch addDialog's OK button are set after show(), because that button
		// exists only once the dialog is shown.
		final CheckBox gpsBox = (CheckBox) v
				.findViewById(R.id.location_add_based_on_gps);
		
		//setup disabled button
		searchButton.setEnabled(false);
		//listen to edit text to enable button
		text.addTextChangedListener(new QueryTextWatcher(this, searchButton));
		//setup simple things
		b.setView(v);
		
		//setup listeners for user interaction
		b.setOnCancelListener(new AddDialogCancelListener(this));
		
		//post edit listener
		b.setPositiveButton(R.string.global_ok, new AddDialogConfirmListener(this, listener));
		
		//show dialog
		addDialog = b.show();
		
		//disable submit
		addDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		
		//set gps listener
		gpsBox.setOnCheckedChangeListener(new GpsCheckListener(this, selectedPanel, searchPanel, selectedCityText));
		
		//set search handler in query button
		searchButton.setOnClickListener(new SearchClickListener(this, text, searchButton, progressBar, selectedPanel, selectedCityText));
	}
}
