/*
 * Backs a ListView of stored weather locations loaded from the application preferences, one row
 * per location showing coordinates, the latest weather readings and a primary-location radio
 * button. Each row is inflated once, its child views are cached in a WeatherViewHolder tag, and it
 * is rebound on every getView; each bind attaches new WeatherCheckListener and DeleteClickListener
 * instances for that row's location. Adding, removing or choosing a primary location changes the
 * in-memory LocationList, writes its settings form back to preferences, then notifies the list.
 * reload rebuilds the list from that persisted copy.
 */
package creative.landscape.daynight.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.application.GameApplication;
import app.util.Log;
import creative.landscape.daynight.WeatherActivity;
import creative.landscape.daynight.full.R;
import user.ui.ListViewUtils;
import user.ui.WeatherIcons;
import user.weather.Coordinates;
import user.weather.LocationList;
import user.weather.UnitSystem;
import user.weather.WeatherRequestService;
import user.weather.WeatherState;
import user.weather.WeatherStoredLocation;
import user.weather.WeatherStoredLocations;

import java.util.List;

/**
 * Provides the main view for showing off the list and availble stored
 * locations.
 */
public class CityListAdapter extends BaseAdapter {

    /**
     * Evaluates to "CITYLISTADAPTER", the simple class name in upper case.
     */
    private final static String TAG = CityListAdapter.class.getSimpleName().toUpperCase();

    /**
     * Rows index straight into this list by position, so row order is LocationList's order; reload
     * replaces the whole object.
     */
    private LocationList locations;
    private LayoutInflater inflater;
    /**
     * Kept so that add and remove can refit the list view's height after the row count changes.
     */
    private ListView listView;
    /**
     * The constructor's reload clears this without notifying, because the adapter cannot be
     * attached to a list yet; every later reload notifies.
     */
    boolean firstLoad = true;
    /**
     * Package-visible so DeleteClickListener can use the activity as its dialog context.
     */
    WeatherActivity activity;

    public CityListAdapter(WeatherActivity activity, ListView listView) {

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.listView = listView;

        reload();
    }

    /**
     * Given a location, this will be set as the primary weather source.
     * This works by making all other _locations_ not the primary, saving
     * the resulting preferences, and forcing a update.
     */
    final void setPrimaryLocation(WeatherStoredLocation location) {

        // Matching is by uuid, not object identity, so a location object held by an older row
        // listener still selects the right entry. Every entry with that uuid becomes primary and
        // all others are cleared; if nothing matches, no entry is primary afterward.
        for (WeatherStoredLocation stored : (List<WeatherStoredLocation>) locations.getLocations()) {
            if (stored.uuid.equals(location.uuid)) {
                stored.primary = true;
                Log.debug(TAG, "Updated primary weather to: " + location.lastState);
                // The passed location's last weather state, not the stored entry's, is also
                // written under its own preference key.
                GameApplication.getPrefs().putObject("s,msxcd/.fs./sd", location.lastState);
            } else {
                stored.primary = false;
            }
        }
        // Writing the whole list back keeps the primary flags the same after the next reload.
        GameApplication.getPrefs().putObject(locations.toSettings());

        // We then update the UI to show changes
        notifyDataSetChanged();
        // Sends random=false and GPS=true, the same pair LocationTypeRadioListener sends for the
        // location radio button.
        activity.updateWeatherUi(false, true);
    }

    public WeatherStoredLocation getLocation(int pos) {
        // The position is used directly as a list index, so an out-of-range position throws.
        return (WeatherStoredLocation) locations.getLocations().get(pos);
    }

    public void reload() {
        // Each reload builds a new LocationList. Listeners already attached to rows keep the old
        // location objects until those rows are rebound.
        locations = new LocationList((WeatherStoredLocations) GameApplication.getPrefs().getObject(WeatherStoredLocations.class));
        if (!firstLoad) {
            notifyDataSetChanged();
        } else {
            firstLoad = false;
        }
    }

