package user.weather;

public class WeatherRequest {
    public WeatherProvider provider;
    public float latitude;
    public float longitude;
    /**
     * Holds the stored location's uuid, and the results are keyed by it.
     */
    public String locationId;
}
