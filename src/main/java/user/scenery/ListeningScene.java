package user.scenery;

import app.module.ModuleManager;
import app.engine.module.events.EventHub;
import app.engine.module.events.EventTarget;
import app.scene.component.ScriptBase;
import java.util.HashSet;

public abstract class ListeningScene extends ScriptBase implements EventTarget {

    public EventHub eventRegistry;

    protected HashSet children = new HashSet();

    /**
     * Registers after the base onCreate. onDestroy removes the same listener, so subclasses should
     * call super in both methods.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        eventRegistry = (EventHub) ModuleManager.getInstance().getModule(EventHub.class);
        eventRegistry.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventRegistry.removeListener(this);
    }
}
