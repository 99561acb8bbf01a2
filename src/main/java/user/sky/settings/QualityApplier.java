/*
 * Runnable posted by ParticlesSettings; when it runs, it reads QUALGENERAL and sets the render
 * system's quality. Values 0 to 4 map to VERY_LOW through VERY_HIGH. Any other value is logged and
 * the quality is left as it was.
 */
package user.sky.settings;

import app.scene.Quality;
import app.util.Log;

/* package-local */ class QualityApplier implements Runnable {

    final ParticlesSettings owner;

    QualityApplier(ParticlesSettings owner) {
        this.owner = owner;
    }

    @Override public void run() {
        try {
            int settingValue = owner.eventRegistry.getInt("QUALGENERAL");
            Quality quality = null; // stays null for unknown values, leaving the quality unchanged
            switch (settingValue) {
                case 0:
                    quality = Quality.VERY_LOW;
                    break;
                case 1:
                    quality = Quality.LOW;
                    break;
                case 2:
                    quality = Quality.MEDIUM;
                    break;
                case 3:
                    quality = Quality.HIGH;
                    break;
                case 4:
                    quality = Quality.VERY_HIGH;
                    break;
                default:
                    Log.debug(ParticlesSettings.PARTICLES_TAG, "Illegal quality received!");
            }
            if (quality != null) {
                try {
                    // A NullPointerException from the render system is ignored, and the outer
                    // catch drops any other exception, so a failed update leaves the quality
                    // unchanged.
                    owner.engine.getRenderSystem().setQuality(quality);
                } catch (NullPointerException npe) {
                    // ignored
                }
            }
        } catch (Exception e) { // no-op
        }
    }
}
