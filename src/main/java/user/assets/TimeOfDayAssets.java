/*
 * Builds a fixed array of asset tasks for each scene name and hands them out by name. The
 * constructor creates four arrays, for sunrise, day, sunset and night, each made of texture assets
 * bound to the given world. Most textures receive the screen ratio; the sky textures and the
 * shooting star do not, and the night array also carries a SpriteMaskShader. getAssets registers
 * the four arrays in a map on its first call and then answers lookups from it, so every call for
 * one name returns the same array instance built here.
 */
package user.assets;

import app.asset.AssetTask;
import app.asset.impl.TextureAsset;
import app.engine2.World;
import user.shader.SpriteMaskShader;
import user.daynight.ScreenRatio;

import creative.landscape.daynight.full.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no loading logic itself: it only pairs names with prebuilt tasks, and the caller decides
 * which to load or unload by comparing task names.
 */
public class TimeOfDayAssets {

    /**
     * Raw map from scene name to AssetTask[]; it stays empty until the first getAssets call fills
     * it.
     */
    private Map sceneAssets = new HashMap();
    /**
     * Set once the map is filled, so later getAssets calls skip re-inserting the four entries.
     */
    private boolean initialized = false;
    /**
     * World that every task is created against; only the constructor uses it.
     */
    private World scene;
    /**
     * Sunrise textures; the one consumer collects their names into a set, so order carries no
     * meaning there.
     */
    private AssetTask[] sunriseAssets;
    /**
     * Day textures, including creature props such as butterflies and a sparrow whose resource
     * names have no scene prefix.
     */
    private AssetTask[] dayAssets;
    /**
     * Sunset textures; unlike the sunrise list, this one has no star tile.
     */
    private AssetTask[] sunsetAssets;
    /**
     * Night textures plus one shader task, so this array mixes TextureAsset and SpriteMaskShader
     * entries and callers may rely only on the AssetTask type.
     */
    private AssetTask[] nightAssets;

