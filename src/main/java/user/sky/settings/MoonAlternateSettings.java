package user.sky.settings;

import user.birds.DayNightCycle;
import user.scenery.ListeningScene;

public class MoonAlternateSettings extends ListeningScene {

    public DayNightCycle settings;

    public MoonAlternateSettings(DayNightCycle settings) {
        this.settings = settings;
    }

    @Override public void onSettingChanged(String key, Object newValue) {
        if ("MOONALTERNATE".equals(key)) {
            // Exceptions are swallowed only here. In onCreate applySettings runs unguarded, so a
            // failure there propagates.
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
        settings.alternatePath = eventRegistry.getBoolean("MOONALTERNATE");
    }
}
