/*
 * Sunrise ambience without a next phase: it extends AbstractAmbience directly, supplies the
 * sunrise name and texture ids, and adds the sixteen randomly mirrored star tiles after the base
 * scene. It declares neither getNextAmbienceName nor getPhaseSpan.
 */
package user.ambience;

import app.math.RandomUtils;
import app.math.Vec3;
import app.entity.GameObject;

import creative.landscape.daynight.full.R;

import user.ambience.base.AbstractAmbience;

public class SunriseStarAmbience extends AbstractAmbience {
    @Override
    public String getAmbienceName() {
        return "ambience_sunrise";
    }

    @Override
    public int[] getTextureIds() {
        return SkyTextureIds.sunriseTextureIds;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final float size = getScaledWidth();
        {
            final float y = 0.522f;
            final float z = -8.99f;

            final float x = -1.665f;
            final float dx = 0.232f;

            // x runs from -1.665 at i = 0 to 1.815 at i = 15, in steps of 0.232.
            for (int i = 0; i < 16; i++) {
                final GameObject star;
                star = addSpriteAtPosition(R.mipmap.sunrise_star_tile, new Vec3(x + dx * i, y, z), size);

                if (RandomUtils.nextFloat() < 0.5f) {
                    star.transform.scale.x = -star.transform.scale.x;
                }
            }

        }
    }
}
