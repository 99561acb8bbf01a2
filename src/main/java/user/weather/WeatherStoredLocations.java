/*
 * A holder for the stored weather locations, which start as an empty array rather than null.
 */
package user.weather;

/**
 * All weather locations, stored in the preferences under this class's simple name.
 */
public class WeatherStoredLocations {
    public WeatherStoredLocation[] locations = new WeatherStoredLocation[0];
}
