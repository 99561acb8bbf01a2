/*
 * Toggles the renderer's particle feature from QUALPARTIC and applies QUALGENERAL as the render
 * quality. The particle switch takes effect immediately, while the quality change is posted to the
 * engine as a QualityApplier. Applying the particle setting also schedules a fresh quality update.
 */
package user.sky.settings;

import app.scene.EffectType;
import app.util.Log;
import user.scenery.ListeningScene;

public class ParticlesSettings extends ListeningScene {

    static final String PARTICLES_TAG = ParticlesSettings.class.getSimpleName().toUpperCase();

    private void scheduleQualityUpdate() {
        engine.post(new QualityApplier(this));
    }

    @Override public void onSettingChanged(String key, Object newValue) {
        if ("QUALPARTIC".equals(key)) {
            applySettings();
        }
        if ("QUALGENERAL".equals(key)) {
            scheduleQualityUpdate();
        }
    }

    @Override public void onCreate() {
        super.onCreate();
        applySettings();
    }

    @Override public void applySettings() {
        Log.debug(PARTICLES_TAG, "Turning particles: " + eventRegistry.getBoolean("QUALPARTIC"));
        engine.getRenderSystem().setFeatureEnabled(EffectType.PARTICLES, eventRegistry.getBoolean("QUALPARTIC"));
        scheduleQualityUpdate();
    }
}
