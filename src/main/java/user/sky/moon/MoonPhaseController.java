/*
 * Turns a moon age between 0 and 1 into mask parameters. The age picks one of four keyframe sets,
 * and interpolateKeyframes blends that set's circle positions and sizes into the MoonMaskTexture
 * fields, then flags the texture for regeneration. The age can instead be derived from the device
 * calendar through julianDayNumber, moonAgeInDays and currentMoonAge. onCreate starts the
 * MoonPhaseUpdater coroutine, which acts whenever dirty is set and calls MoonPositionUpdater to
 * run the interpolation.
 */
package user.sky.moon;

import app.entity.GameObject;
import app.math.MathUtil;
import app.math.Vec2;
import app.scene.api.coroutine.Coroutine;
import app.scene.component.ScriptBase;
import app.util.Log;

import java.util.Calendar;

/**
 * Controller for changing parameters of the moon shader.
 *
 * @see MoonMaskTexture
 */
public class MoonPhaseController extends ScriptBase {

    static final String PHASE_TAG = MoonPhaseController.class.getSimpleName().toUpperCase();

    /**
     * Whether the moon has changed and needs recalculation of settings
     */
    public boolean dirty = true;

    /**
     * Which hemisphere to position the moon for.
     * 1 makes the moon's horizontal scale positive, 2 makes it negative (mirrored); other values leave it unchanged
     */
    public int hemisphere = 1;

    /**
     * Whether to calculate the moon's phase based on the current date
     */
    public boolean calculateAgeBasedOnCalendar;

    /**
     * The moon's age, in multiples of the synodic month
     */
    public float age;

    /**
     * Whether to show the dark side.
     */
    public boolean showDarkSide;

    private float ageStep = .1f;

    private boolean paused = false;

    /**
     * Started in onCreate and stopped in onDestroy.
     */
    private Coroutine phaseUpdater = new MoonPhaseUpdater(this);

    /**
     * The moon object to reposition
     */
    public GameObject moonRenderer;

    /**
     * The mask controlling parameters for the moon
     */
    public MoonMaskTexture moonMask;

    /**
     * Not started as a coroutine here; MoonPhaseUpdater calls its step method directly.
     */
    public Coroutine positionUpdater = new MoonPositionUpdater(this);

    /**
     * Keyframe sets: each positions array pairs index by index with its sizes array and needs at
     * least two entries. The matching Dark flag becomes moonMask.showDarkSide for that quarter of
     * the age.
     */
    public Vec2[] newMoonPositions = new Vec2[] {
            new Vec2(0.5f, .5f ),
            new Vec2(0.34f, .5f),
            new Vec2(-0.52f, .5f),
    };
    public float[] newMoonSizes = new float[] {
            .45f,
            .45f,
            1.05f,
    };
    public boolean newMoonDark = false;
    public Vec2[] waxingCrescentPositions = new Vec2[] {
            new Vec2(1.16f, .5f),
            new Vec2(0.94f, .5f),
    };
    public float[] waxingCrescentSizes = new float[] {
            .83f,
            .92f,
    };
    public boolean waxingCrescentDark = true;
    public Vec2[] firstQuarterPositions = new Vec2[] {
            new Vec2(0.39f, .5f),
            new Vec2(-0.75f, .5f),
    };
    public float[] firstQuarterSizes = new float[] {
            .59f,
            1.35f,
    };
    public boolean firstQuarterDark = true;

    public Vec2[] fullMoonPositions = new Vec2[] {
            new Vec2(1.82f, .5f),
            new Vec2(0.62f, .5f),
            new Vec2(0.49f, .5f),
    };
    public float[] fullMoonSizes = new float[] {
            1.35f,
            .39f,
            .47f,
    };
    public boolean fullMoonDark = false;

