/*
 * Runnable that starts another weather update; the service posts it with a delay after finding no
 * network.
 */
package user.weather;

class ServiceRestarter implements Runnable {
    final WeatherRequestService service;

    ServiceRestarter(WeatherRequestService service) {

        this.service = service;
    }

    @Override
    public void run() {
        WeatherRequestService.requestWeatherUpdate();
    }
}
