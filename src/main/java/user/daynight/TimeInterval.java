/*
 * Holds a clock-time range tagged with a TimeOfDay phase and scene names. The range is kept both
 * as app.time.TimeOfDay objects and as milliseconds since midnight, and containsTime tests against
 * the milliseconds. Both endpoints count as inside the range, and a range whose end is earlier
 * than its begin contains no time.
 */
package user.daynight;

import java.util.Arrays;

public class TimeInterval {

    public app.time.TimeOfDay begin = new app.time.TimeOfDay();

    public app.time.TimeOfDay end = new app.time.TimeOfDay();

    TimeOfDay timeOfDay;

    String[] scenes;

    int beginMillis;

    int endMillis;

    /**
     * Only the string constructor reaches this one. It parses both clock strings and then
     * delegates here.
     */
    private TimeInterval(app.time.TimeOfDay initial, app.time.TimeOfDay last, TimeOfDay tod, String... sceneNames)
    {
        scenes = sceneNames;
        timeOfDay = tod;
        setRange(initial, last);
    }

    TimeInterval(String initialTime, String endTime, TimeOfDay tod, String... sceneNames)
    {
        this(new app.time.TimeOfDay(initialTime), new app.time.TimeOfDay(endTime), tod, sceneNames);
    }

    private static int toMillis(app.time.TimeOfDay tod)
    {
        int minMillis = 60*1000;
        int hrMillis = minMillis * 60;
        int secMillis = 1000;
        // For example, 06:30:15 gives 6 × 3,600,000 + 30 × 60,000 + 15 × 1,000 = 23,415,000 ms.
        return  (tod.hour * hrMillis)+
                (tod.minute * minMillis)+
                (tod.second * secMillis);
    }

    public void setRange(app.time.TimeOfDay initial, app.time.TimeOfDay last)
    {
        // The values are written through copyFrom into the begin and end objects created at field
        // init, so those fields keep the same instances. The millisecond values are then
        // recomputed from those instances.
        begin.copyFrom(initial);
        end.copyFrom(last);
        beginMillis = toMillis(begin);
        endMillis = toMillis(end);
    }

    public boolean containsTime(app.time.TimeOfDay time)
    {
        int testMillis = toMillis(time);
        // With begin 22:00 and end 02:00, beginMillis is larger than endMillis, so no time passes
        // both tests.
        return testMillis >= beginMillis && testMillis <= endMillis;
    }


    @Override
    public String toString() {
        return "TimeInterval{" +
                "begin=" + begin +
                ", end=" + end +
                ", timeOfDay=" + timeOfDay +
                ", scenes=" + Arrays.toString(scenes) +
                '}';
    }
}
