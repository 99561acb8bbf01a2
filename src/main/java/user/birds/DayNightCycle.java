/*
 * Moves the owner along a cubic day curve or a quadratic night curve according to the owner's
 * currentTime. The constructor sets fallback time windows and control points. The DayNightTask
 * coroutine, created in a field initializer, replaces those windows from the resolver's phase
 * ranges and writes the position. onCreate runs one step at once so the owner is placed before the
 * first scheduled run, then hands the task to the scheduler; onDestroy stops it. isInInterval and
 * lerpInterval are shared with the task, which uses them to pick a window and turn the time into a
 * curve parameter.
 */
package user.birds;

/**
 * Moves the owner along day and night curves according to the time of day.
 */
public class DayNightCycle extends user.scenery.SceneryBase {

    /**
     * Log tag built from the upper-cased simple class name; DayNightTask logs under it too.
     */
    static final String TAG = DayNightCycle.class.getSimpleName().toUpperCase();

    public app.math.Vec2 dayPoint1, dayPoint2, dayPoint3, dayPoint4;
    public app.math.Vec2 nightPoint1, nightPoint2, nightPoint3;

    /**
     * These constructor times are only defaults; every active task step overwrites all six
     * windows.
     */
    app.time.TimeOfDay dayStart, dayEnd;
    app.time.TimeOfDay duskStart, duskEnd;
    app.time.TimeOfDay nightStart, nightEnd;

    /**
     * Written by DayNightTask as each window's share of dusk plus night, so the two always sum to
     * 1.
     */
    float duskWeight, nightWeight;

    public boolean alternatePath;

    user.daynight.DayPhaseResolver environment;

    public DayNightCycle(user.daynight.DayPhaseResolver environment) {
        super();

        dayStart = new app.time.TimeOfDay("06:30");
        dayEnd = new app.time.TimeOfDay("20:30");

        this.dayPoint1 = new app.math.Vec2(1.47f, -0.80f);
        this.dayPoint2 = new app.math.Vec2(2.07f, 1.15f);
        this.dayPoint3 = new app.math.Vec2(-1.13f, 1.69f);
        this.dayPoint4 = new app.math.Vec2(-1.04f, -0.96f);

        duskStart = new app.time.TimeOfDay("20:30");
        // Dusk ends just before midnight and night starts at 00:00, because one window cannot
        // cross midnight under isInInterval.
        duskEnd = new app.time.TimeOfDay("23:59:59");
        nightStart = new app.time.TimeOfDay("00:00");
        nightEnd = new app.time.TimeOfDay("06:30");

        this.nightPoint1 = new app.math.Vec2(-0.18f, -1.57f);
        this.nightPoint2 = new app.math.Vec2(-0.65f, 3.31f);
        this.nightPoint3 = new app.math.Vec2(-1.09f, -1.54f);

        this.environment = environment;
    }

    /**
     * Both ends are inclusive and millis are compared directly, so a window whose start is later
     * than its end never matches.
     */
    boolean isInInterval(app.time.TimeOfDay ctime, app.time.TimeOfDay start, app.time.TimeOfDay end) {
        return ctime.toMillis() >= start.toMillis() && ctime.toMillis() <= end.toMillis();
    }

    /**
     * An out-of-range time is only logged and the value is still returned. Example: window 06:30
     * to 20:30 at 13:30 gives 0.5, if inverseLerp maps start..end onto 0..1.
     */
    final float lerpInterval(app.time.TimeOfDay ctime, app.time.TimeOfDay start, app.time.TimeOfDay end) {
        if (!isInInterval(ctime, start, end)) {
            app.util.Log.warning(TAG, "Bug! Provided time: " + ctime + " not in interval [" + start + " " + end + "]");
        }

        float ms = ctime.toMillis();

        return app.math.MathUtil.inverseLerp(start.toMillis(), end.toMillis(), ms);
    }

    /**
     * Built once per instance and reused for the object's lifetime.
     */
    app.scene.api.coroutine.Coroutine dayNightTask = new DayNightTask(this);

    @Override
    public void onCreate() {
        super.onCreate();

        // The delay this synchronous step returns is discarded.
        dayNightTask.step();
        startCoroutine(dayNightTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCoroutine(dayNightTask);
    }
}
