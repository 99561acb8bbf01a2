package user.daynight;

import app.scene.api.coroutine.Coroutine;
import java.util.Calendar;

class TimeTrackerUpdater implements Coroutine{

    final TimeTracker tracker;

    TimeTrackerUpdater(TimeTracker aTracker)
    {
        tracker = aTracker;
    }

    /**
     * Rewrites hour, minute and second of the tracker's shared time. It needs onCreate to have set
     * calendar and timeHolder. The calendar follows the device's current time zone.
     */
    @Override
    public int step() {
        tracker.calendar.setTimeZone(java.util.TimeZone.getDefault());
        tracker.calendar.setTimeInMillis(tracker.now());
        tracker.timeHolder.time.second = tracker.calendar.get(Calendar.SECOND);
        tracker.timeHolder.time.minute = tracker.calendar.get(Calendar.MINUTE);
        tracker.timeHolder.time.hour = tracker.calendar.get(Calendar.HOUR_OF_DAY);
        return 5000;
    }

}
