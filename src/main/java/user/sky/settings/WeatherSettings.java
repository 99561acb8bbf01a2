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

/**
 * Applies weather mode, mist and drop settings. Key changes are applied on the engine through a
 * posted WeatherUpdateTask.
 */
public class WeatherSettings extends ListeningScene {

    private static final String WEATHER_TAG = WeatherSettings.class.getSimpleName().toUpperCase();

    private WeatherScene weatherParams;
    private WeatherCycle cloudLayer;
    private WeatherPoller rainLayer;
    private SkyQuadRenderer effects;
    private RaindropSpawner sceneLayers;

    public WeatherSettings(WeatherScene weatherParams, WeatherCycle cloudLayer, WeatherPoller rainLayer, SkyQuadRenderer effects, RaindropSpawner sceneLayers) {
        this.weatherParams = weatherParams;
        this.cloudLayer = cloudLayer;
        this.rainLayer = rainLayer;
        this.effects = effects;
        this.sceneLayers = sceneLayers;
        children.add("AWEATHER");
        children.add("LCWEATHER");
        children.add("WTCHANGE");
        children.add("WEATHERCLOUDS");
        children.add("WEATHERRAIN");
        children.add("WEATHERWIND");
        children.add("SHOWMIST");
        children.add("SHOWDROPS");
    }

    @Override public void onSettingChanged(String key, Object newValue) {
        if (children.contains(key)) {
            Log.debug(WEATHER_TAG, "Updating weather state for key: " + key);
            try {
                // Posting is used instead of applying inline. Exceptions from posting are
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
        // AWEATHER takes precedence over LCWEATHER. The manual cloud, rain and wind values are
        // read only when both are off.
        if (eventRegistry.getBoolean("AWEATHER")) {
            cloudLayer.setActive(true);
            rainLayer.setActive(false);
        }
        else if (eventRegistry.getBoolean("LCWEATHER")) {
            cloudLayer.setActive(false);
            // A refresh is requested before the poller is enabled.
            rainLayer.requestRefresh();
            rainLayer.setActive(true);
        }
        else {
            cloudLayer.setActive(false);
            rainLayer.setActive(false);
            weatherParams.cloudCover = eventRegistry.getFloat("WEATHERCLOUDS");
            weatherParams.rainAmount = eventRegistry.getFloat("WEATHERRAIN");
            weatherParams.windStrength = eventRegistry.getFloat("WEATHERWIND");
        }
        boolean showMist = eventRegistry.getBoolean("SHOWMIST");
        effects.quadA.setEnabled(showMist);
        effects.quadB.setEnabled(showMist);
        effects.quadC.setEnabled(showMist);
        effects.quadD.setEnabled(showMist);
        boolean showDrops = eventRegistry.getBoolean("SHOWDROPS");
        // Each drop's FrameAnimation follows SHOWDROPS.
        for (GameObject drop : (ArrayList<GameObject>) sceneLayers.drops) {
            ((FrameAnimation) drop.getProperty(FrameAnimation.class)).setEnabled(showDrops);
        }
        sceneLayers.getOwner().setActive(showDrops);
    }
}
