/*
 * Script that holds the current time-of-day phase and runs a TimeOfDayUpdater coroutine; the
 * coroutine swaps assets and ambience objects when the phase changes. onCreate builds the asset
 * catalogue and starts the coroutine, onDestroy stops it, and onEnable runs one extra step while
 * the coroutine is running. The updater reads timeSource and skyResolver, so both must be assigned
 * before its first step.
 */
package user.daynight;

import app.scene.api.coroutine.Coroutine;
import app.entity.GameObject;
import app.scene.component.ScriptBase;
import app.util.Log;
import user.assets.TimeOfDayAssets;

import creative.landscape.daynight.full.R;

import java.util.HashSet;
import java.util.Set;

public class DayNightController extends ScriptBase {
    static final String TAG = DayNightController.class.getSimpleName().toUpperCase();
    /**
     * Asset names the updater strips from the loaded set before comparing, so they never land in
     * its unload set.
     */
    static final Set preloadedNames = new HashSet();

    public TimeTracker timeSource;
    public DayPhaseResolver skyResolver;

    static {
        preloadedNames.add("global_mesh_asset");
        preloadedNames.add("sound_pool_asset");
        preloadedNames.add("shader_sprite");
        preloadedNames.add("shader_sprite_skew");
        preloadedNames.add("shader_particle");

        preloadedNames.add("ambience_sunrise");
        preloadedNames.add("ambience_day");
        preloadedNames.add("ambience_sunset");
        preloadedNames.add("ambience_night");
        preloadedNames.add("ambience_wind");
        preloadedNames.add("ambience_rain");
        preloadedNames.add("ambience_thunder1");
        preloadedNames.add("ambience_thunder2");

        // Texture entries are stored as the decimal string of their resource id, unlike the named
        // entries above.
        preloadedNames.add(String.valueOf(R.mipmap.prop_wind));
        preloadedNames.add(String.valueOf(R.mipmap.prop_rain));
        preloadedNames.add(String.valueOf(R.mipmap.prop_steam));
        preloadedNames.add(String.valueOf(R.mipmap.prop_cloud_1));
        preloadedNames.add(String.valueOf(R.mipmap.prop_cloud_2));
        preloadedNames.add(String.valueOf(R.mipmap.prop_lightning_1));
        preloadedNames.add(String.valueOf(R.mipmap.prop_lightning_2));
        preloadedNames.add(String.valueOf(R.mipmap.prop_rain_mask));

        preloadedNames.add(String.valueOf(R.mipmap.rainbow));
        preloadedNames.add(String.valueOf(R.mipmap.corner_steam_nw));
        preloadedNames.add(String.valueOf(R.mipmap.corner_steam_ne));
        preloadedNames.add(String.valueOf(R.mipmap.corner_steam_se));
        preloadedNames.add(String.valueOf(R.mipmap.corner_steam_sw));
        preloadedNames.add(String.valueOf(R.mipmap.raindrop_big_light));
        preloadedNames.add(String.valueOf(R.mipmap.raindrop_small_light));
    }

    TimeOfDayAssets assetLoader;
    /**
     * Starts as null, so the first step treats any non-null resolved phase as a change.
     */
    TimeOfDay currentTimeOfDay = null;
    /**
     * While this is true, a step makes no change and returns 0.
     */
    boolean loadInProgress;

    private boolean running = false;
    private final int updateInterval = 1000;

    Coroutine updater = new TimeOfDayUpdater(this);

    void addSceneObject(Class comp, String name) {
        Log.debug(TAG, "Added object with script: " + comp + " tag: " + name + " for time of day: " + currentTimeOfDay
                + ". Keeping: " + name);

        // The name doubles as the tag the updater looks up to destroy this object on the next
        // phase change.
        GameObject sceneObject = GameObject.create(engine, name);
        sceneObject.addProperty(comp);
    }

    @Override
    public void onCreate() {
        Log.debug(TAG, "Starting " + this.getClass().getSimpleName() + " coroutine!");

        // Textures read ScreenRatio.getRatio() at this moment, so the ratio must already be
        // computed.
        assetLoader = new TimeOfDayAssets(engine);
        startCoroutine(updater);
        running = true;
    }

    @Override
    public void onDestroy() {
        Log.debug(TAG, "Stopping " + this.getClass().getSimpleName() + " coroutine!");

        running = false;
        stopCoroutine(updater);
    }

    @Override
    public void onEnable() {
        // Forces an immediate check when re-enabled; the wait the step returns is ignored here.
        if(running)
            updater.step();
    }
}
