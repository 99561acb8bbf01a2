package creative.landscape.daynight;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.Log;
import input.locale.InputUtils;
import user.weather.CityListFetcher;

/**
 * Runs the city search on a new thread. The result returns through CitySearchCallback.
 */
class SearchClickListener implements View.OnClickListener {
	
	final LocationAddHelper helper;
	final EditText queryText;
	final Button searchButton;
	final ProgressBar progressBar;
	final View selectedPanel;
	final TextView selectedCityText;
	
	SearchClickListener(LocationAddHelper h, EditText s, Button b, ProgressBar bar, View v, TextView t) {
		helper = h;
		queryText = s;
		searchButton = b;
		progressBar = bar;
		selectedPanel = v;
		selectedCityText = t;
	}

	@Override
	public void onClick(View v) {
		final String query = queryText.getText().toString();
		
		//perform search based on the name, well, no one is stopping
		//you from pushing it right away!
		if (TextUtils.isEmpty(query)) {
		}
		Log.debug(LocationAddHelper.LOG_TAG, "Querying with test: " + query);
		
		//hide keyboard to show the progress
		InputUtils.hideKeyboard(helper.activity, helper.addDialog);
		
		//show a progresbar, kick off the request worker
		
		searchButton.setVisibility(View.GONE);
		// The search button stays hidden while the request runs. CitySearchResultTask shows it
		// again.
		progressBar.setVisibility(View.VISIBLE);
		// Both are kept on the helper so that cancelAll and the cancel listener can stop this
		// request.
		helper.cityRequest = new CityListFetcher(query, new CitySearchCallback(this));
		helper.cityThread = new Thread(helper.cityRequest);
		helper.cityThread.start();
	}
}
