/*
 * Loads app settings from a PreferenceStore into an in-memory map, writes defaults the first time
 * each versioned group of keys is missing, and pushes changes to both storage and listeners. start
 * must run before put, since it fetches the store and fills the map; until then the getters fall
 * back to false, 0 or 0f. Listeners are held through weak references, so one not kept alive
 * elsewhere is dropped the next time put walks the list.
 */
package app.module.settings;

import app.application.GameApplication;
import app.module.ModuleLifecycle;
import app.time.TimeOfDay;
import creative.landscape.daynight.full.R;

import pref.store.PreferenceStore;

import user.util.UuidHelper;
import user.weather.WeatherState;
import user.weather.WeatherStoredLocation;
import user.weather.WeatherStoredLocations;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsStore implements ModuleLifecycle {
    private static final String TAG = SettingsStore.class.getSimpleName().toUpperCase();

    private PreferenceStore prefs;
    private List listeners = new ArrayList();
    /**
     * Cache read by the typed getters; filled by initDefaults and updated by put, never reread
     * from prefs otherwise.
     */
    private HashMap values = new HashMap();

    @Override
    public void start() {
        this.prefs = GameApplication.getPrefs();
        initDefaults();
    }

    public void addListener(SettingsListener listener) {
        // The weak reference does not keep the listener alive, so callers must hold their own
        // reference to keep receiving changes.
        listeners.add(new WeakReference(listener));
    }

    public void put(String key, Object value) {
        values.put(key, value);
        prefs.putValue(key, value);

        // Walks backward so removing a cleared reference does not shift the entries still to be
        // visited.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            SettingsListener listener = (SettingsListener)((WeakReference)listeners.get(i)).get();

            if (listener != null) {
                listener.onSettingChanged(key, value);
            } else {
                listeners.remove(i);
            }
        }
    }

    public boolean getBoolean(String key) {
        // Keys absent from the map read as false; a stored value must be a Boolean or the cast
        // fails.
        return values.containsKey(key) ? (Boolean)values.get(key) : false;
    }

    public int getInt(String key) {
        return values.containsKey(key) ? (Integer)values.get(key) : 0;
    }

    @Override
    public void stop() {
        // After stop, prefs is null, so put and initDefaults throw NullPointerException until
        // start runs again.
        prefs.deinitialize();
        prefs = null;
    }

    /**
     * Compares by identity and removes every matching entry, so a listener added twice is removed
     * fully.
     */
    public void removeListener(SettingsListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            SettingsListener registered = (SettingsListener)((WeakReference)listeners.get(i)).get();

            if (registered == listener) {
                listeners.remove(i);
            }
        }
    }

    public float getFloat(String key) {
        return values.containsKey(key) ? (Float)values.get(key) : 0;
    }

    /**
     * Writes defaults in guarded blocks, then copies the listed keys from prefs into values. Each
     * block checks a marker flag and sets it before writing, so its defaults are written only
     * while that flag is unset in storage.
     */
    public void initDefaults() {
        if (!prefs.getBoolean("WEATHERINIT_V6")) {
            prefs.putBoolean("WEATHERINIT_V6", true);

            // Setting WEATHERINIT_V2 here makes the later WEATHERINIT_V2 block skip, so a fresh
            // store gets the default location once, built with sunrise and sunset times.
            prefs.putBoolean("WEATHERINIT_V2", true);

            prefs.putBoolean("USSUNSS", true);

            // Any exception from removing the old locations entry is swallowed so the new default
            // is still written.
            try {
                prefs.remove(WeatherStoredLocations.class.getSimpleName());
            } catch (Exception e) {

            }

            // Builds a one-entry list: a primary, GPS-based location with a random id, a name from
            // a string resource and an empty last weather state.
            WeatherStoredLocations locations = new WeatherStoredLocations();

            WeatherStoredLocation location = new WeatherStoredLocation();
            location.displayName = GameApplication.getContext().getString(R.string.weather_default_location);
            location.lastState = new WeatherState();
            location.lastState.timestamp = "";
            location.lastState.windDirection = "";
            location.lastState.weatherId = 800;
            location.lastState.sunriseTime = new TimeOfDay();
            location.lastState.sunsetTime = new TimeOfDay();
            location.phoneGpsBased = true;
            location.primary = true;
            location.uuid = UuidHelper.randomId();

            locations.locations = new WeatherStoredLocation[1];
            locations.locations[0] = location;

            prefs.putObject(locations);

            try {
                prefs.remove("s,msxcd/.fs./sd");
            } catch (Exception e) {

            }
        }

        if (!prefs.getBoolean("STORK_V1")) {
            prefs.putBoolean("STORK_V1", true);

            prefs.putFloat("STOKAPPCHANC", 0.2f);
        }

        if (!prefs.getBoolean("MOON_MOD_V2")) {
            prefs.putBoolean("MOON_MOD_V2", true);

            prefs.putBoolean("MOONALTERNATE", false);
            prefs.putBoolean("MOONSHOWDARK", false);
            prefs.putInt("MOONHEMISPH", 1);
            prefs.putBoolean("MOONAUTOUPDATE", true);
            prefs.putFloat("MOONMANUALAGE", 0.5f);
        }

        // The block above also sets this flag, so this one is skipped whenever that one ran in the
        // same call; this path leaves sunriseTime and sunsetTime unassigned.
        if (!prefs.getBoolean("WEATHERINIT_V2")) {
            prefs.putBoolean("WEATHERINIT_V2", true);

            try {
                prefs.remove(WeatherStoredLocations.class.getSimpleName());
            } catch (Exception e) {

            }

            WeatherStoredLocations locations = new WeatherStoredLocations();

            WeatherStoredLocation location = new WeatherStoredLocation();
            location.displayName = GameApplication.getContext().getString(R.string.weather_default_location);
            location.lastState = new WeatherState();
            location.lastState.timestamp = "";
            location.lastState.windDirection = "";
            location.lastState.weatherId = 800;
            location.phoneGpsBased = true;
            location.primary = true;
            location.uuid = UuidHelper.randomId();

            locations.locations = new WeatherStoredLocation[1];
            locations.locations[0] = location;

            prefs.putObject(locations);
        }

        // Values already stored survive later starts, because the whole block is skipped once
        // ONETIMEINIT is set.
        if (!prefs.getBoolean("ONETIMEINIT")) {
            prefs.putBoolean("ONETIMEINIT", true);

            prefs.putInt("QUALGENERAL", 4);
            prefs.putBoolean("QUALPARTIC", true);
            prefs.putBoolean("SOUND", false);
            prefs.putFloat("SOUNDVAL", 0.5f);
            prefs.putBoolean("AUTOSCROLL", false);
            prefs.putFloat("AUTOSCROLLVAL", 0.0f);
            prefs.putBoolean("INPUT", true);
            prefs.putBoolean("AWEATHER", false);
            prefs.putBoolean("LCWEATHER", true);
            prefs.putFloat("WEATHERCLOUDS", 0);
            prefs.putFloat("WEATHERRAIN", 0);
            prefs.putFloat("WEATHERWIND", 0);
            prefs.putBoolean("SHOWMIST", false);
            prefs.putBoolean("SHOWDROPS", false);
            prefs.putBoolean("SHOWSTORK", true);
            prefs.putBoolean("SHOWSPARR", true);
            prefs.putBoolean("SHOTBUF", true);
            prefs.putBoolean("SHOWBATS", true);
            prefs.putBoolean("SHOWSHOOTSTARS", true);
            prefs.putFloat("MOONSIZZ", 1.0f);
            prefs.putBoolean("PROCEDURALBUTTER", false);
        }

        // Only the keys listed here reach values; marker flags such as ONETIMEINIT stay in prefs
        // alone and read as false through the getters.
        values.put("QUALPARTIC", prefs.getBoolean("QUALPARTIC"));
        values.put("QUALGENERAL", prefs.getIntOrNegOne("QUALGENERAL"));
        values.put("SOUND", prefs.getBoolean("SOUND"));
        values.put("SOUNDVAL", prefs.getFloat("SOUNDVAL"));
        values.put("AUTOSCROLL", prefs.getBoolean("AUTOSCROLL"));
        values.put("AUTOSCROLLVAL", prefs.getFloat("AUTOSCROLLVAL"));
        values.put("INPUT", prefs.getBoolean("INPUT"));
        values.put("AWEATHER", prefs.getBoolean("AWEATHER"));
        values.put("LCWEATHER", prefs.getBoolean("LCWEATHER"));
        values.put("WEATHERCLOUDS", prefs.getFloat("WEATHERCLOUDS"));
        values.put("WEATHERRAIN", prefs.getFloat("WEATHERRAIN"));
        values.put("WEATHERWIND", prefs.getFloat("WEATHERWIND"));
        values.put("SHOWMIST", prefs.getBoolean("SHOWMIST"));
        values.put("SHOWDROPS", prefs.getBoolean("SHOWDROPS"));
        values.put("SHOWSTORK", prefs.getBoolean("SHOWSTORK"));
        values.put("STOKAPPCHANC", prefs.getFloat("STOKAPPCHANC"));
        values.put("SHOWSPARR", prefs.getBoolean("SHOWSPARR"));
        values.put("SHOTBUF", prefs.getBoolean("SHOTBUF"));
        values.put("SHOWBATS", prefs.getBoolean("SHOWBATS"));
        values.put("SHOWSHOOTSTARS", prefs.getBoolean("SHOWSHOOTSTARS"));
        values.put("MOONSIZZ", prefs.getFloat("MOONSIZZ"));
        values.put("PROCEDURALBUTTER", prefs.getBoolean("PROCEDURALBUTTER"));
        values.put("MOONALTERNATE", prefs.getBoolean("MOONALTERNATE"));
        values.put("MOONSHOWDARK", prefs.getBoolean("MOONSHOWDARK"));
        values.put("MOONHEMISPH", prefs.getIntOrNegOne("MOONHEMISPH"));
        values.put("MOONAUTOUPDATE", prefs.getBoolean("MOONAUTOUPDATE"));
        values.put("MOONMANUALAGE", prefs.getFloat("MOONMANUALAGE"));
        values.put("USSUNSS", prefs.getBoolean("USSUNSS"));
    }

    /**
     * Writes made through the raw store bypass values and the listeners.
     */
    public PreferenceStore getPrefs() {
        return prefs;
    }
}
