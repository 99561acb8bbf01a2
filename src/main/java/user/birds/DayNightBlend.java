/*
 * Cross-fades two sets of bodies and leaves, and the ambience sound, across a time phase. start()
 * turns the current time's position in the TransitionAmbience phase span into a fraction and hands
 * it to setBlend. setBlend writes alphas into set A and set B, fades the current ambience out and
 * the next one in. onCreate restores the default opacities through resetBlend. All four arrays are
 * dereferenced without checks, so they must be assigned before any of these methods run.
 */
package user.birds;

import app.effect.particle.FrameAnimation;
import app.math.MathUtil;
import user.c.c.leaf.LeafController;
import user.scenery.SceneryBase;
import user.sky.settings.SoundController;
import user.wallpaper.ambience.base.TransitionAmbience;

public class DayNightBlend extends SceneryBase {

    public float blend = 0.0f;
    public float blendA;
    public float blendB;
    public float defaultA = 1.0f;
    public float defaultB = 0.7f;

    private TransitionAmbience times;
    private int startTime;
    private int endTime;
    private SoundController sound;

    public FrameAnimation[] bodiesA;
    public FrameAnimation[] bodiesB;
    public LeafController[] leavesA;
    public LeafController[] leavesB;

    private final static String TAG = DayNightBlend.class.getSimpleName().toUpperCase();

    public DayNightBlend(TransitionAmbience times, SoundController sound){
        this.times = times;
        this.sound = sound;
    }

    public void setBlend(float blend) {
        this.blend = blend;
        // Example with defaultB 0.7: blend 0.2 gives blendA 0.9 and blendB 0.8. Blend 0.5 clamps
        // to 0.3, giving blendA 1.0 and blendB 0.5, so blendA stays within 0.7 to 1.0.
        blendA = defaultB+MathUtil.clamp(blend, 0f, 1f-defaultB); //keep some of the objects visible
        blendB = defaultA - blend;

        // Set A takes blendB, which falls as blend rises, while set B takes the floored blendA.
        for (int i = 0; i < bodiesA.length; i++) {
            bodiesA[i].getColor().w = blendB;
        }

        for (int i = 0; i < bodiesB.length; i++) {
            bodiesB[i].getColor().w = blendA;
        }

        // leavesB is indexed with leavesA's bounds, so it needs at least as many entries;
        // resetBlend does the same with bodiesB against bodiesA.
        for (int i = 0; i < leavesA.length; i++) {
            leavesA[i].setAlpha(blendB);
            leavesB[i].setAlpha(blendA);
        }

        sound.setAmbienceVolume(1.0f-blend); //Also fade the sound
        sound.setNextAmbienceVolume(blend);

        // Only at full blend is the current ambience paused. Below 1 it keeps playing at the
        // reduced volume.
        if (blend >= 1) {
            if (sound.ambience.isPlaying()) sound.ambience.pause();
        }
    }

    @Override
    public void start() {
        startTime = times.getPhaseSpan()[0];
        endTime = times.getPhaseSpan()[1];
        int total = endTime - startTime;
        // Example: span 1000 to 3000 with current time 1500 gives 500/2000 = 0.25. The fraction is
        // not clamped, so times outside the span give values below 0 or above 1.
        int current = currentTime.toMillis() - startTime;
        setBlend((float) current / total);
    }

    public void resetBlend() {
        //reset opacity
        for (int i = 0; i < bodiesA.length; i++) {
            bodiesA[i].getColor().w = defaultA;
            bodiesB[i].getColor().w = defaultB;
        }

        //also reset all leaves
        for (int i = 0; i < leavesA.length; i++) {
            leavesA[i].setAlpha(defaultA);
            leavesB[i].setAlpha(defaultB);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        resetBlend();
    }
}
