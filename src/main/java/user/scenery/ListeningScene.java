/*
 * Base script that registers itself with the SettingsStore module as a settings listener on
 * create. It unregisters on destroy. applySettings does nothing unless a subclass overrides it.
 */
package user.scenery;

import app.module.ModuleManager;
import app.module.settings.SettingsListener;
import app.module.settings.SettingsStore;
import app.scene.component.ScriptBase;
import java.util.HashSet;

public abstract class ListeningScene extends ScriptBase implements SettingsListener {

    public SettingsStore eventRegistry;

    protected HashSet settingKeys = new HashSet();

    @Override
    public void onCreate() {
        super.onCreate();
        eventRegistry = (SettingsStore) ModuleManager.getInstance().getModule(SettingsStore.class);
        eventRegistry.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the registry stored in onCreate, so onCreate must have run first.
        eventRegistry.removeListener(this);
    }

    public void applySettings() {}
}
