package com.welrovan.ioslauncher.widget.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.WorkSource;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.appcompat.app.LayoutIncludeDetector;
import androidx.appcompat.widget.AppCompatEmojiEditTextHelper;

import com.google.android.gms.common.internal.d_2;
import com.google.android.gms.location.LocationRequest;
import com.welrovan.ioslauncher.MyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import m6.e_2;

import org.greenrobot.eventbus.NoSubscriberEvent;

import q6.b_2;

import u6.i_2;

import x5.c_2;
import x5.g_2;

import xb.a_2;

import y5.j_2;

/**
 * Static helpers for the weather card: value labels, reverse geocoding, a day/night test and the
 * flow that asks the user to turn location on.
 */
public class WeatherHelper {
    private static final String TAG = "WeatherHelper";
    /**
     * Created when the class loads, so MyApplication.currentApp must already be set by then.
     */
    private static final SharedPreferences preferences = MyApplication.currentApp.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    private static WeatherHelper horoscopeHelper;
    private a_2 client;

    /**
     * Upper bounds are inclusive from 0.5 on, so 1.5 gives "Light air" and 1.6 gives "Light
     * breeze". A null speed throws on unboxing. NaN fails every test and returns "Hurricane
     * force".
     */
    public String getWindValue(Double speed) {
        if (speed < 0.5) {
            return "Calm";
        } else if (speed <= 1.5) {
            return "Light air";
        } else if (speed <= 3.3) {
            return "Light breeze";
        } else if (speed <= 5.5) {
            return "Gentle breeze";
        } else if (speed <= 7.9) {
            return "Moderate breeze";
        } else if (speed <= 10.7) {
            return "Fresh breeze";
        } else if (speed <= 13.8) {
            return "Strong breeze";
        } else if (speed <= 17.1) {
            return "High wind,moderate gale,near gale";
        } else if (speed <= 20.7) {
            return "Gale,fresh gale";
        } else if (speed <= 24.4) {
            return "Strong/severe gale";
        } else if (speed <= 28.4) {
            return "Storm,whole gale";
        } else if (speed <= 32.6) {
            return "Violent storm";
        }

        return "Hurricane force";
    }

    /**
     * Below 2 is "Low". Upper bounds are inclusive from there, so 2 gives "Moderate", 7.5 gives
     * "Very high" and anything above 10 gives "Extreme". A null value throws on unboxing.
     */
    public String getUVValue(Double uv) {
        if (uv < 2) {
            return "Low";
        } else if (uv <= 5) {
            return "Moderate";
        } else if (uv <= 7) {
            return "High";
        } else if (uv <= 10) {
            return "Very high";
        }

        return "Extreme";
    }

    /**
     * Creates one shared instance on the first call and returns it afterwards.
     */
    public static WeatherHelper get() {
        if (horoscopeHelper == null) {
            horoscopeHelper = new WeatherHelper();
        }
        return horoscopeHelper;
    }

    public static String getKey() {
        return "YOUR_WEATHER_API_KEY";
    }

