package creative.landscape.daynight;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.application.GameApplication;
import app.util.Log;
import app.module.ModuleManager;
import app.module.settings.SettingsStore;
import creative.landscape.daynight.full.R;
import creative.landscape.daynight.list.CityListAdapter;
import user.ui.ListViewUtils;
import user.weather.WeatherRequestService;
import user.weather.WeatherState;
import user.weather.UnitSystem;
import user.weather.WeatherStoredLocations;

/**
 * Weather settings activity class, where all elements of the user experience are
 * declared: radio groups, checkboxes, seekbars, buttons, etc. With all their
 * listeners, UI setup and many helper methods established to make the weather
 * interface work
 */
public class WeatherActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Tag is the upper-cased simple class name, "WEATHERACTIVITY". LocationAddedSaver logs under
	 * it too.
	 */
	static final String LOG_TAG = WeatherActivity.class.getSimpleName().toUpperCase();
	
	SettingsStore settings;
	
	//fields
	private View seekbarDataView, fullDataView;
	private SeekBar windSeekBar, cloudSeekBar, rainSeekBar;
	private RadioGroup weatherTypeGroup, unitsGroup;
	private ProgressBar updateProgress;
	
	//list adapter
	CityListAdapter cityAdapter;
	
	//helper for adding new locations
	private LocationAddHelper locationAdder;

	//fields
	private Handler handler;
	/**
	 * One listener is shared by all three seekbars. updateWeatherUi attaches it only in manual
	 * mode, so only manual mode reports user edits.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new WeatherSeekListener(this); //1 instance for all
			
	/**
	 * Returns Object, so every caller casts to the view type it expects. A wrong cast fails at
	 * runtime with a ClassCastException.
	 */
	private Object findView(int id) {
		return this.findViewById(id);
	}

	/**
	 * Stores the mode as two flags: random sets AWEATHER, location sets LCWEATHER, and manual
	 * clears both. Only manual mode also stores the bars, as fractions of 100, so progress 35 is
	 * saved as 0.35. Any other checked id, including -1 when nothing is checked, throws.
	 */
	final void saveWeatherState() {
		final int checkedButton = weatherTypeGroup.getCheckedRadioButtonId();
		switch(checkedButton) {
		case R.id.weather_radio_type_random: //on random weather
			Log.debug(LOG_TAG, "Paused with random weather!");
			settings.put("AWEATHER", true);
			settings.put("LCWEATHER", false);
			break;
		case R.id.weather_radio_type_location: //on location based weather
			Log.debug(LOG_TAG, "Paused with location weather!");
			settings.put("AWEATHER", false);
			settings.put("LCWEATHER", true);
			break;
		case R.id.weather_radio_type_manual: //on manual controls
			Log.debug(LOG_TAG, "Paused with manual weather!");
			settings.put("AWEATHER", false);
			settings.put("LCWEATHER", false);
			//on manual, the weather is up to the user, so save it
			final float windDensity = windSeekBar.getProgress() / 100f;
			final float cloudDensity = cloudSeekBar.getProgress() / 100f;
			final float rainDensity = rainSeekBar.getProgress() / 100f;
			Log.debug(LOG_TAG, "Paused wind/cloud/rain to: " + windDensity + "/" + cloudDensity + "/" + rainDensity);
			settings.put("WEATHERWIND", windDensity);
			settings.put("WEATHERCLOUDS", cloudDensity);
			settings.put("WEATHERRAIN", rainDensity);
			break;
		default:
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Method to update the weather UI data when the type of update preference is changed,
	 * like from manual data to random weather, or location, etc.
	 * @param isRandomWeather true to update the UI for random weather
	 * @param isLocationWeather true to update the UI for location based weather
	 */
	public void updateWeatherUi(boolean isRandomWeather, boolean isLocationWeather) {
		// The setProgress calls below run with no listener attached, so they are not taken as user
		// changes.
		windSeekBar.setOnSeekBarChangeListener(null);
		cloudSeekBar.setOnSeekBarChangeListener(null);
		rainSeekBar.setOnSeekBarChangeListener(null); //detached so the changes below are not reported
		
		//update depending on weather mode
		if (isRandomWeather) { //random weather, check UI accordingly
			// Random mode hides both data panels, and it disables and zeroes the bars.
			fullDataView.setVisibility(View.GONE);
			seekbarDataView.setVisibility(View.GONE);
			weatherTypeGroup.check(R.id.weather_radio_type_random);
			windSeekBar.setEnabled(false);
			cloudSeekBar.setEnabled(false);
			rainSeekBar.setEnabled(false);
			windSeekBar.setProgress(0);
			cloudSeekBar.setProgress(0);
			rainSeekBar.setProgress(0);
		} else if(isLocationWeather) {
			// Location mode shows both panels and locks the bars to the last stored weather state.
			fullDataView.setVisibility(View.VISIBLE);
			seekbarDataView.setVisibility(View.VISIBLE);
			weatherTypeGroup.check(R.id.weather_radio_type_location);
			windSeekBar.setEnabled(false);
			cloudSeekBar.setEnabled(false);
			rainSeekBar.setEnabled(false);
			// State values are fractions that get scaled to progress. windPower 0.429 gives (int)
			// 42.9 = 42, because the cast truncates.
			final WeatherState state = ((WeatherState)GameApplication.getPrefs().getObject("s,msxcd/.fs./sd", WeatherState.class));
			if(state!=null) {
				Log.debug(LOG_TAG, "Weather state is: " + state);
				windSeekBar.setProgress((int) (100 * state.windPower));
				cloudSeekBar.setProgress((int) (100 * state.cloudDensity));
				rainSeekBar.setProgress((int) (100 * state.rainDensity));
			} else {
				// With no stored state, the bars show zero.
				Log.debug(LOG_TAG, "Null state!");
				windSeekBar.setProgress(0);
				cloudSeekBar.setProgress(0);
				rainSeekBar.setProgress(0);
			}
		} else { //manual weather, set UI
			// Manual mode shows only the seekbar panel and loads the bars from the saved floats.
			fullDataView.setVisibility(View.GONE);
			seekbarDataView.setVisibility(View.VISIBLE);
			weatherTypeGroup.check(R.id.weather_radio_type_manual);
			windSeekBar.setEnabled(true);
			cloudSeekBar.setEnabled(true);
			rainSeekBar.setEnabled(true);
			final float wind = settings.getFloat("WEATHERWIND");
			final float clouds = settings.getFloat("WEATHERCLOUDS");
			final float rain = settings.getFloat("WEATHERRAIN");
			windSeekBar.setProgress((int)(100 * wind));
			cloudSeekBar.setProgress((int)(100 * clouds));
			rainSeekBar.setProgress((int)(100 * rain));
			
			//re-add listener
			windSeekBar.setOnSeekBarChangeListener(seekBarListener);
			cloudSeekBar.setOnSeekBarChangeListener(seekBarListener);
			rainSeekBar.setOnSeekBarChangeListener(seekBarListener);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_weather);
		
		//make the warning link act properly, because it can
		((TextView)this.findView(R.id.weather_text_warning)).setMovementMethod(LinkMovementMethod.getInstance());
		
		//find fields
		handler = new Handler();
		// Preference changes are heard from here until onDestroy unregisters this listener.
		settings = ModuleManager.getInstance().getModule(SettingsStore.class);
		settings.getPrefs().registerListener(this);
		fullDataView = (View)this.findView(R.id.weather_data_full);
		seekbarDataView = (View)this.findView(R.id.weather_data_seekbar);
		updateProgress = (ProgressBar)this.findView(R.id.weather_data_update_in_progress);
		// Stays hidden until the update flag in the preferences turns true.
		updateProgress.setVisibility(View.GONE); //hide by default
		
		windSeekBar = (SeekBar)this.findView(R.id.weather_seekbar_wind);
		cloudSeekBar = (SeekBar)this.findView(R.id.weather_seekbar_clouds);
		rainSeekBar = (SeekBar)this.findView(R.id.weather_seekbar_rain);
		weatherTypeGroup = (RadioGroup)this.findView(R.id.weather_radio_type);
		final ListView cityList = (ListView)this.findView(R.id.weather_data_full_list);
		///city list
		locationAdder = new LocationAddHelper(this);
		cityAdapter = new CityListAdapter(this, cityList);
		cityList.setAdapter(cityAdapter);
		ListViewUtils.fitListViewHeight(cityList);
		
		//check flags and listen to checks
		boolean randomWeather = settings.getBoolean("AWEATHER");
		// The UI is built from these flags before the type listener is attached below. Because of
		// that order, the check() in updateWeatherUi does not fire the listener.
		final boolean locationBasedWeather = settings.getBoolean("LCWEATHER");
		//set up the UI for the saved weather mode
		updateWeatherUi(randomWeather, locationBasedWeather);
		
		//units radio
		unitsGroup = (RadioGroup)this.findView(R.id.weather_data_units);
		unitsGroup.check(UnitSystem.IMPERIAL.name().equals(GameApplication.getPrefs().getString("wedfsun", UnitSystem.METRIC.name())) ? R.id.weather_data_radio_imperial : R.id.weather_data_radio_metric);
		unitsGroup.setOnCheckedChangeListener(new UnitRadioListener(this));
		
		//location update radios
		weatherTypeGroup.setOnCheckedChangeListener(new LocationTypeRadioListener(this));
		
		//sun sync check
		((CheckBox)this.findView(R.id.weather_data_sun_sync)).setChecked(settings.getBoolean("USSUNSS"));
		((CheckBox)this.findView(R.id.weather_data_sun_sync)).setOnCheckedChangeListener(new SunSyncListener(this));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_weather, menu);
		// Returning true makes the inflated menu show.
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running city search and closes any open add dialogs before the activity goes
		// away.
		locationAdder.cancelAll();
		settings.getPrefs().unregisterListener(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		final int id = item.getItemId();
		boolean result = false;
		if (id == R.id.action_manual_sync) {
			Log.debug(LOG_TAG, "Requested manual weather sync!");
			WeatherRequestService.requestWeatherUpdate();
		}
		// Only the add-city item is consumed here. Its result arrives later through
		// LocationAddedSaver.
		if (id == R.id.action_add_city) {
			//results come from the dialog, and are handled by our location added listener object
			locationAdder.showAddDialog(new LocationAddedSaver(this));
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	//event when exiting the activity
	@Override
	protected void onPause() {
		super.onPause();
		// Saving runs on every pause, so the state is stored even if the process is later killed
		// without onDestroy.
		Log.debug(LOG_TAG, "Weather activity paused! Interpreted as an exit so we are persisting modified data!");
		this.saveWeatherState();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Log.debug(LOG_TAG, "Preferences for key updated: " + key);
		// When the update flag is true the progress bar shows. When it is false the bar becomes
		// INVISIBLE and keeps its layout space, unlike the GONE set in onCreate.
		if ("dsa.f,sd/.f".equals(key)) {
			//show the progressbar while the flag is set
			final boolean doingWeatherUpdate = sharedPreferences.getBoolean(key, false);
			Log.debug(LOG_TAG, "Weather update key updated to: " + doingWeatherUpdate);
			updateProgress.setVisibility(doingWeatherUpdate? View.VISIBLE : View.INVISIBLE);
		} else if (WeatherStoredLocations.class.getSimpleName().equals(key)) {
			//reload the cities after a change of the stored locations
			Log.debug(LOG_TAG, "Update weather locations!");
			// A change of the stored locations key rebuilds the city list.
			cityAdapter.reload();
		}
	}
}
