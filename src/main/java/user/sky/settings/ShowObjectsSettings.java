/*
 * Shows or hides five optional object groups from boolean settings, one key per group. This
 * happens on creation and whenever one of those keys changes. A null group is skipped, so any of
 * the five can be left unassigned.
 */
package user.sky.settings;

import app.util.Log;
import user.birds.ButterflySpawner;
import user.birds.FlockController;
import user.birds.SparrowSpawner;
import user.birds.StorkSpawner;
import user.scenery.ListeningScene;

import java.util.HashSet;
import java.util.Set;

public class ShowObjectsSettings extends ListeningScene {

    private static final String SHOW_TAG = ShowObjectsSettings.class.getSimpleName().toUpperCase();
    public SparrowSpawner sparrows;
    public StorkSpawner storks;
    public ButterflySpawner butterflies;
    public FlockController bats;
    public FlockController shootingStars;

    /**
     * Static, so every instance shares the same five keys, filled once in the static block.
     */
    private static final Set showKeys = new HashSet();

    static {
        showKeys.add("SHOWSPARR");
        showKeys.add("SHOWSTORK");
        showKeys.add("SHOTBUF");
        showKeys.add("SHOWBATS");
        showKeys.add("SHOWSHOOTSTARS");
    }

    @Override public void onSettingChanged(String key, Object newValue) {
        if (showKeys.contains(key)) {
            Log.debug(SHOW_TAG, "Modified key: " + key + ". Cleaning data...");
            applySettings();
        }
    }

    @Override public void onCreate() {
        super.onCreate();
        applySettings();
    }

    @Override public void applySettings() {
        // Each group's setActive receives exactly its own key's boolean: SHOWSPARR for sparrows,
        // SHOWSTORK for storks, SHOTBUF for butterflies, SHOWBATS for bats and SHOWSHOOTSTARS for
        // shooting stars.
        if (sparrows != null)
        sparrows.setActive(eventRegistry.getBoolean("SHOWSPARR"));
        if (storks != null)
        storks.setActive(eventRegistry.getBoolean("SHOWSTORK"));
        if (butterflies != null)
        butterflies.setActive(eventRegistry.getBoolean("SHOTBUF"));
        if (bats != null)
        bats.setActive(eventRegistry.getBoolean("SHOWBATS"));
        if (shootingStars != null)
        shootingStars.setActive(eventRegistry.getBoolean("SHOWSHOOTSTARS"));
    }
}
