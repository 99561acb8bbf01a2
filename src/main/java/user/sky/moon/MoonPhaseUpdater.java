/*
 * Coroutine body for MoonPhaseController. Each step does nothing unless dirty is set. When it is
 * set, the step refreshes the age from the calendar if requested, mirrors the moon's x scale for
 * the hemisphere, and picks the mask colour and softness from showDarkSide. It then runs
 * MoonPositionUpdater once and clears dirty. Every step returns 500 to the scheduler.
 */
package user.sky.moon;

import app.math.MathUtil;
import app.scene.api.coroutine.Coroutine;
import app.util.Log;

/**
 * Coroutine for updating position and visual state of the moon phase controller.
 *
 * @see Coroutine
 */
/* package-local */
class MoonPhaseUpdater implements Coroutine {

    final MoonPhaseController controller;

    MoonPhaseUpdater(MoonPhaseController controller) {
        this.controller = controller;
    }

    @Override public int step() {
        if (controller.dirty) {
            Log.debug(MoonPhaseController.PHASE_TAG, "Dirty moon phase controller! Regenerating moon based on settings!");
            if (controller.calculateAgeBasedOnCalendar) {
                controller.age = MoonPhaseController.currentMoonAge();
            }
            // mirror the moon horizontally according to the hemisphere
            switch (controller.hemisphere) {
                case 1:
                    // Only the sign of x changes, so a size set by MoonSizeSettings is kept;
                    // MoonSizeSettings in turn preserves this sign.
                    if (controller.moonRenderer.transform.scale.x < 0f) {
                        controller.moonRenderer.transform.scale.x = MathUtil.abs(controller.moonRenderer.transform.scale.x);
                    }
                    break;
                case 2:
                    if (controller.moonRenderer.transform.scale.x > 0f) {
                        controller.moonRenderer.transform.scale.x = -controller.moonRenderer.transform.scale.x;
                    }
                    break;
                default: // do nothing
            }
            // check for dark side requests
            if (controller.showDarkSide) {
                controller.moonMask.whiteMask = true;
                controller.moonMask.softness = .2f;
            }
            else {
                controller.moonMask.whiteMask = false;
                controller.moonMask.softness = 0f;
            }
            Log.debug(MoonPhaseController.PHASE_TAG, "Updating moon with data: " + controller.toString());
            // Runs synchronously, and its return value is ignored.
            controller.positionUpdater.step();
            controller.dirty = false;
        }
        return 500;
    }
}
