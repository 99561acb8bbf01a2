/*
 * Coroutine step that reacts to a change of day phase. It resolves the current time through the
 * controller's resolver. When the phase differs and nothing is loading, it builds the set of
 * required asset names from the phase's scene names and compares it against the loaded names minus
 * the preloaded ones. It then destroys every phase object, unloads and loads the difference, and
 * creates the single ambience object for the new phase. The return value is the wait before the
 * next step: 1000 after a change or when the phase is unchanged, and 0 while a load blocks the
 * change.
 */
package user.daynight;

import app.asset.AssetTask;
import app.util.Log;
import app.scene.api.coroutine.Coroutine;
import app.entity.GameObject;
import user.util.SetUtils;
import user.ambience.DayAmbience;
import user.ambience.DaySunsetAmbience;
import user.ambience.NightAmbience;
import user.ambience.NightAmbience2;
import user.ambience.SunriseAmbience;
import user.ambience.SunriseStarAmbience;
import user.ambience.SunsetAmbience;
import user.ambience.SunsetStubAmbience;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

class TimeOfDayUpdater implements Coroutine {

    final DayNightController controller;

    TimeOfDayUpdater(DayNightController controller) {
        this.controller = controller;
    }

    @Override
    public int step() {
        // Remains 0 in the two branches that defer the change; those branches leave
        // currentTimeOfDay untouched, so the next step retries.
        int waitTime = 0;
        app.time.TimeOfDay val = controller.timeSource.getTime();
        TimeOfDay resolved = controller.skyResolver.resolve(val);

        // Enum identity comparison; an unchanged phase costs only the two lookups above.
        if(controller.currentTimeOfDay == resolved) {
            waitTime = 1000;
        }
        else if(controller.loadInProgress) {
            Log.debug(DayNightController.TAG, "A load is in progress! Checking after out started load is finished!");
        }
        else if(controller.store.isLoading()) {
            Log.debug(DayNightController.TAG, "Weird... asset load is in progress.. yielding...");
        }
        else {
            Log.debug(DayNightController.TAG, "Time of day changed to: " + resolved);
            // Set before any loading, so a later step with the same phase takes the first branch
            // even if this load is still running.
            controller.currentTimeOfDay = resolved;

            // Get currently required assets
            Set required = new HashSet();

            // A phase can map to several scene names, and each must be a key that TimeOfDayAssets
            // accepts, or getAssets throws.
            String[] sceneNames = controller.skyResolver.getSceneNames(val);
            AssetTask[] assetChanged;
            for(int i = 0, iLen = sceneNames.length; i < iLen; i++) {
                assetChanged = controller.assetLoader.getAssets(sceneNames[i]);

                for(int j = 0; j < assetChanged.length; j++) {
                    required.add(assetChanged[j].getName());
                }
            }

            // Get currently loaded assets
            Set loaded = controller.store.getLoaded();
            // Preloaded names are removed so the scene-wide assets never appear in toUnload.
            loaded.removeAll(DayNightController.preloadedNames);

            // Compare loaded and required and decide which to remove and which to add
            Log.debug(DayNightController.TAG, "Required data: " + required);
            Log.debug(DayNightController.TAG, "Loaded data: " + loaded);

            // With set difference, required {A, B} and loaded {B, C} give toLoad {A} and toUnload
            // {C}.
            Set toLoad = SetUtils.difference(required, loaded);
            Set toUnload = SetUtils.difference(loaded, required);

            // Package assets to be loaded into their AssetTask so no more lookup is needed
            // before loading then
            Set toLoadAssets = new HashSet();
            // This second pass turns the names to load back into their task objects, walking the
            // same scene arrays as the first pass.
            for(int i = 0, iLen = sceneNames.length; i < iLen; i++) {
                assetChanged = controller.assetLoader.getAssets(sceneNames[i]);

                for(int j = 0; j < assetChanged.length; j++) {
                    AssetTask asset = assetChanged[j];

                    if(toLoad.contains(asset.getName())) {
                        toLoadAssets.add(asset);
                    }
                }
            }


            Log.debug(DayNightController.TAG, "Currently held assets(check for correction): "
                    + Arrays.toString(controller.store.getLoaded().toArray()));

            Log.debug(DayNightController.TAG, "Updating scene for time of day: " + controller.currentTimeOfDay);
            Log.debug(DayNightController.TAG, "Removed all other objects...");

            // Destroy all objects
            GameObject.destroy(controller.entityManager.findObject("tsunrise"));
            GameObject.destroy(controller.entityManager.findObject("tsday"));
            GameObject.destroy(controller.entityManager.findObject("tday"));
            GameObject.destroy(controller.entityManager.findObject("tdsunset"));
            GameObject.destroy(controller.entityManager.findObject("tsunset"));
            GameObject.destroy(controller.entityManager.findObject("tsunsetnight"));
            GameObject.destroy(controller.entityManager.findObject("tnight"));
            GameObject.destroy(controller.entityManager.findObject("tnightsunrise"));

            Log.debug(DayNightController.TAG, "Assets that will be loaded: " + toLoad);
            Log.debug(DayNightController.TAG, "Assets that will be loaded(asset): " + toLoadAssets);
            Log.debug(DayNightController.TAG, "Assets that will be unloaded: " + toUnload);

            // Unload runs before load, so the old phase's leftovers are handed to the store before
            // the new tasks are.
            controller.store.unload(toUnload);
            controller.store.load(toLoadAssets);

            // Add objects
            switch(controller.currentTimeOfDay) {
                case SUNRISE:
                    Log.debug(DayNightController.TAG, "Created sunrise object!");
                    controller.addSceneObject(SunriseStarAmbience.class, "tsunrise");
                    break;
                case SUNRISE_DAY:
                    Log.debug(DayNightController.TAG, "Created sunrise-day object!");
                    controller.addSceneObject(SunriseAmbience.class, "tsday");
                    break;
                case DAY:
                    Log.debug(DayNightController.TAG, "Created day object!");
                    controller.addSceneObject(DayAmbience.class, "tday");
                    break;
                case DAY_SUNSET:
                    Log.debug(DayNightController.TAG, "Created day-sunset object!");
                    controller.addSceneObject(DaySunsetAmbience.class, "tdsunset");
                    break;
                case SUNSET:
                    Log.debug(DayNightController.TAG, "Created sunset object!");
                    controller.addSceneObject(SunsetStubAmbience.class, "tsunset");
                    break;
                case SUNSET_NIGHT:
                    Log.debug(DayNightController.TAG, "Created sunset-night object!");
                    controller.addSceneObject(SunsetAmbience.class, "tsunsetnight");
                    break;
                case NIGHT:
                    Log.debug(DayNightController.TAG, "Created night object!");
                    controller.addSceneObject(NightAmbience.class, "tnight");
                    break;
                case NIGHT_SUNRISE:
                    Log.debug(DayNightController.TAG, "Created night-sunrise object!");
                    controller.addSceneObject(NightAmbience2.class, "tnightsunrise");
                    break;
            }

            // Print world data
            Log.debug(DayNightController.TAG, "Complete world data:\n" + controller.entityManager.dumpEntities().toString());
            // After a change, the next check waits the same 1000 as for an unchanged phase.
            waitTime = 1000;
        }

        return waitTime;
    }
}
