/*
 * Sets up the sunset ambience that blends toward night. The getters pair the sunset name and
 * textures with the night ones, and getPhaseSpan takes the SUNSET_NIGHT span from phaseResolver.
 * onCreate builds the base scene through super.onCreate() and places eleven fading star tiles. It
 * then switches off the DayNightCycle on sunSprite and parks that sprite at y -100.
 */
package user.ambience;

import app.math.Vec2;
import app.math.Vec3;

import creative.landscape.daynight.full.R;

import user.wallpaper.ambience.base.TransitionAmbience;
import user.birds.DayNightCycle;
import user.daynight.TimeOfDay;

public class SunsetAmbience extends TransitionAmbience {
    @Override
    public String getAmbienceName() { return "ambience_sunset"; }

    @Override
    public String getNextAmbienceName() { return "ambience_night"; }

    @Override
    public int[] getTextureIds() { return SkyTextureIds.sunsetTextureIds; }

    @Override
    public int[] getNextTextureIds() { return SkyTextureIds.nightTextureIds; }

    @Override
    public int[] getPhaseSpan() {
        return phaseResolver.resolve(TimeOfDay.SUNSET_NIGHT);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This one value is the size argument for all eleven star tiles.
        final float size = getScaledWidth();

        int adx = R.mipmap.night_stars_tile;
        // These are the same eleven positions and velocities as NightAmbience2's stars, but at z
        // -9.09 instead of -8.99. The returned objects are not kept, and nothing adds their
        // animations to dayNight.bodiesA.
        addSpriteWithFade(adx, new Vec3(-1.421f, 0.607f, -9.09f), new Vec2(-1.5f, -1.6f), size);
        addSpriteWithFade(adx, new Vec3(-1.418f, -0.133f, -9.09f), new Vec2(1.5f, 1.6f), size);
        addSpriteWithFade(adx, new Vec3(-0.715f, -0.185f, -9.09f), new Vec2(1.5f, -1.6f), size);
        addSpriteWithFade(adx, new Vec3(-0.716f, 0.581f, -9.09f), new Vec2(-1.5f, 1.65f), size);
        addSpriteWithFade(adx, new Vec3(-0.031f, -0.073f, -9.09f), new Vec2(1.5f, 1.6f), size);
        addSpriteWithFade(adx, new Vec3(-0.034f, 0.641f, -9.09f), new Vec2(1.5f, 1.5f), size);
        addSpriteWithFade(adx, new Vec3(1.420f, -0.144f, -9.09f), new Vec2(1.5f, 1.6f), size);
        addSpriteWithFade(adx, new Vec3(1.420f, 0.615f, -9.09f), new Vec2(1.5f, 1.6f), size);
        addSpriteWithFade(adx, new Vec3(0.710f, 0.621f, -9.09f), new Vec2(1.5f, 1.6f), size);
        addSpriteWithFade(adx, new Vec3(0.680f, -0.143f, -9.09f), new Vec2(1.5f, 1.6f), size);
        addSpriteWithFade(adx, new Vec3(0.049f, -0.645f, -9.09f), new Vec2(1.5f, 1.6f), size);

        // stop its day/night cycle and move it out of view
        final DayNightCycle c = sunSprite.getProperty(DayNightCycle.class);
        c.setActive(false);
        // y -100 is far outside the band of roughly -0.8 to 0.8 where the scene's sprites are
        // placed, and x and z are reset to 0 as well.
        sunSprite.transform.position.set(0, -100f, 0);
    }
}
