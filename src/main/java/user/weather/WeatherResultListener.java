/*
 * Called on the fetcher's thread; it posts the results to the main thread through
 * ResultDispatcher, so handleResults and its preference writes run there.
 */
package user.weather;

import app.application.GameApplication;

class WeatherResultListener implements WeatherCallback {

    final WeatherRequestService service;

    WeatherResultListener(WeatherRequestService service) {
        this.service = service;
    }

    @Override
    public void onWeatherResult(WeatherRequest[] requests, WeatherState[] results) {
        GameApplication.runOnMainThread(new ResultDispatcher(this, requests, results));
    }
}
