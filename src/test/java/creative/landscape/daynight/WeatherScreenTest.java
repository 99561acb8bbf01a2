/*
 * Drives the weather screen under Robolectric against a local weather server stub, whose address
 * is written into WeatherProvider before each test. The static helpers seed and read the stored
 * location list in the app's preferences, pull rows out of the location list after idling the main
 * looper, and open the add-city dialog. waitFor bridges to the search and fetch threads by idling
 * the looper until their posted results show. Each test starts from the app's freshly created
 * state, which already holds one default location, so stored counts of one or two include it.
 */
package creative.landscape.daynight;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.application.GameApplication;
import app.module.ModuleManager;
import app.module.settings.SettingsListener;
import app.module.settings.SettingsStore;
import app.time.TimeOfDay;
import creative.landscape.daynight.full.R;
import user.weather.WeatherProvider;
import user.weather.WeatherRequestService;
import user.weather.WeatherState;
import user.weather.WeatherStoredLocation;
import user.weather.WeatherStoredLocations;
import weather.WeatherServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The weather screen with the weather server stand-in: stored locations and their weather, city
 * search and add, delete and primary, units and weather modes.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherScreenTest {

	private WeatherServerStub server;

	@Before
	public void startServer() throws Exception {
		// The stub starts anew for every test. Its host goes into the static WeatherProvider.host
		// before any activity is built, so every search and fetch the screen starts reaches it.
		server = WeatherServerStub.start();
		WeatherProvider.host = server.getHost();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/**
	 * Idles the main looper until the condition holds: searches and fetches run on threads of
	 * their own and post their results to it.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Twenty seconds of wall-clock time bound the wait; past that the assertion fails with
		// "timed out" instead of the test hanging.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling runs whatever the worker threads have posted to the main looper so far, and
			// the short sleep gives those threads time to get further before the condition is
			// checked again.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	public static WeatherStoredLocation[] stored() {
		// Reads the stored list from preferences by its class; tests call it after each action to
		// see what the screen has written by then.
		return ((WeatherStoredLocations) GameApplication.getPrefs().getObject(WeatherStoredLocations.class)).locations;
	}

	/**
	 * The name fills both uuid and displayName, so locations made here need distinct names to get
	 * distinct uuids. Of the last weather, only the temperature is set; the rest of lastState
	 * stays as constructed.
	 */
	public static WeatherStoredLocation location(String name, float lat, float lon, boolean primary, float temperature) {
		WeatherStoredLocation location = new WeatherStoredLocation();
		location.uuid = name;
		location.displayName = name;
		location.latitude = lat;
		location.longitude = lon;
		location.primary = primary;
		location.lastState.temperature = temperature;
		return location;
	}

	/**
	 * Replaces the whole stored list, including the default location the app stores at start, so
	 * the screen shows only the locations passed here.
	 */
	public static void store(WeatherStoredLocation... locations) {
		WeatherStoredLocations all = new WeatherStoredLocations();
		all.locations = locations;
		GameApplication.getPrefs().putObject(all);
	}

	public static View row(WeatherActivity activity, int position) {
		ListView list = activity.findViewById(R.id.weather_data_full_list);
		// Idling first lets the list lay out the changes the last click posted. getChildAt counts
		// visible children, which match list positions while all rows are on screen.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the add-city dialog from the menu, types the name and presses search. The dialog is
	 * returned so that callers can wait until a newer dialog, the list of matches, becomes the
	 * latest one.
	 */
	private static AlertDialog searchCity(WeatherActivity activity, String name) {
		shadowOf(activity).clickMenuItem(R.id.action_add_city);
		AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.location_add_query_text)).setText(name);
		add.findViewById(R.id.location_add_search).performClick();
		return add;
	}

	@Test
	public void showsTheStoredLocationsWithTheirLastWeather() {
		// Paris is primary and has full last weather; London is marked as a failed request, which
		// its row shows as N\A in place of the temperature.
		WeatherStoredLocation paris = location("Paris, FR", 48.8534f, 2.3488f, true, 12.3f);
		paris.lastState.weatherName = "light rain";
		paris.lastState.weatherIcon = "10d";
		paris.lastState.timestamp = "2024-05-01 12:00";
		paris.lastState.sunriseTime = new TimeOfDay(6, 45, 0);
		paris.lastState.sunsetTime = new TimeOfDay(17, 30, 0);
		WeatherStoredLocation london = location("London, GB", 51.5085f, -0.1257f, false, 10.2f);
		london.lastState.errorInRequest = true;
		store(paris, london);

		WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();

		View first = row(activity, 0);
		assertEquals("Paris, FR", text(first, R.id.weather_item_display_name));
		// Coordinates are shown with two decimals: 48.8534 becomes 48.85 and 2.3488 becomes 2.35.
		assertEquals("48.85, 2.35", text(first, R.id.weather_item_geo_coords));
		assertEquals("light rain", text(first, R.id.weather_item_data_weather_name));
		assertEquals("2024-05-01 12:00", text(first, R.id.weather_item_data_recorded));
		// The temperature also gets two decimals, so 12.3 shows as 12.30, and the TimeOfDay 6, 45,
		// 0 shows as 06:45:00.
		assertEquals("12.30", text(first, R.id.weather_item_data_temp));
		assertEquals("06:45:00", text(first, R.id.weather_item_data_sunrise));
		assertEquals("17:30:00", text(first, R.id.weather_item_data_sunset));
		assertTrue(((RadioButton) first.findViewById(R.id.weather_item_radio_primary)).isChecked());
		View second = row(activity, 1);
		assertEquals("London, GB", text(second, R.id.weather_item_display_name));
		assertEquals("N\\A", text(second, R.id.weather_item_data_temp));
		assertFalse(((RadioButton) second.findViewById(R.id.weather_item_radio_primary)).isChecked());
	}

	@Test
	public void searchingACityByNameListsTheMatchesAndAddingOneStoresIt() throws Exception {
		WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		// On the stub, "par" matches three cities. The pick dialog is known to have come once the
		// latest dialog is no longer the add dialog.
		AlertDialog add = searchCity(activity, "par");
		waitFor(() -> ShadowDialog.getLatestDialog() != add);
		AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView cities = pick.getListView();
		assertEquals(3, cities.getAdapter().getCount());
		assertEquals("Paris, FR", cities.getAdapter().getItem(0).toString());
		assertEquals("Parma, IT", cities.getAdapter().getItem(2).toString());

		// Picking an entry does not store it yet: it fills the selected-city panel of the add
		// dialog, and only the positive button adds it.
		shadowOf(pick).clickOnItem(2);
		assertEquals("Parma, IT", text(add.findViewById(R.id.location_add_selected_panel), R.id.location_add_selected_city));
		add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		WeatherStoredLocation[] locations = stored();
		// Two locations: the default one from the app's start, and Parma appended after it without
		// being made primary.
		assertEquals(2, locations.length);
		assertEquals("Parma, IT", locations[1].displayName);
		assertEquals(44.8015f, locations[1].latitude, 1e-4f);
		assertEquals(10.328f, locations[1].longitude, 1e-4f);
		assertFalse(locations[1].primary);
		assertEquals("Parma, IT", text(row(activity, 1), R.id.weather_item_display_name));
		// Adding also asks WeatherRequestService to start, which fetches the new location's
		// weather.
		assertEquals(WeatherRequestService.class.getName(),
				shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void anEmptyNameCannotBeSearchedAndAnUnknownOneGivesTheNoCityMessage() throws Exception {
		WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.action_add_city);
		AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
		// With an empty query, both search and the positive button stay disabled, so an empty name
		// can be neither searched nor added.
		assertFalse(add.findViewById(R.id.location_add_search).isEnabled());
		assertFalse(add.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());

		((EditText) add.findViewById(R.id.location_add_query_text)).setText("Atlantis");
		add.findViewById(R.id.location_add_search).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.location_add_no_city), ShadowToast.getTextOfLatestToast());
		// The no-city toast leaves the add dialog open, and the one stored location is still the
		// default.
		assertTrue(add.isShowing());
		assertEquals(1, stored().length);
	}

	@Test
	public void anUnreachableServerGivesTheNoInternetMessage() throws Exception {
		// Stopping the stub before the screen opens makes the search's connection fail, which
		// gives the no-internet toast instead of the no-city one.
		server.stop();
		WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		searchCity(activity, "Paris");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.location_add_no_internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLocationIsDeletedAfterTheConfirmDialogAndAnotherMadePrimary() {
		WeatherStoredLocation paris = location("Paris, FR", 48.8534f, 2.3488f, true, 12.3f);
		WeatherStoredLocation london = location("London, GB", 51.5085f, -0.1257f, false, 10.2f);
		WeatherStoredLocation rome = location("Rome, IT", 41.8947f, 12.4839f, false, 18.7f);
		store(paris, london, rome);
		WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();

		// A click on London's radio moves the primary flag from Paris to London. The state stored
		// under the key read below takes London's temperature 10.2, so that state follows
		// whichever location is primary.
		row(activity, 1).findViewById(R.id.weather_item_radio_primary).performClick();
		assertFalse(stored()[0].primary);
		assertTrue(stored()[1].primary);
		assertEquals(10.2f, ((WeatherState) GameApplication.getPrefs().getObject("s,msxcd/.fs./sd", WeatherState.class)).temperature, 0);

		row(activity, 1).findViewById(R.id.weather_item_remove).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.weather_sure_delete_location), shadowOf(confirm).getMessage().toString());
		// Nothing is removed until the confirm dialog's positive button is pressed.
		assertEquals(3, stored().length);
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		WeatherStoredLocation[] locations = stored();
		// Deleting the primary London leaves Paris and Rome in their order. Paris, now first,
		// becomes primary, and the stored state follows it with 12.3.
		assertEquals(2, locations.length);
		assertEquals("Paris, FR", locations[0].displayName);
		assertEquals("Rome, IT", locations[1].displayName);
		assertTrue(locations[0].primary);
		assertEquals(12.3f, ((WeatherState) GameApplication.getPrefs().getObject("s,msxcd/.fs./sd", WeatherState.class)).temperature, 0);
		assertEquals("Rome, IT", text(row(activity, 1), R.id.weather_item_display_name));
	}

	@Test
	public void unitsSwitchTheShownValues() {
		WeatherStoredLocation paris = location("Paris, FR", 48.8534f, 2.3488f, true, 12.3f);
		paris.lastState.windSpeed = 5.1f;
		store(paris);
		ActivityController<WeatherActivity> screen = Robolectric.buildActivity(WeatherActivity.class).setup();
		assertEquals("12.30", text(row(screen.get(), 0), R.id.weather_item_data_temp));
		assertEquals("°C", text(row(screen.get(), 0), R.id.weather_item_data_temp_uni));

		// The imperial radio converts on display: 12.3 °C becomes 12.3 × 9 / 5 + 32 = 54.14 °F.
		// Wind 5.1 becomes 11.41 mph, the metres-per-second factor of about 2.237.
		screen.get().findViewById(R.id.weather_data_radio_imperial).performClick();
		View imperial = row(screen.get(), 0);
		assertEquals("54.14", text(imperial, R.id.weather_item_data_temp));
		assertEquals("°F", text(imperial, R.id.weather_item_data_temp_uni));
		assertEquals("11.41", text(imperial, R.id.weather_item_data_wind));
		assertEquals("mph", text(imperial, R.id.weather_item_data_wind_unit));
		// The first screen goes through its whole lifecycle, so the reopened one has to read the
		// unit choice back from storage.
		screen.pause().stop().destroy();

		WeatherActivity reopened = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		assertTrue(((RadioButton) reopened.findViewById(R.id.weather_data_radio_imperial)).isChecked());
		assertEquals("54.14", text(row(reopened, 0), R.id.weather_item_data_temp));
	}

	/**
	 * JUnit builds a new test instance for each test method, so this map starts empty in every
	 * test. The listener keeps the last value it heard for each settings key.
	 */
	private final Map<String, Object> heard = new HashMap<>();
	private final SettingsListener listener = (key, value) -> heard.put(key, value);

	@Test
	public void randomLocationAndManualModesAreStoredAndReachTheSettingsListeners() {
		SettingsStore settings = ModuleManager.getInstance().getModule(SettingsStore.class);
		// The listener is registered before the screen is built, so it also hears values the
		// screen writes while starting.
		settings.addListener(listener);
		ActivityController<WeatherActivity> screen = Robolectric.buildActivity(WeatherActivity.class).setup();
		WeatherActivity activity = screen.get();
		SeekBar wind = activity.findViewById(R.id.weather_seekbar_wind);

		activity.findViewById(R.id.weather_radio_type_random).performClick();
		// Random mode sets AWEATHER and clears LCWEATHER, both in the listeners and in
		// preferences, and it hides the manual sliders.
		assertEquals(true, heard.get("AWEATHER"));
		assertEquals(false, heard.get("LCWEATHER"));
		assertTrue(GameApplication.getPrefs().getBoolean("AWEATHER"));
		assertEquals(View.GONE, activity.findViewById(R.id.weather_data_seekbar).getVisibility());

		activity.findViewById(R.id.weather_radio_type_manual).performClick();
		// Manual mode enables the sliders. A slider's progress reaches the settings as progress
		// over a hundred, so 35 arrives as 0.35.
		assertTrue(wind.isEnabled());
		wind.setProgress(35);
		((SeekBar) activity.findViewById(R.id.weather_seekbar_clouds)).setProgress(60);
		((SeekBar) activity.findViewById(R.id.weather_seekbar_rain)).setProgress(80);
		// The manual values are asserted only after pause; resume then brings the screen back for
		// the last mode switch.
		screen.pause();
		assertEquals(false, heard.get("AWEATHER"));
		assertEquals(false, heard.get("LCWEATHER"));
		assertEquals(0.35f, heard.get("WEATHERWIND"));
		assertEquals(0.6f, heard.get("WEATHERCLOUDS"));
		assertEquals(0.8f, heard.get("WEATHERRAIN"));
		assertEquals(0.35f, GameApplication.getPrefs().getFloat("WEATHERWIND"), 0);
		assertEquals(0.8f, GameApplication.getPrefs().getFloat("WEATHERRAIN"), 0);
		screen.resume();

		// Location mode sets LCWEATHER, clears AWEATHER and disables the manual sliders again.
		activity.findViewById(R.id.weather_radio_type_location).performClick();
		assertEquals(true, heard.get("LCWEATHER"));
		assertTrue(GameApplication.getPrefs().getBoolean("LCWEATHER"));
		assertFalse(GameApplication.getPrefs().getBoolean("AWEATHER"));
		assertFalse(wind.isEnabled());
	}
}
