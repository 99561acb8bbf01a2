/*
 * Keeps an editable list of stored weather locations, copied from a WeatherStoredLocations array
 * and turned back into a new one by toSettings.
 */
package user.weather;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationList {

    private List<WeatherStoredLocation> locations = new ArrayList<>();

    public LocationList(WeatherStoredLocations locations) {
        // The array's entries go into a separate list, so adding or removing here leaves the
        // source array unchanged.
        this.locations.addAll(Arrays.asList(locations.locations));
    }

    public List<WeatherStoredLocation> getLocations() {
        return locations;
    }

    public void addLocation(WeatherStoredLocation location) {
        locations.add(location);
    }

    public WeatherStoredLocations toSettings() {
        WeatherStoredLocations result = new WeatherStoredLocations();
        result.locations = new WeatherStoredLocation[locations.size()];
        // toArray fills the presized array, which ends up exactly as long as the list.
        result.locations = locations.toArray(result.locations);
        return result;
    }

    public void removeLocation(WeatherStoredLocation data) {
        // Matches by uuid rather than identity and removes only the last matching entry; no match
        // leaves the list unchanged.
        for (int i = locations.size() - 1; i >= 0; i--) {
            WeatherStoredLocation val = locations.get(i);
            if (val.uuid.equals(data.uuid)) {
                locations.remove(i);
                break;
            }
        }
    }
}
