/*
 * Searches cities by name over HTTP on whichever thread runs it and reports the parsed list to a
 * CityListCallback. The constructor builds the search URL once; run opens the connection with
 * 10-second timeouts, hands the stream to parseCities and then calls the callback. Another thread
 * may call cancel at any time; run and parseCities poll the flag between steps, and if it is set
 * before the final check the callback is not called.
 */
package user.weather;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.Log;
import stream.io.StreamUtils;

public class CityListFetcher implements Runnable {

    private static final String TAG = CityListFetcher.class.getSimpleName().toUpperCase();

    /**
     * Volatile so that a cancel from another thread is seen by the thread running run.
     */
    volatile boolean cancelled = false;

    private final String  urlTemplate = WeatherProvider.host + "/data/2.5/find?q=%s&type=like";
    private String query;

    private String url;

    private CityListCallback callback;

    public CityListFetcher(String query, CityListCallback callback) {
        this.query = query;
        this.callback = callback;
        try {
            // The query is URL-encoded as UTF-8, so "New York" becomes "New+York"; the raw query
            // is used only if the charset is refused.
            this.url = String.format(urlTemplate, URLEncoder.encode(query, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            this.url = String.format(urlTemplate, query);
        }
    }

    private List<City> parseCities(InputStream inputStream) {

        List<City> result = new ArrayList<>(0);
        try {
            StringBuilder sb = StreamUtils.readStream(inputStream);

            JSONObject weatherJson = new JSONObject(sb.toString());

            // A missing count is treated as zero, so the list is read only when the response
            // reports at least one match.
            int count = weatherJson.has("count") ? weatherJson.getInt("count") : 0;
            if (count > 0) {
                JSONArray everything = weatherJson.getJSONArray("list");

                // Each entry needs name, coord.lat, coord.lon and sys.country; a missing one
                // throws JSONException, which ends parsing with the cities read so far.
                for (int i = 0; i < everything.length(); i++) {
                    City city = new City();
                    JSONObject child = everything.getJSONObject(i);
                    city.name = child.getString("name");
                    city.latitude = (float) child.getJSONObject("coord").getDouble("lat");
                    city.longitude = (float) child.getJSONObject("coord").getDouble("lon");
                    city.country = child.getJSONObject("sys").getString("country");

                    result.add(city);
                    // Checked after adding, so a cancel keeps the entries already parsed.
                    if (cancelled) {
                        break;
                    }
                }
            } else {
                Log.warning(TAG, "No cities found at url: " + url);
            }
            if (cancelled) {
                inputStream.close();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public void run() {
        Log.debug(TAG, "Requesting city list for url: " + url);
        // error starts true and is cleared only after parsing returns, so any exception while
        // connecting or opening the stream reports an error with an empty list.
        boolean error = true;
        List<City> cities = Collections.emptyList();
        try {
            URL obj = new URL(url);
            if (cancelled) {
                return;
            }
            HttpURLConnection conn = (HttpURLConnection) obj.openConnection();

            if (cancelled) {
                conn.disconnect();
                return;
            }
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (cancelled) {
                return;
            }
            InputStream inputStream = conn.getInputStream();
            if (cancelled) {
                return;
            }
            cities = parseCities(inputStream);
            error = false;
            // A failure to close is ignored because the result is already parsed.
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
        if (!cancelled) {
            callback.onCityListResult(error, cities);
        }
    }
}
