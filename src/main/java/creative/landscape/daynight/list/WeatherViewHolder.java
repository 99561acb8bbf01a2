/*
 * A row holder with no behaviour of its own. The adapter reference is fixed at construction, while
 * every view field starts null and is assigned from outside.
 */
package creative.landscape.daynight.list;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Caches a weather row's child views as its tag, so rebinding skips findViewById.
 */
class WeatherViewHolder {

    final CityListAdapter adapter;

    TextView displayName, geoCoords, weatherName, recorded, temp, tempUnit, wind, windUnit;
    TextView humidity, pressure, cloudiness, precipitation, sunrise, sunset;
    RadioButton primaryRadio;
    ImageView removeButton, weatherIcon;

    WeatherViewHolder(CityListAdapter adapter) {
        this.adapter = adapter;
    }
}
