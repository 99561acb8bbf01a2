/*
 * Maps a weather icon code to a bundled mipmap resource id: codes ending in d map to the wd_
 * images and codes ending in n to the wn_ images, keeping the two-digit number.
 */
package user.ui;

import android.text.TextUtils;

import creative.landscape.daynight.full.R;

public class WeatherIcons {
    public static int iconForWeather(String weatherIcon) {
        // -1 is returned for null, empty or unknown codes, so callers must check for it before
        // using the value as a resource id.
        int result = -1;
        // TextUtils.isEmpty also covers null, which a string switch would otherwise reject with a
        // NullPointerException.
        if(!TextUtils.isEmpty(weatherIcon)) {
            // Matching is exact and case-sensitive: "10n" gives R.mipmap.wn_10, while "05d" or
            // "10N" matches no case and leaves -1.
            switch (weatherIcon) {
                case "01d":
                    result = R.mipmap.wd_01;
                    break;
                case "02d":
                    result = R.mipmap.wd_02;
                    break;
                case "03d":
                    result = R.mipmap.wd_03;
                    break;
                case "04d":
                    result = R.mipmap.wd_04;
                    break;
                case "09d":
                    result = R.mipmap.wd_09;
                    break;
                case "10d":
                    result = R.mipmap.wd_10;
                    break;
                case "11d":
                    result = R.mipmap.wd_11;
                    break;
                case "13d":
                    result = R.mipmap.wd_13;
                    break;
                case "50d":
                    result = R.mipmap.wd_50;
                    break;
                case "01n":
                    result = R.mipmap.wn_01;
                    break;
                case "02n":
                    result = R.mipmap.wn_02;
                    break;
                case "03n":
                    result = R.mipmap.wn_03;
                    break;
                case "04n":
                    result = R.mipmap.wn_04;
                    break;
                case "09n":
                    result = R.mipmap.wn_09;
                    break;
                case "10n":
                    result = R.mipmap.wn_10;
                    break;
                case "11n":
                    result = R.mipmap.wn_11;
                    break;
                case "13n":
                    result = R.mipmap.wn_13;
                    break;
                case "50n":
                    result = R.mipmap.wn_50;
                    break;
            }
        }
        return result;
    }
}
