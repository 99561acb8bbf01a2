/*
 * Copies four moon settings into MoonPhaseController and marks it dirty, so its updater coroutine
 * rebuilds the moon on its next step. Settings are applied on creation and whenever any of the
 * four keys changes.
 */
package user.sky.settings;

import user.scenery.ListeningScene;
import user.sky.moon.MoonPhaseController;

public class MoonDisplaySettings extends ListeningScene {

    public MoonPhaseController moonController;

    public MoonDisplaySettings(MoonPhaseController moonController) {
        this.moonController = moonController;
        // Adds to the inherited settingKeys, which onSettingChanged uses to filter keys by
        // membership.
        settingKeys.add("MOONHEMISPH");
        settingKeys.add("MOONAUTOUPDATE");
        settingKeys.add("MOONMANUALAGE");
        settingKeys.add("MOONSHOWDARK");
    }

    private boolean firstLoad = true;

    @Override public void onSettingChanged(String key, Object newValue) {
        if (settingKeys.contains(key)) {
            try {
                // Raising firstLoad before applying makes applySettings set dirty. Without it, a
                // changed setting would be copied over but the moon never rebuilt.
                firstLoad = true;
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
        moonController.hemisphere = eventRegistry.getInt("MOONHEMISPH");
        moonController.calculateAgeBasedOnCalendar = eventRegistry.getBoolean("MOONAUTOUPDATE");
        moonController.age = eventRegistry.getFloat("MOONMANUALAGE");
        moonController.showDarkSide = eventRegistry.getBoolean("MOONSHOWDARK");
        if (firstLoad) {
            firstLoad = false;
            moonController.dirty = true;
        }
    }
}
