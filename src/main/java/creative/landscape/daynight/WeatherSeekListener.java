/*
 * Saves the activity's weather state when the user lifts off a seek bar. Progress changes during
 * the drag do nothing, so one drag causes exactly one save at its final position.
 */
package creative.landscape.daynight;

import android.widget.SeekBar;

class WeatherSeekListener implements SeekBar.OnSeekBarChangeListener {

    final WeatherActivity activity;

    WeatherSeekListener(WeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.saveWeatherState();
    }

}
