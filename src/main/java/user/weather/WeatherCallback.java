/*
 * Receives a batch of fetch results, where states[i] belongs to requests[i].
 */
package user.weather;

public interface WeatherCallback {
    void onWeatherResult(WeatherRequest[] requests, WeatherState[] states);
}