    private static int julianDayNumber(int day, int month, int year) {
        // Months are shifted so that March maps to 0 and February to 11, with January and February
        // counted in the previous year. Month 1 gives a = 1 and m = 10, while month 3 gives a = 0
        // and m = 12, which is reduced to 0.
        int a = (12 - month) / 10;
        int y = year - a;
        int m = month + 9;
        if ( m >= 12 ) {
            m = m - 12;
        }
        long jdy = (long) (365.25 * (y + 4712));
        long jdm = (long) (30.6001 * m + 0.5);
        // diff depends only on the century part y / 100, using integer division.
        int diff = (int) (0.75 * (y / 100 + 49)) - 38;
        int jdn = (int) (day + jdm + jdy + 59);
        if ( jdn > 2299160 ) {
            return jdn - diff;
        } else {
            return jdn;
        }
    }

    private static double moonAgeInDays(int day, int month, int year) {
        // The day number is turned into a fraction of a cycle, and only its fractional part f is
        // kept. The two branches shift f by half a cycle (14.765295 is half of 29.53059) and floor
        // the result, giving whole days from 1 to 30. For example, f = .1 gives floor(2.95 +
        // 14.77) + 1 = 18, and f = .6 gives floor(17.72 - 14.77) + 1 = 3.
        double jd = (julianDayNumber(day, month, year) + 4.867) / 29.53059;
        jd -= Math.floor(jd);
        if ( jd < .5 ) {
            jd = Math.floor(jd * 29.53059 + 14.765295) + 1.0;
        } else {
            jd = Math.floor(jd * 29.53059 - 14.765295) + 1.0;
        }
        return jd;
    }

    /**
     * Uses the device's default Calendar. Because the day count is divided by 30, results fall
     * between about .03 and 1.
     */
    static float currentMoonAge() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Calendar months start at 0, the calculation expects months starting at 1
        if (month <= Calendar.DECEMBER) {
            month = month + 1;
        }
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        Log.debug(PHASE_TAG, "Calculating moon phase for d/m/y: " + day + "/" + month + "/" + year);
        double moonAgeDays = moonAgeInDays(day, month, year);
        Log.debug(PHASE_TAG, "Moon's age in days: " + moonAgeDays);
        double moonAgeNormalized = moonAgeDays / 30.0;
        Log.debug(PHASE_TAG, "Moon's age normalized: " + moonAgeNormalized);
        return (float) moonAgeNormalized;
    }

    public void interpolateKeyframes(Vec2[] positions, float[] sizes, boolean isDark, float time01) {
        // Example with three keyframes and time01 = .7: index = (int) 1.4 = 1, each segment spans
        // .5, and local time = (.7 - .5) / .5 = .4. For the new moon set this gives x = .34 + .4 ×
        // (-.86) ≈ -.004 and cutoff = .45 + .4 × .6 = .69.
        int keyframeIndex = (int) MathUtil.lerp(0f, positions.length - 1, time01); // keyframes are evenly spaced
        float keyframeDivision = 1f / (positions.length - 1);
        float localTime01 = MathUtil.inverseLerp(keyframeDivision * keyframeIndex, keyframeDivision * (keyframeIndex + 1), time01);
        // Writes straight into moonMask.moonPosition. Setting needsUpdate afterwards makes
        // MoonMaskTexture.start rebuild the texture.
        Vec2.lerp(positions[keyframeIndex], positions[keyframeIndex + 1], localTime01, moonMask.moonPosition);
        moonMask.cutoff = MathUtil.lerp(sizes[keyframeIndex], sizes[keyframeIndex + 1], localTime01);
        moonMask.showDarkSide = isDark;
        moonMask.needsUpdate = true;
    }

    @Override public void onCreate() {
        startCoroutine(phaseUpdater);
    }

    @Override public void onDestroy() {
        stopCoroutine(phaseUpdater);
    }

    @Override public String toString() {
        return "MoonPhaseController{" +
                "dirty=" + dirty +
                ", hemisphere=" + hemisphere +
                ", calculateAgeBasedOnCalendar=" + calculateAgeBasedOnCalendar +
                ", age=" + age +
                ", showDarkSide=" + showDarkSide +
                '}';
    }

}
