/*
 * Applies the MOONSIZZ setting as the moon's uniform scale, clamped to .2..1, on creation and
 * whenever that key changes.
 */
package user.sky.settings;

import app.entity.GameObject;
import app.math.MathUtil;
import user.scenery.ListeningScene;

public class MoonSizeSettings extends ListeningScene {

    public GameObject moonEntity;

    public MoonSizeSettings(GameObject moonEntity) {
        this.moonEntity = moonEntity;
    }

    @Override public void onSettingChanged(String key, Object newValue) {
        if ("MOONSIZZ".equals(key)) {
            try {
                applySettings();
            } catch (Exception e) { // no-op
            }
        }
    }

    @Override public void onCreate() {
        super.onCreate();
        applySettings();
    }

    @Override public void applySettings() {
        float settingsValue = MathUtil.clamp(eventRegistry.getFloat("MOONSIZZ"), .2f, 1f);
        // Keeps the hemisphere mirroring applied by MoonPhaseUpdater. With x at -.8 and a setting
        // of .5, the scale becomes (-.5, .5, 1); a setting of 3 is clamped to 1.
        if (moonEntity.transform.scale.x < 0f ) {
            moonEntity.transform.scale.set(-settingsValue, settingsValue, 1f);
        } else {
            moonEntity.transform.scale.set(settingsValue, settingsValue, 1f);
        }
    }
}
