/*
 * Receives location fixes for WeatherRequestService: the first fix stops all location updates, is
 * saved together with its System.nanoTime timestamp, and starts a new weather update that uses it.
 */
package user.weather;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import app.application.GameApplication;
import app.util.Log;

class GpsLocationListener implements LocationListener {
    final WeatherRequestService service;

    GpsLocationListener(WeatherRequestService service) {

        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.debug(WeatherRequestService.TAG, "Location received: " + location);
        // Stopping first clears pendingGps and unregisters both listeners, so later fixes do not
        // start more updates.
        service.stopLocationUpdates();
        Coordinates loc = new Coordinates();
        loc.longitude = (float) location.getLongitude();
        loc.latitude = (float) location.getLatitude();
        GameApplication.getPrefs().putObject("s.s,/f.asd.f/", loc);
        // fetchWeather compares this nanoTime stamp with its age limit to decide whether to ask
        // for a new fix.
        GameApplication.getPrefs().putLong("asdaddsfgg", System.nanoTime());
        WeatherRequestService.requestWeatherUpdate();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
