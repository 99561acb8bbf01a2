/*
 * Checks what a fresh app start leaves behind and what the launcher does, and that a later
 * defaults pass keeps the user's changes. Each test method gets a newly created application, so
 * the first test sees only the defaults, while the second writes its own changes before running
 * initDefaults again.
 */
package user.app;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import app.application.GameApplication;
import app.module.ModuleManager;
import app.module.settings.SettingsStore;
import creative.landscape.daynight.ChooserActivity;
import user.ui.WallService;
import user.weather.WeatherStoredLocation;
import user.weather.WeatherStoredLocations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * The locations are kept in preferences as one object under its class.
	 */
	private static WeatherStoredLocations storedLocations() {
		return (WeatherStoredLocations) GameApplication.getPrefs().getObject(WeatherStoredLocations.class);
	}

	@Test
	public void startStoresDefaultsAndLauncherOpensTheWallpaperPreview() {
		SettingsStore settings = ModuleManager.getInstance().getModule(SettingsStore.class);
		assertTrue(settings.getBoolean("INPUT"));
		assertEquals(4, settings.getInt("QUALGENERAL"));
		WeatherStoredLocation[] locations = storedLocations().locations;
		assertEquals(1, locations.length);
		// The single default location is both primary and based on the phone's GPS.
		assertTrue(locations[0].primary && locations[0].phoneGpsBased);

		Activity chooser = Robolectric.buildActivity(ChooserActivity.class).setup().get();
		// The chooser hands off to the system's live wallpaper preview for WallService and
		// finishes itself.
		Intent preview = shadowOf(chooser).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		assertEquals(new ComponentName(chooser, WallService.class),
				preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void laterStartsKeepTheUsersSettingsAndLocations() {
		SettingsStore settings = ModuleManager.getInstance().getModule(SettingsStore.class);
		settings.put("SOUND", true);
		WeatherStoredLocations stored = storedLocations();
		WeatherStoredLocation added = new WeatherStoredLocation();
		added.uuid = "added";
		added.displayName = "Added";
		stored.locations = new WeatherStoredLocation[] {stored.locations[0], added};
		GameApplication.getPrefs().putObject(stored);

		// Running the defaults again, as a later start would, must keep the SOUND value set above
		// and the second location.
		settings.initDefaults();

		assertTrue(settings.getBoolean("SOUND"));
		assertEquals(2, storedLocations().locations.length);
	}
}