    /**
     * Given a view, this will populate all approaching views with the provided data. If
     * the data can't be found, placeholder values will be shown in those fields.
     */
    public void bindView(View view, int position) {

        WeatherStoredLocation location = getLocation(position);

        // Depends on getView having stored a WeatherViewHolder in the view's tag; any other view
        // would fail this cast.
        WeatherViewHolder holder = (WeatherViewHolder) view.getTag();
        holder.displayName.setText(location.displayName);

        // Locations based on the phone GPS show the last stored device coordinates
        String geoTemplate;
        // Formatting uses the default locale, so 51.5074 shows as "51.51", or "51,51" in locales
        // that use a comma as the decimal separator.
        String geoFormatted;
        geoTemplate = GameApplication.getContext().getString(R.string.weather_geocoords);
        // GPS-based rows ignore their own latitude and longitude. They show the device coordinates
        // last stored in preferences, or N\A for both when none are stored.
        if (location.phoneGpsBased) {
            Coordinates coordinates = (Coordinates) GameApplication.getPrefs().getObject("s.s,/f.asd.f/", Coordinates.class);
            if (coordinates == null) {
                geoFormatted = String.format(geoTemplate, "N\\A", "N\\A");
            } else {
                String lat = String.format("%.2f", coordinates.latitude);
                String lon = String.format("%.2f", coordinates.longitude);
                geoFormatted = String.format(geoTemplate, lat, lon);
            }
        } else {
            geoFormatted = String.format(geoTemplate, String.format("%.2f", location.latitude), String.format("%.2f", location.longitude));
        }
        holder.geoCoords.setText(geoFormatted);

        // Clearing the listener before setChecked stops a recycled row's old WeatherCheckListener
        // from calling setPrimaryLocation for another location while the checked state is
        // restored.
        holder.primaryRadio.setOnCheckedChangeListener(null);
        holder.primaryRadio.setChecked(location.primary);
        holder.primaryRadio.setOnCheckedChangeListener(new WeatherCheckListener(this, location));

        // Get user's preferred unit system
        UnitSystem unitSystem = UnitSystem.valueOf(GameApplication.getPrefs().getString("wedfsun", UnitSystem.METRIC.name()));

        // Default, if state isn't known yet
        int iconRes = -1;
        String weatherName = null;
        String timestamp = null;
        String humidity = null;
        String pressure = null;
        String cloudiness = null;
        String precipitation = null;
        String sunrise = null;
        String sunset = null;
        String windSpeed = null;
        String temperature = null;

        // Fields are filled only from a present state that has no request error; otherwise every
        // string stays null and shows as N\A further down.
        if (location.lastState != null && location.lastState.errorInRequest == false) {

            WeatherState state = location.lastState;

            iconRes = WeatherIcons.iconForWeather(state.weatherIcon);
            weatherName = state.weatherName;
            timestamp = state.timestamp;
            humidity = String.format("%.2f", state.humidity);
            pressure = String.format("%.2f", state.pressure);
            cloudiness = String.format("%.2f", state.cloudiness);
            precipitation = String.format("%.2f", state.precipitation);

            // A zero sunrise time means there is no sun data, and both sunrise and sunset then
            // show N\A; the sunset time is never checked on its own.
            if (!state.sunriseTime.isZero()) {
                sunrise = state.sunriseTime.format();
                sunset = state.sunsetTime.format();
            } else {
                sunrise = "N\\A";
                sunset = "N\\A";
            }

            // unitSystem comes from the "wedfsun" preference that UnitRadioListener writes, METRIC
            // when unset; valueOf throws on a stored name that matches no constant.
            switch (unitSystem) {
                case METRIC:
                    temperature = String.format("%.2f", state.temperature);
                    windSpeed = String.format("%.2f", state.windSpeed);
                    break;
                case IMPERIAL:
                    // Metric values are shown as stored, so imperial converts them here. A
                    // temperature of 20 gives 20×1.8+32 = "68.00", and a wind speed of 10 gives
                    // 10×2.236936 = "22.37".
                    temperature = String.format("%.2f", (state.temperature * 1.8f) + 32);
                    windSpeed = String.format("%.2f", state.windSpeed * 2.236936);
                    break;
                // Any other unit system leaves temperature and wind null, so both show N\A.
                default:
                    break;
            }

        }


        // -1 is the "no state" marker set above, and the row then falls back to the wn_03 image.
        if (iconRes != -1) {
            holder.weatherIcon.setImageResource(iconRes);
        } else {
            holder.weatherIcon.setImageResource(R.mipmap.wn_03);
        }
        // TextUtils.isEmpty treats null and "" alike, so both show the N\A placeholder.
        holder.weatherName.setText(TextUtils.isEmpty(weatherName) ? "N\\A" : weatherName);
        holder.recorded.setText(!TextUtils.isEmpty(timestamp) ? timestamp : "N\\A");
        holder.temp.setText(!TextUtils.isEmpty(temperature) ? temperature : "N\\A");
        holder.wind.setText(!TextUtils.isEmpty(windSpeed) ? windSpeed : "N\\A");
        holder.humidity.setText(!TextUtils.isEmpty(humidity) ? humidity : "N\\A");
        holder.pressure.setText(!TextUtils.isEmpty(pressure) ? pressure : "N\\A");
        holder.cloudiness.setText(!TextUtils.isEmpty(cloudiness) ? cloudiness : "N\\A");
        holder.precipitation.setText(!TextUtils.isEmpty(precipitation) ? precipitation : "N\\A");
        holder.sunrise.setText(!TextUtils.isEmpty(sunrise) ? sunrise : "N\\A");
        holder.sunset.setText(!TextUtils.isEmpty(sunset) ? sunset : "N\\A");

        // Configure label ui by unit system
        switch (unitSystem) {
            // The unit labels come from the same unitSystem value that chose the conversion, so
            // numbers and labels in a row always match.
            case METRIC:
                holder.tempUnit.setText(R.string.weather_data_unit_temperature_metric);
                holder.windUnit.setText(R.string.weather_data_unit_speed_metric);
                break;
            case IMPERIAL:
                holder.tempUnit.setText(R.string.weather_data_unit_temperature_imperial);
                holder.windUnit.setText(R.string.weather_data_unit_speed_imperial);
                break;
            default:
                break;
        }

        // A new listener on each bind makes a recycled row delete the location it currently shows,
        // not the one it showed before.
        holder.removeButton.setOnClickListener(new DeleteClickListener(this, location));
    }

