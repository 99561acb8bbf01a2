package user.daynight;

import app.state.TimeState;
import app.util.Log;
import app.scene.api.coroutine.Coroutine;
import app.scene.component.ScriptBase;
import java.util.Calendar;

/**
 * Keeps the current wall-clock time, refreshed by a coroutine.
 */

public class TimeTracker extends ScriptBase {

    private static final String TAG = TimeTracker.class.getSimpleName().toUpperCase();

    TimeState timeHolder;

    Calendar calendar;

    private boolean running = false;

    @SuppressWarnings("FieldCanBeLocal")
    private Coroutine updater;

    /**
     * Single clock source that the updater reads for each refresh.
     */
    final long now()
    {
        return System.currentTimeMillis();
    }

    int coolDown = 10;

    int fadeSeconds = 3;

    int maxRetries = 10;

    public TimeTracker()
    {
        updater = new TimeTrackerUpdater(this);
    }

    @Override
    public void onCreate() {

        Log.debug(TAG, "Starting "+ getClass().getSimpleName()+" coroutine!");
        // Time is filled in at once, so getTime is valid before the first coroutine step runs.
        timeHolder =  new TimeState();
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        timeHolder.time.second = calendar.get(Calendar.SECOND);
        timeHolder.time.minute = calendar.get(Calendar.MINUTE);
        timeHolder.time.hour = calendar.get(Calendar.HOUR_OF_DAY);
        startCoroutine(updater);
        running = true;
    }

    @Override
    public void onDestroy() {
        Log.debug(TAG, "Stopping "+ getClass().getSimpleName()+" coroutine!");
        // running is cleared first, so a later onEnable no longer runs an update step.
        running = false;
        stopCoroutine(updater);
    }

    @Override
    public void onDisable() {
        super.onDisable();
    }

    @Override
    public void onEnable() {
        // While the coroutine runs, enabling triggers one immediate refresh.
        if(this.running)
        {
            updater.step();
        }
    }

    /**
     * Returns the shared time of day that the updater keeps rewriting, so holders see later updates.
     * It is null before onCreate.
     */
    public app.time.TimeOfDay getTime()
    {
        return timeHolder.time;
    }
}
