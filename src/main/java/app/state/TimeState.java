/*
 * Holds one mutable time of day, starting at 00:00:00.
 */
package app.state;

import app.time.TimeOfDay;

public class TimeState {

    // INIT FIELDS ::
    public TimeOfDay time = new TimeOfDay();

}