    /**
     * Fallback order is locality, then admin area, then sub-admin area, then the coordinates as
     * floats, e.g. "21.0278,105.8342". Geocoder failures also give the coordinates. A null
     * latitude or longitude throws here, before the try.
     */
    public static String getAddress(Context context, Double latitude, Double longitude) {
        String cityName = latitude.floatValue() + "," + longitude.floatValue();
        String stateName = "";
        String countryName = "";
        try {
            Geocoder gcd = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);
            if (addresses.size() > 0) {
                cityName = addresses.get(0).getLocality();
                stateName = addresses.get(0).getSubAdminArea();
                String province = addresses.get(0).getAdminArea();
                countryName = addresses.get(0).getCountryName();

                if (TextUtils.isEmpty(cityName)) {
                    if (!TextUtils.isEmpty(province)) {
                        cityName = province;
                    } else if (!TextUtils.isEmpty(stateName)) {
                        cityName = stateName;
                    } else {
                        cityName = latitude.floatValue() + "," + longitude.floatValue();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            cityName = latitude.floatValue() + "," + longitude.floatValue();
        }
        return cityName;
    }

    /**
     * True only when now lies strictly between the two calculated times for today in the default
     * time zone. Any exception counts as daytime, so a failed calculation shows the day
     * background.
     */
    public static boolean isDayTime(double latitude, double longitude) {
        try {
            NoSubscriberEvent location = new NoSubscriberEvent(String.valueOf(latitude), String.valueOf(longitude));

            AppCompatEmojiEditTextHelper calc = new AppCompatEmojiEditTextHelper(location, TimeZone.getDefault());
            v9.a_2 zenith = v9.a_2.b;

            Calendar now = Calendar.getInstance();
            Calendar set = calc.t(calc.d(zenith, now, false), now);
            Calendar nowForRise = Calendar.getInstance();
            Calendar rise = calc.t(calc.d(zenith, nowForRise, true), nowForRise);
            Calendar localNow = Calendar.getInstance();
            if (localNow.after(rise) && localNow.before(set)) {
                return true;
            }
            return false;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public static void gotoLocationSetting(Context context) {
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Callers may pass a context that is not an Activity, and starting an activity from one
        // requires a new task.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(myIntent);
    }

    // region location utils
    public static void requestTurnOnLocation(Activity context) {
        // Does nothing if either GPS or network location is on. With GPS hardware the in-app
        // settings dialog is tried; otherwise the system settings screen opens.
        if (!isProviderEnabled(context)) {
            if (hasGPSDevice(context)) {
                enableLoc(context);
            } else {
                gotoLocationSetting(context);
            }
        }
    }

    public static void enableLoc(final Activity context) {
        try {
            // 3600000 ms is one hour and 600000 ms is ten minutes. k and l are overwritten with
            // 30000 and 5000 further down, whatever the checks find.
            LocationRequest request = new LocationRequest(102, 3600000L, 600000L, 0L, Long.MAX_VALUE, Long.MAX_VALUE,
                    Integer.MAX_VALUE, 0.0F, true, 3600000L, 0, 0, null, false, new WorkSource(), null);

            // updates every 30 s, at most every 5 s
            request.j = 100;
            d_2.b(true, "intervalMillis must be greater than or equal to 0");
            long fastestInterval = request.l;
            long interval = request.k;
            // For example, an interval of 3600000 matches a fastest interval of 600000, because
            // 3600000 / 6 = 600000.
            if (fastestInterval == interval / 6L) {
                request.l = 5000L;
            }
            // Compared against the interval read before k is reassigned below. Moving this check
            // after that assignment would compare it with 30000.
            if (request.r == interval) {
                request.r = 30000L;
            }
            request.k = 30000L;
            request.l = 5000L;

            List<LocationRequest> requests = new ArrayList<>();
            requests.add(request);

            int settingsApiId = q6.a_2.a;
            c_2 locationSettingsClient = new e_2(context);
            b_2 builder = new b_2(requests, true, false);

            j_2.a_2 call = new j_2.a_2<>();
            call.a = new LayoutIncludeDetector(builder);
            call.d = 2426;

            // The outcome arrives asynchronously in onLocationResult.
            locationSettingsClient
                    .c(0, call.a())
                    .d(task -> onLocationResult(context, task));

        } catch (Exception e) {
            // Any failure while building or sending the request falls back to the system settings
            // screen.
            gotoLocationSetting(context);
        }
    }

    /**
     * Lets callers holding a settings task reuse the same handling.
     */
    public static void handleLocationResult(Activity context, i_2<q6.c_2> task) {
        onLocationResult(context, task);
    }

    /**
     * True when the device lists a GPS provider, whether or not that provider is enabled.
     */
    private static boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null) {
            return false;
        }
        final List<String> providers = mgr.getAllProviders();
        if (providers == null) {
            return false;
        }

        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Request code for the resolution dialog; the activity's onActivityResult receives the result
     * with this value.
     */
    public static final int REQUEST_LOCATION = 190;

    private static void onLocationResult(Activity context, i_2<q6.c_2> task) {
        try {
            q6.c_2 response = task.l(x5.b_2.class);

            // All location settings are satisfied. The client can initialize
            // location requests here.

        } catch (x5.b_2 exception) {
            // Status codes other than 6 and 8502 are ignored.
            switch (exception.j.k) {
                case 6:
                    // resolvable: let the user change the settings from a system dialog
                    try {

                        g_2 resolvable = (g_2) exception;
                        // Without a resolution intent the method returns and nothing is shown.
                        if (resolvable.j.m != null) {
                            Objects.requireNonNull(resolvable.j.m, "null reference");
                            context.startIntentSenderForResult((resolvable.j.m).getIntentSender(), REQUEST_LOCATION, null, 0, 0, 0);
                            return;
                        }
                        return;

                    } catch (IntentSender.SendIntentException | ClassCastException ignored) {
                    }
                // A failed send or cast falls through to this case and opens the settings screen
                // instead.
                case 8502:
                    // not resolvable here: open the location settings screen
                    gotoLocationSetting(context);
            }
        }
    }

    /**
     * Either the GPS or the network provider being on counts as enabled.
     */
    public static boolean isProviderEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isGPSEnabled || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        }
        return false;
    }

    // endregion

    private static String getDate(long timeStamp) {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        // timeStamp is in seconds; multiplying by 1000 gives the milliseconds Calendar expects.
        c.setTimeInMillis(timeStamp * 1000);
        return DateFormat.format("yyyy-MM-dd kk:mm", c).toString();
    }
}
