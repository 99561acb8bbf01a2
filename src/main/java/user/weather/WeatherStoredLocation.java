/*
 * A plain mutable record with public fields. lastState is created with each instance, so a new
 * entry already holds a non-null state before any weather is fetched.
 */
package user.weather;

/**
 * A location in the weather list, stored as JSON inside WeatherStoredLocations. A GPS-based entry
 * takes its coordinates from the device's last fix instead of its own fields.
 */
public class WeatherStoredLocation {
    public String uuid;
    public String displayName;
    public float latitude;
    public float longitude;
    public boolean phoneGpsBased;
    public boolean primary;
    public WeatherState lastState = new WeatherState();
}