    public void addLocation(WeatherStoredLocation location) {

        // The first location added to an empty list becomes primary, so a list that was empty
        // starts with exactly one primary.
        if (locations.getLocations().isEmpty()) {
            location.primary = true;
        }

        locations.addLocation(location);
        GameApplication.getPrefs().putObject(locations.toSettings());
        notifyDataSetChanged();
        ListViewUtils.fitListViewHeight(listView);

        Log.debug(TAG, "Added new locationd, starting a new weather request!");
        // Every addition triggers a weather update request through WeatherRequestService.
        WeatherRequestService.requestWeatherUpdate();

    }

    public void removeLocation(WeatherStoredLocation location) {

        locations.removeLocation(location);
        GameApplication.getPrefs().putObject(locations.toSettings());

        // Checks the flag on the removed object. If it was primary and entries remain, index 0 is
        // promoted through setPrimaryLocation, which persists again and updates the activity's UI.
        // An emptied list has no primary.
        if (location.primary) {

            Log.debug(TAG, "Deleted primary location, and since we need one making one primary if we have...");
            if (!locations.getLocations().isEmpty()) {
                setPrimaryLocation((WeatherStoredLocation) locations.getLocations().get(0));
            }
        }

        // Still needed when no promotion happened, because only setPrimaryLocation notifies on its
        // own.
        notifyDataSetChanged();
        ListViewUtils.fitListViewHeight(listView);
    }

    @Override
    public int getCount() {
        return locations.getLocations().size();
    }

    @Override
    public Object getItem(int i) {
        return getLocation(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they shift when an earlier location is removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Only a null convertView is inflated and searched for child views; recycled views reuse
        // the holder already in their tag.
        if (view == null) {
            // Passing the parent with attachToRoot false applies its layout params without adding
            // the view to it; the ListView attaches the row itself.
            view = inflater.inflate(R.layout.list_weather_item, viewGroup, false);

            WeatherViewHolder holder = new WeatherViewHolder(this);
            holder.displayName = (TextView) view.findViewById(R.id.weather_item_display_name);
            holder.geoCoords = (TextView) view.findViewById(R.id.weather_item_geo_coords);
            holder.primaryRadio = (RadioButton) view.findViewById(R.id.weather_item_radio_primary);
            holder.removeButton = (ImageView) view.findViewById(R.id.weather_item_remove);

            holder.weatherName = (TextView) view.findViewById(R.id.weather_item_data_weather_name);
            holder.weatherIcon = (ImageView) view.findViewById(R.id.weather_item_data_weather_icon);
            holder.recorded = (TextView) view.findViewById(R.id.weather_item_data_recorded);
            holder.temp = (TextView) view.findViewById(R.id.weather_item_data_temp);
            holder.tempUnit = (TextView) view.findViewById(R.id.weather_item_data_temp_uni);
            holder.wind = (TextView) view.findViewById(R.id.weather_item_data_wind);
            holder.windUnit = (TextView) view.findViewById(R.id.weather_item_data_wind_unit);

            holder.humidity = (TextView) view.findViewById(R.id.weather_item_data_humidity);
            holder.pressure = (TextView) view.findViewById(R.id.weather_item_data_pressure);
            holder.cloudiness = (TextView) view.findViewById(R.id.weather_item_data_cloudiness);
            holder.precipitation = (TextView) view.findViewById(R.id.weather_item_data_precipitation);
            holder.sunrise = (TextView) view.findViewById(R.id.weather_item_data_sunrise);
            holder.sunset = (TextView) view.findViewById(R.id.weather_item_data_sunset);

            view.setTag(holder);
        }

        bindView(view, i);

        return view;
    }
}
