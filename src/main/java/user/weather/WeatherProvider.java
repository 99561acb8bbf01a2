/*
 * One constant per weather service. Its URL template is the shared host followed by the constant's
 * query path, and it is read on each call, so later host changes take effect.
 */
package user.weather;

/**
 * Weather services the fetcher can ask. The template takes latitude, longitude and language, in
 * that order, all as %s.
 */
public enum WeatherProvider {
    OPEN_WEATHER_MAP("/data/2.5/weather?lat=%s&lon=%s&lang=%s&units=metric");

    /**
     * Base address of the weather server, also used by CityListFetcher. The system property
     * weather.host points both at another server, such as a local stand-in.
     */
    public static String host = System.getProperty("weather.host", "https://api.openweathermap.org");

    private final String path;

    WeatherProvider(String path) {
        this.path = path;
    }

    /**
     * Concatenated on every call from the current static host; nothing is cached, so assigning
     * host later changes every constant's template.
     */
    public String getUrlTemplate() {
        return host + path;
    }
}
