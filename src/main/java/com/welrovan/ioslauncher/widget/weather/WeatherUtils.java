/*
 * getCurrentConditionModel turns a position into a location key, taken from the cache or from the
 * locations endpoint, and then fetches current conditions with that key. The locationKey it
 * returns is what getHourWeather and getDailyDetailWeather take. Every request goes through get,
 * which adds the API key and the language to the path. The date helpers parse DATE_PATTERN strings
 * into device-local times. The icon helpers turn condition codes into drawables, Lottie assets and
 * backgrounds, and getStaticWeatherIcon and getWeatherIcon read out-of-range codes as clear.
 */
package com.welrovan.ioslauncher.widget.weather;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrovan.ioslauncher.widget.weather.model.CurrentConditionModel;
import com.welrovan.ioslauncher.widget.weather.model.CurrentWeather;
import com.welrovan.ioslauncher.widget.weather.model.DailyDetailModel;
import com.welrovan.ioslauncher.widget.weather.model.HourlyModel;
import com.welrovan.ioslauncher.widget.weather.model.LocationModel;
import com.smarttool.ioslauncher.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Client of the weather web service, and the icons and backgrounds of its condition codes. The
 * network calls block, so callers run them on worker threads; each returns null on any failure.
 * The service's base URL is the "widget" preference WEATHER_BASE_URL, else R.string.weather_base_url.
 * Condition codes: 1 clear, 2 partly cloudy, 3 cloudy, 4 fog, 5 rain, 6 thunderstorm, 7 snow,
 * 8 clear night, 9 partly cloudy night.
 */
public class WeatherUtils {
    /**
     * Z reads a numeric offset such as +0000, so parsed times are absolute instants whatever the
     * device zone.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Index i holds the drawable of condition code i + 1; index() does the shift.
     */
    private static final int[] ICONS = {R.drawable.ic_weather_clear, R.drawable.ic_weather_partly_cloudy,
            R.drawable.ic_weather_cloudy, R.drawable.ic_weather_fog, R.drawable.ic_weather_rain,
            R.drawable.ic_weather_storm, R.drawable.ic_weather_snow, R.drawable.ic_weather_clear_night,
            R.drawable.ic_weather_partly_cloudy_night};
    /**
     * Same order as ICONS, so a code added to one array needs an entry at the same index in the
     * other.
     */
    private static final String[] ANIMATIONS = {"clear", "partly_cloudy", "cloudy", "fog", "rain",
            "storm", "snow", "clear_night", "partly_cloudy_night"};

    public static CurrentWeather getCurrentConditionModel(Context context, Double latitude, Double longitude, boolean changed) {
        try {
            // Rounds to two decimals in the US locale, so the key always uses a dot: 12.3456,
            // 45.6789 becomes "12.35,45.68", and positions that round alike share one cached
            // location.
            String place = String.format(Locale.US, "%.2f,%.2f", latitude, longitude);
            // A new fix asks the service for the place's key again; an old position reuses it.
            LocationModel location = changed ? null : CacheWeather.getLocation(context, "location", place);
            if (location == null) {
                // The query sends the unrounded coordinates; an unreadable or empty answer throws
                // here or on the next line, and the call returns null.
                location = new Gson().fromJson(get(context, "locations?lat=" + latitude + "&lon=" + longitude), LocationModel.class);
                // The service knows no place names, so the device's geocoder names the place.
                location.name = WeatherHelper.getAddress(context, latitude, longitude);
                // Written even when changed is true, so the fresh key replaces the old entry for
                // this rounded place.
                CacheWeather.cacheLocation(context, "location", place, location);
            }
            CurrentWeather weather = new CurrentWeather();
            weather.latitude = latitude;
            weather.longitude = longitude;
            weather.locationKey = location.key;
            weather.cityName = location.name;
            // Only the location is cached; current conditions are fetched on every call.
            weather.model = new Gson().fromJson(get(context, "current/" + location.key), CurrentConditionModel.class);
            return weather;
        } catch (Exception e) {
            // Network, parse and geocoding errors all end here, so callers test for null rather
            // than catching.
            return null;
        }
    }