    /**
     * Builds every task eagerly, so constructing this object creates the task objects for all four
     * scenes at once, even though getAssets serves one name at a time. ScreenRatio.getRatio() is
     * read here for each scaled texture, so ScreenRatio.onCreate must have run first; before that
     * it returns 0.0f, and that is the value the tasks receive.
     */
    public TimeOfDayAssets(World scene) {
        // Stored before the arrays are built because every task below is given this.scene.
        this.scene = scene;

        // Sunrise assets:
        sunriseAssets = new AssetTask[] {
                new TextureAsset(this.scene, R.mipmap.sunrise_prop_leaf, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunrise_sky),
                new TextureAsset(this.scene, R.mipmap.sunrise_sun, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunrise_star_tile, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunrise_tree_trunk, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunrise_tree_branch_1, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunrise_tree_branch_2, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunrise_tree_branch_3, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunrise_tree_branch_4, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunrise_tree_branch_5, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunrise_prop_back_house_and_bushes, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunrise_prop_back_tree_1, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunrise_prop_back_tree_2, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunrise_prop_back_tree_3, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunrise_prop_back_tree_4, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunrise_prop_back_tree_5, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunrise_base_hills, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunrise_base_back, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunrise_base_front, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunrise_base_tree_bush_1, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunrise_base_tree_bush_2, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunrise_base_tree_bush_3, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunrise_base_tree_bush_4, ScreenRatio.getRatio())
        };

        // Day assets
        dayAssets = new AssetTask[] {
                new TextureAsset(this.scene, R.mipmap.day_prop_leaf, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.prop_plant_dust, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.prop_storch_2, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.prop_sparrow, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.butterfly, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.butterfly_green, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.butterfly_orange, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.butterfly_generic, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.day_sky),
                new TextureAsset(this.scene, R.mipmap.day_sun, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.day_tree_trunk, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.day_tree_branch_1, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.day_tree_branch_2, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.day_tree_branch_3, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.day_tree_branch_4, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.day_tree_branch_5, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.day_prop_back_house_and_bushes, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.day_prop_back_tree_1, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.day_prop_back_tree_2, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.day_prop_back_tree_3, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.day_prop_back_tree_4, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.day_prop_back_tree_5, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.day_base_hills, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.day_base_back, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.day_base_front, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.day_base_tree_bush_1, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.day_base_tree_bush_2, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.day_base_tree_bush_3, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.day_base_tree_bush_4, ScreenRatio.getRatio())
        };

        // Sunset assets
        sunsetAssets = new AssetTask[] {
                new TextureAsset(this.scene, R.mipmap.sunset_prop_leaf, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunset_sky),
                new TextureAsset(this.scene, R.mipmap.sunset_sun, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunset_tree_trunk, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunset_tree_branch_1, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunset_tree_branch_2, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunset_tree_branch_3, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunset_tree_branch_4, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunset_tree_branch_5, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunset_prop_back_house_and_bushes, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunset_prop_back_tree_1, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunset_prop_back_tree_2, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunset_prop_back_tree_3, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunset_prop_back_tree_4, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunset_prop_back_tree_5, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunset_base_hills, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunset_base_back, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunset_base_front, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunset_base_tree_bush_1, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunset_base_tree_bush_2, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunset_base_tree_bush_3, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.sunset_base_tree_bush_4, ScreenRatio.getRatio())
        };

        // Night assets
        nightAssets = new AssetTask[] {
                new TextureAsset(this.scene, R.mipmap.night_prop_leaf, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.prop_firefly, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.star_glowing, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.prop_shooting_star),
                new TextureAsset(this.scene, R.mipmap.prop_bat, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.house_light, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.night_sky),
                new TextureAsset(this.scene, R.mipmap.night_moon, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.night_stars_tile, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.night_tree_trunk, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.night_tree_branch_1, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.night_tree_branch_2, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.night_tree_branch_3, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.night_tree_branch_4, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.night_tree_branch_5, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.night_prop_back_house_and_bushes, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.night_prop_back_tree_1, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.night_prop_back_tree_2, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.night_prop_back_tree_3, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.night_prop_back_tree_4, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.night_prop_back_tree_5, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.night_base_hills, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.night_base_back, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.night_base_front, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.night_base_tree_bush_1, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.night_base_tree_bush_2, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.night_base_tree_bush_3, ScreenRatio.getRatio()),
                new TextureAsset(this.scene, R.mipmap.night_base_tree_bush_4, ScreenRatio.getRatio()),

                new SpriteMaskShader(this.scene)
        };
    }

    /**
     * Returns the prebuilt array for one of the keys sunrise, day, sunset or night. The match is
     * exact and case-sensitive, so Day or SUNRISE fail. The returned array is the field itself, so
     * writing into it changes what later calls return.
     */
    public AssetTask[] getAssets(String scene) {
        // Lazy registration: the map is filled on the first request rather than in the
        // constructor, and the flag makes this happen once.
        if(!initialized) {
            // These four keys are the only names accepted; a new scene needs both an array and a
            // put here.
            sceneAssets.put("sunrise", sunriseAssets);
            sceneAssets.put("day", dayAssets);
            sceneAssets.put("sunset", sunsetAssets);
            sceneAssets.put("night", nightAssets);

            initialized = true;
        }

        // A missing key yields null from HashMap.get, and the check below turns that into an
        // exception. A null argument also counts as a missing key, since no null key is stored.
        AssetTask[] assetTasks = (AssetTask[]) sceneAssets.get(scene);
        // Example: getAssets("dusk") throws IllegalArgumentException with the message Invalid
        // name: dusk instead of returning null.
        if(assetTasks == null)
            throw new IllegalArgumentException("Invalid name: " + scene);

        // Callers iterate this array directly. TimeOfDayUpdater does so twice per phase change:
        // once to collect names and once to pick the tasks to load.
        return assetTasks;
    }
}
