/*
 * Reacts to a city picked from the search list by clearing the GPS choice, enabling OK and showing
 * the picked city's name in the dialog.
 */
package creative.landscape.daynight;

import android.app.AlertDialog;
import android.view.View;

class CitySelectedListener implements CitySelectionCallback {
	final CitySearchResultTask resultTask;
	CitySelectedListener(CitySearchResultTask t) {
		resultTask = t;
	}

	@Override
	public void onCitySelected() {
		//enable OK button and show info valid
		resultTask.callback.searchListener.helper.gpsSelected = false;
		resultTask.callback.searchListener.helper.addDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
		resultTask.callback.searchListener.selectedPanel.setVisibility(View.VISIBLE);
		// The pick listener sets selectedCity just before calling this, so it is not null here.
		resultTask.callback.searchListener.selectedCityText.setText(resultTask.callback.searchListener.helper.selectedCity.toString());
	}
}
