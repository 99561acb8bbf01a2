/*
 * Runs on the main thread, pairs each request with the result at the same index, keys the pairs by
 * location id and hands the map to the service.
 */
package user.weather;

import java.util.HashMap;
import java.util.Map;

class ResultDispatcher implements Runnable {

    final WeatherResultListener listener;
    final WeatherRequest[] requests;
    final WeatherState[] results;

    ResultDispatcher(WeatherResultListener listener, WeatherRequest[] requests, WeatherState[] results) {

        this.listener = listener;
        this.requests = requests;
        this.results = results;
    }

    @Override
    public void run() {
        Map<String, WeatherState> map = new HashMap<>();
        for (int i = 0; i < requests.length; i++) {
            // Requests that share a location id keep only the last result.
            map.put(requests[i].locationId, results[i]);
        }
        WeatherRequestService.deliverResults(listener.service, map);
    }
}
