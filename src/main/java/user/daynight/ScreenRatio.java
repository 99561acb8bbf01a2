/*
 * Computes, once per process, a static scale factor from the display height: heights under 1080
 * scale proportionally, and other heights give 1.0.
 */
package user.daynight;

import app.util.DisplayUtils;
import app.util.Log;
import app.math.Point;
import app.scene.component.ScriptBase;

public class ScreenRatio extends ScriptBase {
    private static final String TAG = ScreenRatio.class.getSimpleName().toUpperCase();

    private static boolean ratioComputed = false;
    /**
     * Stays 0.0f until onCreate runs, and getRatio returns it unchanged.
     */
    private static float ratio = 0.0f;

    public static float getRatio() {
        return ratio;
    }

    @Override
    public synchronized void onCreate() {
        if(!ratioComputed) {
            Point size = DisplayUtils.getSortedDisplaySize();

            float height = size.y;
            if(height < 1080) {
                // Example: a height of 720 gives 720 / 1080 = 0.6667, while 1440 takes the else
                // branch and gives 1.0.
                ratio = height / 1080f;
            }
            else
                ratio = 1.0f;

            Log.debug(TAG, "Ratio: " + ratio + " resolution: " + size);
            ratioComputed = true;
        }
        else
            Log.info(TAG, "Ratio already calculated! Returning...");
    }
}
