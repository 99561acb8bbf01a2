/*
 * Copies the MOONALTERNATE boolean setting into dayNightCycle.alternatePath when the scene is
 * created and again whenever that key changes.
 */
package user.sky.settings;

import user.birds.DayNightCycle;
import user.scenery.ListeningScene;

public class MoonAlternateSettings extends ListeningScene {

    public DayNightCycle dayNightCycle;

    public MoonAlternateSettings(DayNightCycle dayNightCycle) {
        this.dayNightCycle = dayNightCycle;
    }

    @Override public void onSettingChanged(String key, Object newValue) {
        if ("MOONALTERNATE".equals(key)) {
            try {
                // Exceptions are swallowed here, so a failing read leaves the previous value in
                // place; the call from onCreate is not guarded.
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
        dayNightCycle.alternatePath = eventRegistry.getBoolean("MOONALTERNATE");
    }
}
