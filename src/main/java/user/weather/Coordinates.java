/*
 * Plain latitude and longitude pair, saved as the last device location fix.
 */
package user.weather;

public class Coordinates {
    public float latitude;
    public float longitude;
}