    public static ArrayList<HourlyModel> getHourWeather(Context context, String locationKey) {
        try {
            // The TypeToken keeps the list's element type, which a plain class literal loses to
            // erasure; without it Gson would fill the list with maps.
            return new Gson().fromJson(get(context, "hourly/" + locationKey),
                    new TypeToken<ArrayList<HourlyModel>>() {}.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public static ArrayList<DailyDetailModel> getDailyDetailWeather(Context context, String locationKey) {
        try {
            return new Gson().fromJson(get(context, "daily/" + locationKey),
                    new TypeToken<ArrayList<DailyDetailModel>>() {}.getType());
        } catch (Exception e) {
            return null;
        }
    }

    private static String get(Context context, String path) throws Exception {
        // A base URL saved in the "widget" preferences wins; the string resource is only the
        // fallback.
        String base = context.getSharedPreferences("widget", Context.MODE_PRIVATE)
                .getString("WEATHER_BASE_URL", context.getString(R.string.weather_base_url));
        // The base is joined to the path with nothing between, so it has to end with a slash; the
        // separator follows the path, so "locations?lat=1.0&lon=2.0" gets "&apikey=" while
        // "current/KEY" gets "?apikey=".
        URL url = new URL(base + path + (path.contains("?") ? "&" : "?")
                + "apikey=" + URLEncoder.encode(WeatherHelper.getKey(), "UTF-8")
                + "&language=" + UnitUtils.getSupportWeatherLanguage());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Connecting and each read may take up to ten seconds before a timeout exception, which
        // the public callers turn into null.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // getInputStream throws for an error status, so a failed request never yields a body; the
        // stream is closed and the connection released in either case.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to
            // 4096 bytes is copied as it arrives.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // across two reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The time of a service date in milliseconds, 0 when it cannot be read.
     */
    public static long getTimeMillis(String date) {
        try {
            // A new formatter per call, because SimpleDateFormat keeps mutable state and is not
            // safe to share between threads.
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The hour of a service date on this device's clock, e.g. "15".
     */
    public static String getHour(String dateTime) {
        // An unreadable date gives 0 millis, which formats as the epoch's hour in the device zone,
        // e.g. "00" at UTC or "01" at UTC+1.
        return new SimpleDateFormat("HH", Locale.getDefault()).format(getTimeMillis(dateTime));
    }

    /**
     * A service date (given in UTC) as a time on this device's clock, e.g. "06:12".
     */
    public static String getTimeByUTC(String date) {
        // The parse honours the offset in the string, so 04:12 with offset +0000 shows as "06:12"
        // on a device at UTC+2.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(getTimeMillis(date));
    }

    private static int index(int icon) {
        // Maps codes 1 to 9 to indexes 0 to 8; anything else, such as 0 or 10, falls back to index
        // 0, clear.
        return icon >= 1 && icon <= ICONS.length ? icon - 1 : 0;
    }

    public static int getStaticWeatherIcon(int icon, Context context) {
        // Code 5 gives ic_weather_rain; an unknown code gives ic_weather_clear.
        return ICONS[index(icon)];
    }

    /**
     * The Lottie asset of a condition.
     */
    public static String getWeatherIcon(int icon) {
        // Code 5 gives "weather/rain.json"; an unknown code gives "weather/clear.json".
        return "weather/" + ANIMATIONS[index(icon)] + ".json";
    }

    /**
     * The detail screen's background: night, overcast (codes 3 to 7) or clear day.
     */
    public static int getStaticWeatherBackground(Double latitude, Double longitude, int icon) {
        // Night is checked before the condition code, so rain at night still gets the night
        // background.
        if (!WeatherHelper.isDayTime(latitude, longitude)) return R.drawable.bg_weather_detail_night;
        // By day, codes 3 to 7 give the cloudy background; 1, 2, 8, 9 and unknown codes give the
        // clear-day one.
        return icon >= 3 && icon <= 7 ? R.drawable.bg_weather_detail_cloudy : R.drawable.bg_weather_detail_day;
    }

    /**
     * The overlay of the detail screen: sunlight on a clear day, clouds when overcast, else -1.
     */
    public static int getStaticWeatherCloudIcon(Double latitude, Double longitude, int icon) {
        // Overcast codes get clouds at any hour, before daylight is checked.
        if (icon >= 3 && icon <= 7) return R.drawable.bg_detail_cloud;
        // Codes 1, 2 and anything below 1 get sunlight only by day; 8, 9 and codes above 9 always
        // give -1, so callers test for -1 before using the result as a resource.
        return icon <= 2 && WeatherHelper.isDayTime(latitude, longitude) ? R.drawable.bg_detail_sun_light : -1;
    }
}
