/*
 * Holds the weather data for one location as read from a weather response; it is saved in
 * preferences both as a location's last state and as the primary location's state.
 */
package user.weather;

import app.time.TimeOfDay;

public class WeatherState {
    public float windPower;
    public float rainDensity;
    public float cloudDensity;
    /**
     * Strings and times start non-null, so a state the reader never filled still prints without
     * null fields.
     */
    public String timestamp = "";
    public float temperature;
    public String windDirection = "";
    public float windSpeed;
    public float humidity;
    public float pressure;
    public float cloudiness;
    public float precipitation;
    public int weatherId;
    public String weatherName = "";
    public String weatherIcon = "";
    public TimeOfDay sunriseTime = new TimeOfDay();
    public TimeOfDay sunsetTime = new TimeOfDay();
    /**
     * Set true by WeatherFetcher before each request and cleared only after a full read;
     * handleResults discards states where it is still true.
     */
    public boolean errorInRequest;

    @Override
    public String toString() {
        return "WeatherState{" +
                "windPowerNorm=" + windPower +
                ", rainDensityNorm=" + rainDensity +
                ", cloudDensityNorm=" + cloudDensity +
                ", timestamp='" + timestamp + '\'' +
                ", temperature=" + temperature +
                ", windDirection='" + windDirection + '\'' +
                ", windSpeed=" + windSpeed +
                ", humidity=" + humidity +
                ", pressure=" + pressure +
                ", cloudiness=" + cloudiness +
                ", precipitation=" + precipitation +
                ", weatherId=" + weatherId +
                ", weatherName='" + weatherName + '\'' +
                ", weatherIcon='" + weatherIcon + '\'' +
                ", sunriseTime=" + sunriseTime +
                ", sunsetTime=" + sunsetTime +
                ", errorInRequest=" + errorInRequest +
                '}';
    }
}
