/*
 * Sets up the sunrise ambience that blends toward day. The getters pair the sunrise name and
 * textures with the day ones, and getPhaseSpan takes the SUNRISE_DAY span from phaseResolver.
 * After the base scene, onCreate adds the same sixteen-tile star row that NightAmbience2 places,
 * so both phases show a matching strip.
 */
package user.ambience;

import app.math.RandomUtils;
import app.math.Vec3;
import app.entity.GameObject;

import creative.landscape.daynight.full.R;

import user.wallpaper.ambience.base.TransitionAmbience;
import user.daynight.TimeOfDay;

public class SunriseAmbience extends TransitionAmbience {
    @Override
    public String getAmbienceName() { return "ambience_sunrise"; }

    @Override
    public String getNextAmbienceName() { return "ambience_day"; }

    @Override
    public int[] getTextureIds() { return SkyTextureIds.sunriseTextureIds; }

    @Override
    public int[] getNextTextureIds() { return SkyTextureIds.dayTextureIds; }

    @Override
    public int[] getPhaseSpan() {
        return phaseResolver.resolve(TimeOfDay.SUNRISE_DAY);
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

            for (int i = 0; i < 16; i++) {
                final GameObject star;
                star = addSpriteAtPosition(R.mipmap.sunrise_star_tile, new Vec3(x + dx * i, y, z), size);

                // Negating scale.x mirrors the tile horizontally, with a separate coin toss for
                // each tile.
                if (RandomUtils.nextFloat() < 0.5f) {
                    star.transform.scale.x = -star.transform.scale.x;
                }
            }

        }
    }
}
