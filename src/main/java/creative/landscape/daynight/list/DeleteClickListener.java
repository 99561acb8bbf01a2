/*
 * Bound by CityListAdapter.bindView to each row's remove button. A click shows a warning dialog
 * asking to confirm deleting that row's location. OK goes to ConfirmDeleteListener, which removes
 * the location through the adapter; Cancel goes to CancelDeleteListener, which only dismisses.
 * Nothing is removed before OK is pressed.
 */
package creative.landscape.daynight.list;

import android.app.AlertDialog;
import android.view.View;

import creative.landscape.daynight.full.R;

import user.weather.WeatherStoredLocation;

class DeleteClickListener implements View.OnClickListener {

    final CityListAdapter adapter;
    final WeatherStoredLocation location;

    DeleteClickListener(CityListAdapter adapter, WeatherStoredLocation location) {
        this.adapter = adapter;
        this.location = location;
    }

    @Override
    public void onClick(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        builder.setTitle(R.string.global_warning);
        builder.setMessage(R.string.weather_sure_delete_location);
        builder.setPositiveButton(R.string.global_ok, new ConfirmDeleteListener(this));
        builder.setNegativeButton(R.string.global_cancel, new CancelDeleteListener(this));
        builder.show();

    }
}
