/*
 * Writes the switch's new checked state straight into the activity's settings under "USSUNSS" and
 * logs it; nothing in the UI is refreshed here.
 */
package creative.landscape.daynight;

import android.widget.CompoundButton;

import app.util.Log;

class SunSyncListener implements CompoundButton.OnCheckedChangeListener {
    final WeatherActivity activity;

    SunSyncListener(WeatherActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.debug(WeatherActivity.LOG_TAG, "Switching sun sync to: " + isChecked);
        activity.settings.put("USSUNSS", isChecked);
    }
}
