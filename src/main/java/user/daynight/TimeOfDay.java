/*
 * Lists day phases in cycle order, each followed by its blend phase, then ETimeOfDay.
 */
package user.daynight;

public enum TimeOfDay {
    SUNRISE,
    SUNRISE_DAY,
    DAY,
    DAY_SUNSET,
    SUNSET,
    SUNSET_NIGHT,
    NIGHT,
    NIGHT_SUNRISE,
    ETimeOfDay
}
