/*
 * Maps the controller's age onto one of four keyframe sets. The age is clamped to 0..1, and each
 * set covers one quarter of that range. The age is rescaled to 0..1 within its quarter before
 * interpolateKeyframes is called. For example, age .3 falls in the waxing crescent set with local
 * time (.3 - .25) / .25 = .2, placing x at 1.16 + .2 × (-.22) = 1.116.
 */
package user.sky.moon;

import app.math.MathUtil;
import app.scene.api.coroutine.Coroutine;

class MoonPositionUpdater implements Coroutine {

    final MoonPhaseController controller;

    MoonPositionUpdater(MoonPhaseController controller) {
        this.controller = controller;
    }

    @Override
    public int step() {
        controller.age = MathUtil.clamp01(controller.age);
        // determine which set of phases to interpolate based on current elapsed age
        if (controller.age < .25f) {
            controller.interpolateKeyframes(controller.newMoonPositions, controller.newMoonSizes, controller.newMoonDark, MathUtil.inverseLerp(0f, .25f, controller.age));
        }
        else if (controller.age < .5f) {
            controller.interpolateKeyframes(controller.waxingCrescentPositions, controller.waxingCrescentSizes, controller.waxingCrescentDark, MathUtil.inverseLerp(.25f, .5f, controller.age));
        }
        else if (controller.age < .75f) {
            controller.interpolateKeyframes(controller.firstQuarterPositions, controller.firstQuarterSizes, controller.firstQuarterDark, MathUtil.inverseLerp(.5f, .75f, controller.age));
        }
        else if (controller.age <= 1.0f) {
            controller.interpolateKeyframes(controller.fullMoonPositions, controller.fullMoonSizes, controller.fullMoonDark, MathUtil.inverseLerp(.75f, 1f, controller.age));
        }
        // This value is ignored when the step is called from MoonPhaseUpdater.
        return 100;
    }

}
