/*
 * Receives a city search outcome; from CityListFetcher, cities is empty whenever error is true.
 */
package user.weather;

import java.util.List;

public interface CityListCallback {
    void onCityListResult(boolean error, List<City> cities);
}
