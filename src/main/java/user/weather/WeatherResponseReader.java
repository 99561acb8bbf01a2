/*
 * Parses one JSON answer from the stream and copies its fields into a caller-owned WeatherState.
 * The raw values are copied first, and the normalised densities are then derived from them.
 * Precipitation and sun times go through small helpers.
 */
package user.weather;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import app.math.MathUtil;
import app.time.TimeOfDay;
import stream.io.StreamUtils;

/**
 * Reads one current-weather answer of the provider into a WeatherState. The normalised values are
 * clamped to 0..1: clouds/100, wind speed/20 m/s, and rain from the weather group or the
 * precipitation/10 mm, whichever is larger.
 */
public class WeatherResponseReader {

    private final InputStream inputStream;

    public WeatherResponseReader(WeatherProvider provider, InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * Required keys are read with org.json get calls, which throw when a key is missing. Fields
     * are assigned one at a time, so a failure partway through leaves the earlier fields of state
     * already updated.
     */
    public void updateState(WeatherState state) throws Exception {
        JSONObject json = new JSONObject(StreamUtils.readStream(inputStream).toString());
        JSONObject weather = json.getJSONArray("weather").getJSONObject(0);
        JSONObject main = json.getJSONObject("main");
        JSONObject wind = json.getJSONObject("wind");
        JSONObject sys = json.getJSONObject("sys");

        state.weatherId = weather.getInt("id");
        state.weatherName = weather.getString("description");
        state.weatherIcon = weather.getString("icon");
        state.temperature = (float) main.getDouble("temp");
        state.humidity = (float) main.getDouble("humidity");
        state.pressure = (float) main.getDouble("pressure");
        state.windSpeed = (float) wind.getDouble("speed");
        // optInt yields 0 when deg is absent, so a missing direction becomes "0".
        state.windDirection = String.valueOf(wind.optInt("deg"));
        state.cloudiness = (float) json.getJSONObject("clouds").getDouble("all");
        // Rain and snow volumes are summed, and each is 0 when its block is missing.
        state.precipitation = volume(json.optJSONObject("rain")) + volume(json.optJSONObject("snow"));
        // dt is in seconds, so it is scaled to milliseconds. The formatter uses the device's
        // default time zone.
        state.timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(json.getLong("dt") * 1000L));
        state.sunriseTime = timeOfDay(sys.getLong("sunrise"));
        state.sunsetTime = timeOfDay(sys.getLong("sunset"));

        int group = state.weatherId / 100;
        // Example: id 501 gives group 5 and a base rain of 0.45; id 211 gives group 2 and 1; id
        // 800 gives group 8 and 0.
        float rain = group == 2 ? 1f : group == 5 ? 0.45f : group == 3 ? 0.2f : 0f;
        // Example: cloudiness 75 gives 0.75, and a wind of 25 m/s gives 1.25, which is clamped to
        // 1.
        state.cloudDensity = MathUtil.clamp01(state.cloudiness / 100f);
        state.windPower = MathUtil.clamp01(state.windSpeed / 20f);
        // Example: in group 5 with 2 mm, max(0.45, 0.2) gives 0.45; with 7 mm the result is 0.7
        // instead.
        state.rainDensity = MathUtil.clamp01(Math.max(rain, state.precipitation / 10f));
    }

    private static float volume(JSONObject precipitation) {
        // Prefers the 1h volume and falls back to 3h, then to 0, because optDouble returns its
        // fallback when the key is absent.
        return precipitation == null ? 0f : (float) precipitation.optDouble("1h", precipitation.optDouble("3h", 0));
    }

    /**
     * Seconds since the epoch to the device's local time of day.
     */
    private static TimeOfDay timeOfDay(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000L);
        return new TimeOfDay(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }
}
