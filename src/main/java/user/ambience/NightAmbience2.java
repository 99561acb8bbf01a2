/*
 * Sets up the night ambience that blends toward sunrise. The getters pair the night name and
 * textures with the sunrise ones. onCreate lets the superclass build the base scene before adding
 * any star sprites, all at z -8.99, a hundredth off the -9.00 depth that AbstractAmbience gives
 * the sky. getPhaseSpan asks phaseResolver for the NIGHT_SUNRISE span, so that resolver has to be
 * set before it is called.
 */
package user.ambience;

import app.math.RandomUtils;
import app.math.Vec2;
import app.math.Vec3;
import app.entity.GameObject;
import app.effect.particle.FrameAnimation;

import creative.landscape.daynight.full.R;

import user.wallpaper.ambience.base.TransitionAmbience;
import user.daynight.TimeOfDay;

/**
 * Night phase that blends toward sunrise. On top of the base scene it adds eleven fading star
 * tiles, whose animations join dayNight.bodiesA, and the same sixteen-tile star row that
 * SunriseAmbience draws.
 */
public class NightAmbience2 extends TransitionAmbience {
    @Override
    public String getAmbienceName() { return "ambience_night"; }

    @Override
    public String getNextAmbienceName() { return "ambience_sunrise"; }

    @Override
    public int[] getTextureIds() { return SkyTextureIds.nightTextureIds; }

    @Override
    public int[] getNextTextureIds() { return SkyTextureIds.sunriseTextureIds; }

    @Override
    public void onCreate() {
        super.onCreate();
        // One scaled width sizes every star tile added below, both the fading tiles and the row.
        final float size = getScaledWidth();

        // Kept so the block further down can pull each tile's FrameAnimation; slot k holds the
        // star from the k-th call.
        GameObject[] stars = new GameObject[11];
        {
            int adx = R.mipmap.night_stars_tile;
            int index = 0;
            // Rows are not interchangeable: the first, third and fourth velocities have a negative
            // component, and the fourth and sixth use 1.65 and 1.5 instead of the usual (1.5,
            // 1.6).
            stars[index++] = addSpriteWithFade(adx, new Vec3(-1.421f, 0.607f, -8.99f), new Vec2(-1.5f, -1.6f), size);
            stars[index++] = addSpriteWithFade(adx, new Vec3(-1.418f, -0.133f, -8.99f), new Vec2(1.5f, 1.6f), size);
            stars[index++] = addSpriteWithFade(adx, new Vec3(-0.715f, -0.185f, -8.99f), new Vec2(1.5f, -1.6f), size);
            stars[index++] = addSpriteWithFade(adx, new Vec3(-0.716f, 0.581f, -8.99f), new Vec2(-1.5f, 1.65f), size);
            stars[index++] = addSpriteWithFade(adx, new Vec3(-0.031f, -0.073f, -8.99f), new Vec2(1.5f, 1.6f), size);
            stars[index++] = addSpriteWithFade(adx, new Vec3(-0.034f, 0.641f, -8.99f), new Vec2(1.5f, 1.5f), size);
            stars[index++] = addSpriteWithFade(adx, new Vec3(1.420f, -0.144f, -8.99f), new Vec2(1.5f, 1.6f), size);
            stars[index++] = addSpriteWithFade(adx, new Vec3(1.420f, 0.615f, -8.99f), new Vec2(1.5f, 1.6f), size);
            stars[index++] = addSpriteWithFade(adx, new Vec3(0.710f, 0.621f, -8.99f), new Vec2(1.5f, 1.6f), size);
            stars[index++] = addSpriteWithFade(adx, new Vec3(0.680f, -0.143f, -8.99f), new Vec2(1.5f, 1.6f), size);
            stars[index++] = addSpriteWithFade(adx, new Vec3(0.049f, -0.645f, -8.99f), new Vec2(1.5f, 1.6f), size);
        }

        // keep the first two frame animations and append those of the star tiles
        {
            // Slots 0 and 1 are saved before the array is replaced, so dayNight.bodiesA must
            // already hold at least two entries.
            FrameAnimation[] old = new FrameAnimation[2];
            for (int i = 0; i < 2; i++) {
                old[i] = dayNight.bodiesA[i];
            }

            // Thirteen slots hold the two kept entries plus the eleven stars, so a change to the
            // stars array length must change this size and the loop bound together.
            dayNight.bodiesA = new FrameAnimation[13];
            dayNight.bodiesA[0] = old[0];
            dayNight.bodiesA[1] = old[1];

            for (int i = 2; i < 13; i++) {
                // The index is offset by two, so slot 2 gets stars[0] and slot 12 gets stars[10].
                dayNight.bodiesA[i] = stars[i - 2].getProperty(FrameAnimation.class);
            }
        }

        {
            final float y = 0.522f;
            final float z = -8.99f;

            final float x = -1.665f;
            final float dx = 0.232f;

            // Sixteen tiles are spaced 0.232 apart: i = 0 lands at x -1.665 and i = 15 at -1.665 +
            // 3.48 = 1.815.
            for (int i = 0; i < 16; i++) {
                final GameObject star;
                star = addSpriteAtPosition(R.mipmap.sunrise_star_tile, new Vec3(x + dx * i, y, z), size);

                // Each tile gets its own coin toss, so about half are mirrored and the pattern
                // differs on every onCreate.
                if (RandomUtils.nextFloat() < 0.5f) {
                    star.transform.scale.x = -star.transform.scale.x;
                }
            }

        }
    }

    @Override
    public int[] getPhaseSpan() {
        return phaseResolver.resolve(TimeOfDay.NIGHT_SUNRISE);
    }

}
