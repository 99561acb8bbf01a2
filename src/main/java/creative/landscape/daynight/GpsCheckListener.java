/*
 * Switches the add-location dialog between phone GPS and a searched city when the GPS box is
 * toggled, keeping OK enabled only while a location is chosen.
 */
package creative.landscape.daynight;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

class GpsCheckListener implements CompoundButton.OnCheckedChangeListener {
	final LocationAddHelper helper;
	final View selectedPanel, searchPanel;
	final TextView citySummary;

	GpsCheckListener(LocationAddHelper h, View p1, View p2, TextView t) {
		helper = h;
		selectedPanel = p1;
		searchPanel = p2;
		citySummary = t;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
		selectedPanel.setVisibility(checked ? View.GONE : View.VISIBLE);
		searchPanel.setVisibility(checked ? View.GONE : View.VISIBLE);
		helper.gpsSelected = checked;
		if (checked) {
			helper.addDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
					true);
		} else {
			// Unchecking also drops any earlier city pick, so the user must search again before OK
			// is enabled.
			selectedPanel.setVisibility(View.GONE);
			citySummary.setText("");
			helper.selectedCity = null;
			helper.addDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(
					false);
		}
	}
}
