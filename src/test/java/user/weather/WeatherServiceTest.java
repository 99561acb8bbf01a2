/*
 * Checks weather syncing end to end against WeatherServerStub. A menu click on WeatherActivity
 * starts WeatherRequestService, runStartedService runs it as the system would, and the results
 * land in the stored locations, the primary state the scene reads and the list rows. A boolean
 * pref is set while a request runs and cleared when it ends, so tests wait on it before reading.
 * The second half feeds fixed JSON to WeatherResponseReader and a local HttpServer to
 * CityListFetcher to pin parsing, normalisation and clamping. WeatherProvider.host is static
 * shared state, pointed at the stub in startServer.
 */
package user.weather;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.Manifest;

import app.application.GameApplication;
import creative.landscape.daynight.WeatherActivity;
import creative.landscape.daynight.WeatherScreenTest;
import creative.landscape.daynight.full.R;
import user.weather.scene.RainIntensity;
import user.weather.scene.WeatherScene;
import weather.WeatherServerStub;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static creative.landscape.daynight.WeatherScreenTest.location;
import static creative.landscape.daynight.WeatherScreenTest.store;
import static creative.landscape.daynight.WeatherScreenTest.stored;
import static creative.landscape.daynight.WeatherScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeatherRequestService with the weather server stand-in, and the rules of reading the server's
 * answers (WeatherResponseReader, CityListFetcher).
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {

	private WeatherServerStub server;

	@Before
	public void startServer() throws Exception {
		server = WeatherServerStub.start();
		// Every request goes to the stub unless a test changes the host again.
		WeatherProvider.host = server.getHost();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	private static Application app() {
		return (Application) GameApplication.getContext();
	}

	/**
	 * Runs the service that the app last started, as the system would.
	 */
	private static void runStartedService() {
		// Takes the next queued service start, asserts it is the weather service, then creates the
		// service and delivers startCommand with flags 0 and start id 1.
		Intent intent = shadowOf(app()).getNextStartedService();
		assertEquals(WeatherRequestService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(WeatherRequestService.class, intent).create().startCommand(0, 1);
	}

	private static WeatherState primaryState() {
		// Returns null when no primary state has been stored, which the failure tests rely on.
		return (WeatherState) GameApplication.getPrefs().getObject("s,msxcd/.fs./sd", WeatherState.class);
	}

	@Test
	public void syncNowFetchesEveryLocationAndStoresThePrimaryStateForTheScene() throws Exception {
		// Paris is marked true and New York false, and the primary state asserted below matches
		// Paris's light rain, id 500.
		store(location("Paris, FR", 48.8534f, 2.3488f, true, 0), location("New York, US", 40.7143f, -74.006f, false, 0));
		WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class).setup().get();

		shadowOf(screen).clickMenuItem(R.id.action_manual_sync);
		runStartedService();
		// The flag is true right after the service starts, and the wait ends when it is cleared,
		// so every result is in place before it is read.
		assertTrue(GameApplication.getPrefs().getBoolean("dsa.f,sd/.f"));
		waitFor(() -> !GameApplication.getPrefs().getBoolean("dsa.f,sd/.f"));

		WeatherStoredLocation[] locations = stored();
		assertEquals("light rain", locations[0].lastState.weatherName);
		assertEquals(12.3f, locations[0].lastState.temperature, 1e-4f);
		assertEquals(211, locations[1].lastState.weatherId);
		assertEquals(19.8f, locations[1].lastState.temperature, 1e-4f);
		WeatherState primary = primaryState();
		// The scene values equal what the parsing test yields for id 500 with wind 5.1 and 75
		// clouds: rain 0.45, cloud 0.75, wind 0.255.
		assertEquals(500, primary.weatherId);
		assertEquals(0.45f, primary.rainDensity, 1e-4f);
		assertEquals(0.75f, primary.cloudDensity, 1e-4f);
		assertEquals(0.255f, primary.windPower, 1e-4f);
		assertEquals("thunderstorm", WeatherScreenTest.text(WeatherScreenTest.row(screen, 1), R.id.weather_item_data_weather_name));
	}

	@Test
	public void theDeviceLocationRowGetsItsCoordinatesFromTheLocationProvider() throws Exception {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		// With location permissions and GPS on, the first stored row is the device's own, and it
		// shows N\A for both coordinates until a fix arrives.
		assertTrue(stored()[0].phoneGpsBased);
		assertEquals("N\\A, N\\A", WeatherScreenTest.text(WeatherScreenTest.row(screen, 0), R.id.weather_item_geo_coords));

		shadowOf(screen).clickMenuItem(R.id.action_manual_sync);
		// This first run waits for a fix. Once the simulated one at 59.91, 10.75 is stored as
		// Coordinates, a second queued service start is run to fetch that place's weather.
		runStartedService();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(59.91);
		fix.setLongitude(10.75);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
		waitFor(() -> GameApplication.getPrefs().getObject("s.s,/f.asd.f/", Coordinates.class) != null);
		runStartedService();
		waitFor(() -> !GameApplication.getPrefs().getBoolean("dsa.f,sd/.f"));

		assertEquals("light snow", stored()[0].lastState.weatherName);
		assertEquals("light snow", primaryState().weatherName);
		assertEquals("59.91, 10.75", WeatherScreenTest.text(WeatherScreenTest.row(screen, 0), R.id.weather_item_geo_coords));
	}

	@Test
	public void withoutANetworkSyncShowsTheMessageAndStoresNothing() throws Exception {
		store(location("Paris, FR", 48.8534f, 2.3488f, true, 5));
		// A null active network means the device has no connection.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The last toast time is moved 121 s, that is 121,000,000,000 ns, into the past on the
		// System.nanoTime clock before the sync, whose toast is awaited below.
		WeatherRequestService.lastToastTime = System.nanoTime() - 121000000000L;
		WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class).setup().get();

		shadowOf(screen).clickMenuItem(R.id.action_manual_sync);
		runStartedService();
		waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals(app().getString(R.string.error_internet_disabled), ShadowToast.getTextOfLatestToast());
		// The stored temperature of 5 is untouched, the running flag is off and no primary state
		// exists.
		assertEquals(5f, stored()[0].lastState.temperature, 0);
		assertFalse(GameApplication.getPrefs().getBoolean("dsa.f,sd/.f"));
		assertNull(primaryState());
	}

	@Test
	public void anHttpErrorMarksTheRequestFailedAndStoresNothing() throws Exception {
		store(location("Paris, FR", 48.8534f, 2.3488f, true, 5));
		// A path under the stub that answers with an HTTP error, so the row keeps its temperature
		// of 5 and an empty weather name.
		WeatherProvider.host = server.getHost() + "/missing";
		WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class).setup().get();

		shadowOf(screen).clickMenuItem(R.id.action_manual_sync);
		runStartedService();
		waitFor(() -> !GameApplication.getPrefs().getBoolean("dsa.f,sd/.f"));

		assertEquals(5f, stored()[0].lastState.temperature, 0);
		assertEquals("", stored()[0].lastState.weatherName);
		assertNull(primaryState());
	}

	private static WeatherState read(String json) throws Exception {
		WeatherState state = new WeatherState();
		// Parses as the OPEN_WEATHER_MAP provider from an in-memory UTF-8 stream into a fresh
		// state.
		new WeatherResponseReader(WeatherProvider.OPEN_WEATHER_MAP, new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))).updateState(state);
		return state;
	}

	private static String answer(int id, double windSpeed, String precipitation) {
		// Only id, wind speed and the precipitation fragment vary, while clouds stay 75 and
		// temperature 12.3; the fragment must be empty or end with a comma, since it is spliced in
		// before dt.
		return "{\"weather\":[{\"id\":" + id + ",\"main\":\"Rain\",\"description\":\"light rain\",\"icon\":\"10d\"}],"
				+ "\"main\":{\"temp\":12.3,\"pressure\":1012,\"humidity\":81},\"wind\":{\"speed\":" + windSpeed + ",\"deg\":240},"
				+ "\"clouds\":{\"all\":75}," + precipitation + "\"dt\":1714564800,\"sys\":{\"sunrise\":1714538700,\"sunset\":1714579200}}";
	}

	@Test
	public void theAnswerIsReadIntoTheStateWithLocalTimesAndNormalisedValues() throws Exception {
		// The timestamp, sunrise and sunset strings are formatted in the default zone, so fixing
		// it at GMT+02:00 makes the expected strings hold.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		WeatherState state = read(answer(500, 5.1, "\"rain\":{\"1h\":0.8},\"snow\":{\"3h\":0.4},"));

		assertEquals(500, state.weatherId);
		assertEquals("light rain", state.weatherName);
		assertEquals("10d", state.weatherIcon);
		assertEquals(12.3f, state.temperature, 1e-4f);
		assertEquals(1012f, state.pressure, 0);
		assertEquals(81f, state.humidity, 0);
		assertEquals(5.1f, state.windSpeed, 1e-4f);
		assertEquals("240", state.windDirection);
		assertEquals(75f, state.cloudiness, 0);
		// Precipitation sums the rain 1h and snow 3h values: 0.8 + 0.4 = 1.2.
		assertEquals(1.2f, state.precipitation, 1e-4f);
		assertEquals("2024-05-01 14:00", state.timestamp);
		assertEquals("06:45:00", state.sunriseTime.format());
		assertEquals("18:00:00", state.sunsetTime.format());
		// Clouds of 75 give 0.75 and wind 5.1 gives 0.255; rain density 0.45 comes from weather id
		// 500, which outweighs the 1.2 of precipitation.
		assertEquals(0.75f, state.cloudDensity, 1e-4f);
		assertEquals(0.255f, state.windPower, 1e-4f);
		assertEquals(0.45f, state.rainDensity, 1e-4f);
	}

	@Test
	public void rainDensityIsTheLargerOfTheWeatherGroupAndThePrecipitationAndEveryValueIsClamped() throws Exception {
		// Id 211 with no precipitation still gets density 1 from its group, and wind 30 clamps
		// wind power to 1; density 1 rates HEAVY.
		WeatherState thunder = read(answer(211, 30, ""));
		assertEquals(0f, thunder.precipitation, 0);
		assertEquals(1f, thunder.rainDensity, 0);
		assertEquals(1f, thunder.windPower, 0);
		assertEquals(RainIntensity.HEAVY, WeatherScene.rainIntensityOf(thunder.rainDensity));

		// Drizzle id 300 gives 0.2, above what 0.5 of rain yields, and rates LIGHT; id 500 alone
		// rates MEDIUM.
		WeatherState drizzle = read(answer(300, 2, "\"rain\":{\"1h\":0.5},"));
		assertEquals(0.2f, drizzle.rainDensity, 1e-4f);
		assertEquals(RainIntensity.LIGHT, WeatherScene.rainIntensityOf(drizzle.rainDensity));
		assertEquals(RainIntensity.MEDIUM, WeatherScene.rainIntensityOf(read(answer(500, 2, "")).rainDensity));
		// Snow of 4 outweighs the snow group and gives 0.4, clear sky 800 gives 0, and rain of 25
		// clamps to 1.
		WeatherState snow = read(answer(600, 2, "\"snow\":{\"3h\":4},"));
		assertEquals(4f, snow.precipitation, 0);
		assertEquals(0.4f, snow.rainDensity, 1e-4f);
		assertEquals(0f, read(answer(800, 2, "")).rainDensity, 0);
		assertEquals(1f, read(answer(500, 2, "\"rain\":{\"1h\":25},")).rainDensity, 0);
	}

	@Test
	public void aCitySearchKeepsTheCitiesBeforeABrokenEntryAndACountOfZeroFindsNone() throws Exception {
		// Binding loopback to port 0 takes a free port, which is read back below to build the
		// host.
		HttpServer odd = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		odd.createContext("/data/2.5/find", exchange -> {
			// A query for none gets an empty list with no count; any other gets count 3 with
			// Parma, which lacks coordinates and country, between Paris and Rome.
			String body = exchange.getRequestURI().getQuery().contains("q=none") ? "{\"list\":[]}"
					: "{\"count\":3,\"list\":[{\"name\":\"Paris\",\"coord\":{\"lat\":48.85,\"lon\":2.35},\"sys\":{\"country\":\"FR\"}},"
					+ "{\"name\":\"Parma\"},{\"name\":\"Rome\",\"coord\":{\"lat\":41.9,\"lon\":12.5},\"sys\":{\"country\":\"IT\"}}]}";
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		odd.start();
		WeatherProvider.host = "http://127.0.0.1:" + odd.getAddress().getPort();
		try {
			List<Object> results = new ArrayList<>();
			// Each callback appends the error flag and then the cities, so indices 0 and 1 belong
			// to the first search and 2 and 3 to the second; run is called directly on this
			// thread.
			new CityListFetcher("par", (error, cities) -> { results.add(error); results.add(cities); }).run();
			new CityListFetcher("none", (error, cities) -> { results.add(error); results.add(cities); }).run();

			assertEquals(false, results.get(0));
			// Only Paris survives: reading stops at the broken Parma, so Rome after it is dropped
			// too, yet the error flag stays false.
			assertEquals(1, ((List) results.get(1)).size());
			assertEquals("Paris, FR", ((List) results.get(1)).get(0).toString());
			assertEquals(false, results.get(2));
			assertTrue(((List) results.get(3)).isEmpty());
		} finally {
			// Stopped with no delay in the finally block, so the port is released even when an
			// assertion fails.
			odd.stop(0);
		}
	}
}
