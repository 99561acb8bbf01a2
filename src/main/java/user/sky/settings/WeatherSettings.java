/*
 * Chooses the weather source from settings and toggles weather visuals. AWEATHER takes priority
 * and runs the automatic WeatherCycle. Otherwise LCWEATHER runs the WeatherPoller. With neither
 * set, cloud, rain and wind values are copied from settings into WeatherScene. A change to any of
 * the eight keys posts a WeatherUpdateTask, so applySettings runs later on the engine, while
 * onCreate applies settings directly.
 */
package user.sky.settings;

import app.effect.particle.FrameAnimation;
import app.entity.GameObject;
import app.util.Log;
import user.birds.RaindropSpawner;
import user.birds.SkyQuadRenderer;
import user.scenery.ListeningScene;
import user.weather.scene.WeatherCycle;
import user.weather.scene.WeatherPoller;
import user.weather.scene.WeatherScene;

import java.util.ArrayList;

public class WeatherSettings extends ListeningScene {

    private static final String WEATHER_TAG = WeatherSettings.class.getSimpleName().toUpperCase();

    private WeatherScene weatherParams;
    private WeatherCycle weatherCycle;
    private WeatherPoller weatherPoller;
    private SkyQuadRenderer mistCorners;
    private RaindropSpawner raindropSpawner;

    public WeatherSettings(WeatherScene weatherParams, WeatherCycle weatherCycle, WeatherPoller weatherPoller, SkyQuadRenderer mistCorners, RaindropSpawner raindropSpawner) {
        this.weatherParams = weatherParams;
        this.weatherCycle = weatherCycle;
        this.weatherPoller = weatherPoller;
        this.mistCorners = mistCorners;
        this.raindropSpawner = raindropSpawner;
        settingKeys.add("AWEATHER");
        settingKeys.add("LCWEATHER");
        settingKeys.add("WTCHANGE");
        settingKeys.add("WEATHERCLOUDS");
        settingKeys.add("WEATHERRAIN");
        settingKeys.add("WEATHERWIND");
        settingKeys.add("SHOWMIST");
        settingKeys.add("SHOWDROPS");
    }

    @Override public void onSettingChanged(String key, Object newValue) {
        if (settingKeys.contains(key)) {
            Log.debug(WEATHER_TAG, "Updating weather state for key: " + key);
            try {
                // Defers applySettings until the engine runs the posted task; a failure to post is
                // swallowed.
                engine.post(new WeatherUpdateTask(this));
            } catch (Exception e) { // no-op
            }
        }
    }

    @Override public void onCreate() {
        super.onCreate();
        applySettings();
    }

    @Override public void applySettings() {
        // At most one of the cycle and the poller ends up active; in manual mode neither is
        // active.
        if (eventRegistry.getBoolean("AWEATHER")) {
            weatherCycle.setActive(true);
            weatherPoller.setActive(false);
        }
        else if (eventRegistry.getBoolean("LCWEATHER")) {
            weatherCycle.setActive(false);
            // A refresh is requested before the poller is activated, each time this branch runs.
            weatherPoller.requestRefresh();
            weatherPoller.setActive(true);
        }
        else {
            weatherCycle.setActive(false);
            weatherPoller.setActive(false);
            // Manual values are written only in this branch; in the other two modes the
            // weatherParams fields are left untouched here.
            weatherParams.cloudCover = eventRegistry.getFloat("WEATHERCLOUDS");
            weatherParams.rainAmount = eventRegistry.getFloat("WEATHERRAIN");
            weatherParams.windStrength = eventRegistry.getFloat("WEATHERWIND");
        }
        boolean showMist = eventRegistry.getBoolean("SHOWMIST");
        // All four mist quads share a single switch.
        mistCorners.quadA.setEnabled(showMist);
        mistCorners.quadB.setEnabled(showMist);
        mistCorners.quadC.setEnabled(showMist);
        mistCorners.quadD.setEnabled(showMist);
        boolean showDrops = eventRegistry.getBoolean("SHOWDROPS");
        // Every drop must carry a FrameAnimation property. The drop animations are toggled
        // together with the spawner's owning object.
        for (GameObject drop : (ArrayList<GameObject>) raindropSpawner.drops) {
            drop.getProperty(FrameAnimation.class).setEnabled(showDrops);
        }
        raindropSpawner.getOwner().setActive(showDrops);
    }
}
