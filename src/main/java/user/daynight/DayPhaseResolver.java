/*
 * Answers which phase a time falls in, which scene names belong to it, and where a phase begins
 * and ends, all by scanning one static table of nine ranges. The table is shared by every instance
 * and rewritten in place by applySunTimes, so each lookup sees the latest times.
 */
package user.daynight;

import app.module.ModuleManager;
import app.module.settings.SettingsStore;
import app.scene.api.coroutine.Coroutine;
import app.scene.component.ScriptBase;

/**
 * Maps a time of day to its phase and asset sets through a table of phase ranges. The table starts
 * with the built-in sunrise 06:30 and sunset 20:30; SunTimesUpdater moves it to the primary
 * location's times while sun sync (USSUNSS) is on.
 */
public class DayPhaseResolver extends ScriptBase {
    static final String TAG = DayPhaseResolver.class.getSimpleName().toUpperCase();

    /**
     * Hours of the three one-step fades at each end of the day; each phase step is a third of it.
     */
    int fadeHours = 3;

    /**
     * In day order from the evening; DayNightTask reads 0, 1, 3 and 8 as the sun curve bounds.
     */
    static final TimeInterval[] ranges = {
            new TimeInterval("20:30:00", "23:59:59", TimeOfDay.NIGHT, "night"),
            new TimeInterval("00:00:00", "05:29:59", TimeOfDay.NIGHT, "night"),
            new TimeInterval("05:30:00", "06:29:59", TimeOfDay.NIGHT_SUNRISE, "night", "sunrise"),
            new TimeInterval("06:30:00", "07:29:59", TimeOfDay.SUNRISE, "sunrise"),
            new TimeInterval("07:30:00", "08:29:59", TimeOfDay.SUNRISE_DAY, "sunrise", "day"),
            new TimeInterval("08:30:00", "17:29:59", TimeOfDay.DAY, "day"),
            new TimeInterval("17:30:00", "18:29:59", TimeOfDay.DAY_SUNSET, "day", "sunset"),
            new TimeInterval("18:30:00", "19:29:59", TimeOfDay.SUNSET, "sunset"),
            new TimeInterval("19:30:00", "20:29:59", TimeOfDay.SUNSET_NIGHT, "sunset", "night")
    };

    private final Coroutine sunTimesUpdater = new SunTimesUpdater(this);

    /**
     * Scans in table order and returns the first range that contains the time, or null when no
     * range contains it.
     */
    private static TimeInterval find(app.time.TimeOfDay time) {
        for (int i = 0; i < ranges.length; i++) {
            if (ranges[i].containsTime(time)) return ranges[i];
        }
        return null;
    }

    /**
     * Example: with the built-in table, 07:00 falls in range 3 and resolves to SUNRISE, while
     * 23:00 resolves to NIGHT through range 0.
     */
    public TimeOfDay resolve(app.time.TimeOfDay time) {
        return find(time).timeOfDay;
    }

    /**
     * Returns the range's own scenes field. It holds one name for a steady phase and two for a
     * blend, for example sunrise and day at 08:00.
     */
    public String[] getSceneNames(app.time.TimeOfDay time) {
        return find(time).scenes;
    }

    /**
     * Returns {begin, end} of the phase in milliseconds since midnight.
     */
    public int[] resolve(TimeOfDay phase) {
        // NIGHT appears twice in the table, and the scan stops at index 0. So NIGHT yields the
        // evening span (20:30:00 to 23:59:59 by default) and never the after-midnight one.
        for (int i = 0; i < ranges.length; i++) {
            if (ranges[i].timeOfDay == phase) return new int[]{ranges[i].beginMillis, ranges[i].endMillis};
        }
        return null;
    }

    /**
     * Returns the live static array, so callers see later applySunTimes changes.
     */
    public TimeInterval[] getPhaseRanges() {
        return ranges;
    }

    /**
     * SUNRISE begins at sunrise and SUNSET_NIGHT ends at sunset. The built-in times are used when
     * sun sync is off, and when the times are unknown (zero) or leave no room for the steps.
     */
    static void applySunTimes(app.time.TimeOfDay sunrise, app.time.TimeOfDay sunset, int fade) {
        // Example: fade 3 gives 3 * 3600000 / 3 = 3,600,000 ms, which is one hour. Multiplying
        // before dividing keeps fade 1 exact at 1,200,000 ms. The product must fit in an int, so
        // fade has to stay below 597.
        final int step = fade * 3600000 / 3;
        int rise = sunrise.toMillis();
        int set = sunset.toMillis();
        // These checks keep every range non-empty and in order. With a one-hour step, a sunrise at
        // or before 01:00 makes rise - step non-positive. A sunrise of 07:00 with a sunset of
        // 11:00 also fails, because 07:00 plus five hours reaches 11:00. Sunrise and sunset are
        // always replaced together.
        if (!((SettingsStore) ModuleManager.getInstance().getModule(SettingsStore.class)).getBoolean("USSUNSS")
                || rise - step <= 0 || rise + 5 * step >= set) {
            rise = new app.time.TimeOfDay("06:30").toMillis();
            set = new app.time.TimeOfDay("20:30").toMillis();
        }
        // Each range ends 1000 ms before the next one begins, and 86,399,000 ms is 23:59:59. With
        // 06:30, 20:30 and a one-hour step, these writes rebuild the initial table exactly; for
        // example, range 5 becomes 08:30:00 to 17:29:59.
        setRange(0, set, 86399000);
        setRange(1, 0, rise - step - 1000);
        setRange(2, rise - step, rise - 1000);
        setRange(3, rise, rise + step - 1000);
        setRange(4, rise + step, rise + 2 * step - 1000);
        setRange(5, rise + 2 * step, set - 3 * step - 1000);
        setRange(6, set - 3 * step, set - 2 * step - 1000);
        setRange(7, set - 2 * step, set - step - 1000);
        setRange(8, set - step, set - 1000);
    }

    private static void setRange(int i, int begin, int end) {
        ranges[i].setRange(new app.time.TimeOfDay().setMillis(begin), new app.time.TimeOfDay().setMillis(end));
    }

    @Override
    public void onCreate() {
        // Run once right away, so the controller's first pass already uses the sun times.
        sunTimesUpdater.step();
        startCoroutine(sunTimesUpdater);
    }

    @Override
    public void onDestroy() {
        // Once stopped, the static table keeps the times it last applied.
        stopCoroutine(sunTimesUpdater);
    }
}
