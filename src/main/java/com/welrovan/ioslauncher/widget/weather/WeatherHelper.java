/*
 * Holds stateless weather and location helpers shared through a lazily created singleton and
 * static methods. Wind speed and UV index are mapped to text labels, coordinates are turned into a
 * place name with the platform Geocoder, and a sunrise/sunset calculation decides day or night.
 * The location part first checks the GPS and network providers, then either asks Google Play
 * services to check location settings or opens the system location settings screen. A failed
 * settings check goes to a resolution dialog under REQUEST_LOCATION, and the settings screen is
 * the fallback.
 */
package com.welrovan.ioslauncher.widget.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;
import com.luckycatlabs.sunrisesunset.Zenith;
import com.luckycatlabs.sunrisesunset.calculator.SolarEventCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;
import com.welrovan.ioslauncher.MyApplication;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherHelper {
    private static final String TAG = "WeatherHelper";
    /**
     * Read when the class is first initialized, so MyApplication.currentApp must already be set
     * before any member of this class is touched.
     */
    private static final SharedPreferences preferences = MyApplication.currentApp.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    private static WeatherHelper instance;

    /**
     * Walks upper bounds that match the Beaufort scale in metres per second; for example 4.0
     * passes the 3.3 bound and stops at 5.5, giving "Gentle breeze". A null speed throws
     * NullPointerException on unboxing.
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

        // Reached for any speed above 32.6.
        return "Hurricane force";
    }

    /**
     * Below 2 is Low, and each later bound is inclusive; for example 5.5 is above 5 and at most 7,
     * so it gives "High". Anything above 10 is "Extreme".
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
     * Created on the first call and reused on every later call.
     */
    public static WeatherHelper get() {
        if (instance == null) {
            instance = new WeatherHelper();
        }
        return instance;
    }

    public static String getKey() {
        return "YOUR_WEATHER_API_KEY";
    }

    /**
     * Starts from a "lat,lon" string built from float values and keeps it whenever the geocoder
     * finds nothing or anything throws. A null result from getFromLocation ends up in the catch as
     * well.
     */
    public static String getAddress(Context context, Double latitude, Double longitude) {
        String cityName = latitude.floatValue() + "," + longitude.floatValue();
        String stateName = "";
        String countryName = "";
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses.size() > 0) {
                cityName = addresses.get(0).getLocality();
                stateName = addresses.get(0).getSubAdminArea();
                String province = addresses.get(0).getAdminArea();
                countryName = addresses.get(0).getCountryName();

                // Fallback order when locality is empty is admin area, then sub-admin area, then
                // the coordinates. For example, no locality but an admin area "Ontario" gives
                // "Ontario".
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
     * Uses the nautical zenith, so the day window is wider than between the visible sunrise and
     * sunset. It returns true only when the current time is strictly between today's computed rise
     * and set, and it also returns true if the calculation throws.
     */
    public static boolean isDayTime(double latitude, double longitude) {
        try {
            Location location = new Location(String.valueOf(latitude), String.valueOf(longitude));

            SolarEventCalculator calc = new SolarEventCalculator(location, TimeZone.getDefault());
            Zenith zenith = Zenith.NAUTICAL;

            Calendar now = Calendar.getInstance();
            Calendar set = calc.computeSunsetCalendar(zenith, now);
            Calendar nowForRise = Calendar.getInstance();
            Calendar rise = calc.computeSunriseCalendar(zenith, nowForRise);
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
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Needed because the context may not be an Activity, such as an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // region location utils
    public static void requestTurnOnLocation(Activity context) {
        // Does nothing when either the GPS or the network provider is already on. Devices without
        // a GPS provider go straight to the settings screen.
        if (!isProviderEnabled(context)) {
            if (hasGPSDevice(context)) {
                enableLoc(context);
            } else {
                gotoLocationSetting(context);
            }
        }
    }

    /**
     * Asks Play services whether the device settings satisfy a high-accuracy request.
     * setAlwaysShow(true) asks for the resolution dialog to be shown. The answer is handled
     * asynchronously by onLocationResult, and a synchronous failure opens the settings screen.
     */
    public static void enableLoc(final Activity context) {
        try {
            // updates every 30 s, at most every 5 s
            LocationRequest request = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(30000L).setFastestInterval(5000L);
            LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder()
                    .addLocationRequest(request).setAlwaysShow(true).build();

            LocationServices.getSettingsClient(context).checkLocationSettings(settingsRequest)
                    .addOnCompleteListener(task -> onLocationResult(context, task));

        } catch (Exception e) {
            gotoLocationSetting(context);
        }
    }

    /**
     * Lets callers outside the class feed in a settings task result through the same handling
     * path.
     */
    public static void handleLocationResult(Activity context, Task<LocationSettingsResponse> task) {
        onLocationResult(context, task);
    }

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
     * Request code passed to startResolutionForResult, so the activity's result callback sees this
     * value when the dialog closes.
     */
    public static final int REQUEST_LOCATION = 190;

    private static void onLocationResult(Activity context, Task<LocationSettingsResponse> task) {
        try {
            // getResult throws ApiException when the settings check failed, so reaching the next
            // line means the settings are satisfied and nothing more is done.
            LocationSettingsResponse response = task.getResult(ApiException.class);

            // All location settings are satisfied. The client can initialize
            // location requests here.

        } catch (ApiException exception) {
            switch (exception.getStatusCode()) {
                case CommonStatusCodes.RESOLUTION_REQUIRED:
                    // resolvable: let the user change the settings from a system dialog
                    try {

                        // If the cast or the dialog launch fails, control falls through to the
                        // next case and the settings screen opens instead. Status codes other than
                        // these two are ignored.
                        ResolvableApiException resolvable = (ResolvableApiException) exception;
                        resolvable.startResolutionForResult(context, REQUEST_LOCATION);
                        return;

                    } catch (IntentSender.SendIntentException | ClassCastException ignored) {
                    }
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    // not resolvable here: open the location settings screen
                    gotoLocationSetting(context);
            }
        }
    }

    public static boolean isProviderEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when either GPS or network location is on. The system service is used without a
        // null check.
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isGPSEnabled || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        }
        return false;
    }

    // endregion

    private static String getDate(long timeStamp) {
        // The timestamp is in seconds and is multiplied by 1000 for milliseconds. "kk" gives hours
        // 1 to 24.
        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.setTimeInMillis(timeStamp * 1000);
        return DateFormat.format("yyyy-MM-dd kk:mm", c).toString();
    }
}
