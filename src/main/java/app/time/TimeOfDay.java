/*
 * Mutable clock time within one day, stored as hour, minute and second with range-checked setters.
 * Arithmetic converts the time to milliseconds since midnight. plus and minus change this time in
 * place, wrap around midnight, and return this so calls can be chained. setMillis splits a
 * millisecond count back into the fields, and format renders the same count as text.
 */
package app.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Time of day representative, in HH:MM:SS format.
 */
public class TimeOfDay {

    // CONSTANTS ::

    public static final TimeOfDay ZERO = new TimeOfDay(0, 0, 0);

    // STATE ::

    public int hour   = 0;
    public int minute = 0;
    public int second = 0;

    // CONSTRUCTION ::

    public TimeOfDay() {}

    /**
     * Goes through the setters, so any out-of-range part throws IllegalArgumentException.
     */
    public TimeOfDay(int hour, int minute, int second) {
        setHour(hour);
        setMinute(minute);
        setSecond(second);
    }

    public TimeOfDay(TimeOfDay time) {
        copyFrom(time);
    }

    public TimeOfDay(String hhmmss) {
        // Accepts "HH:MM:SS" or "HH:MM"; the separators are skipped by position rather than
        // checked. Non-digit parts make Integer.parseInt throw NumberFormatException.
        if (hhmmss.length() == 8) {
            setHour(Integer.parseInt(hhmmss.substring(0, 2)));
            setMinute(Integer.parseInt(hhmmss.substring(3, 5)));
            setSecond(Integer.parseInt(hhmmss.substring(6, 8)));
        } else if (hhmmss.length() == 5) {
            setHour(Integer.parseInt(hhmmss.substring(0, 2)));
            setMinute(Integer.parseInt(hhmmss.substring(3, 5)));
            setSecond(0);
        } else {
            throw new IllegalArgumentException("Invalid format: " + hhmmss);
        }
    }

    // CALCULATE ::

    private void reset() {
        hour = minute = second = 0;
    }

    private void setEndOfDay() {
        this.hour = 23;
        this.minute = 59;
        this.second = 59;
    }

    private void addMillis(int millis) {
        int sum = toMillis();
        // 86399000 ms is 23:59:59. Past it, the time restarts at midnight with the excess less one
        // second. For example, 23:59:30 plus 45 s gives 86415000, the excess is 16000, and 15000
        // is added to 00:00:00, giving 00:00:15.
        if (sum + millis > 23 * 3600 * 1000 + 59 * 60 * 1000 + 59 * 1000) {
            reset();
            addMillis(sum + millis - (23 * 3600 * 1000 + 59 * 60 * 1000 + 59 * 1000) - 1000);
        } else {
            setMillis(sum + millis);
        }
    }

    private void subtractMillis(int millis) {
        int diff = toMillis();
        // Going below midnight restarts at 23:59:59 with the shortfall less one second. For
        // example, 00:00:10 minus 30 s leaves 19000 to subtract from 23:59:59, giving 23:59:40.
        if (diff - millis < 0) {
            setEndOfDay();
            subtractMillis(millis - diff - 1000);
        } else {
            setMillis(diff - millis);
        }
    }

    // CONVERT ::

    public int toMillis() {
        return hour * 3600000 + minute * 60 * 1000 + second * 1000;
    }

    // SET ::

    public void setHour(int hour) {
        if (hour >= 24 || hour < 0) {
            throw new IllegalArgumentException("Hour: " + hour);
        }
        this.hour = hour;
    }

    public void copyFrom(TimeOfDay time) {
        this.hour   = time.hour;
        this.minute = time.minute;
        this.second = time.second;
    }

    public TimeOfDay plus(TimeOfDay time) {
        addMillis(time.toMillis());
        return this;
    }

    public void setMinute(int minute) {
        if (minute >= 60 || minute < 0) {
            throw new IllegalArgumentException("Minute: " + minute);
        }
        this.minute = minute;
    }

    public boolean isZero() {
        return hour == minute && minute == second && second == 0;
    }

    public TimeOfDay minus(TimeOfDay time) {
        subtractMillis(time.toMillis());
        return this;
    }

    public String format() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        // UTC keeps any local zone offset out, so the millisecond count renders as the time
        // itself; 3723000 gives "01:02:03".
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(toMillis()));
    }

    public void setSecond(int second) {
        if (second >= 60 || second < 0) {
            throw new IllegalArgumentException("Second: " + second);
        }
        this.second = second;
    }

    public TimeOfDay setMillis(int timeInMillis) {
        // Seconds and minutes wrap with modulo but hours do not, so a count of 86400000 or more
        // reaches setHour as 24 or above and throws. For example, 3723000 gives 01:02:03.
        setSecond((timeInMillis / 1000) % 60);
        setMinute((timeInMillis / (1000 * 60)) % 60);
        setHour(timeInMillis / (1000 * 60 * 60));
        return this;
    }

    // OVERRIDES ::

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimeOfDay time = (TimeOfDay) o;
        if (hour != time.hour) return false;
        if (minute != time.minute) return false;
        if (second != time.second) return false;
        return true;
    }

    @Override
    public String toString() {
        return "Time{" +
                "hour=" + hour +
                ", minute=" + minute +
                ", second=" + second +
                '}';
    }
}
