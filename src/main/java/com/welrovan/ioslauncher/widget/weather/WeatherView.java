/*
 * Implements the launcher's weather card: it shows the current conditions and six hourly
 * forecasts, or an error text with a button when location is off or permission is missing. A
 * main-thread handler reloads on a timer of the configured number of minutes. Each load gets a
 * location on the GpsTracker executor, fetches the weather on a background HandlerThread, writes
 * the result to the cache and sends an update broadcast to both widget providers. View updates go
 * back to the UI through the launcher. loadTime is shared by these paths and decides staleness,
 * and EventBus string events from elsewhere trigger checks, forced reloads or cache redraws while
 * the view is attached.
 */
package com.welrovan.ioslauncher.widget.weather;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.GuideDialogs;
import app.common.IconResolver;
import app.launcher.actions.ClickActionHandler;
import app.location.GpsTracker;
import app.location.LocationFetcher;

import com.android.launcher3.Launcher;
import com.welrovan.ioslauncher.activity.SplashActivity;
import com.welrovan.ioslauncher.widget.custom.WeatherWidgetProvider;
import com.welrovan.ioslauncher.widget.custom.Weather_2_2_WidgetProvider;
import com.welrovan.ioslauncher.widget.weather.model.CurrentConditionModel;
import com.welrovan.ioslauncher.widget.weather.model.CurrentWeather;
import com.welrovan.ioslauncher.widget.weather.model.HourlyModel;
import com.smarttool.ioslauncher.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherView extends RelativeLayout implements View.OnClickListener {
    public TextView txtError;
    public TextView btnRequestPermission;
    /**
     * Wall-clock millis of the last load with a changed location. Zero means the next check must
     * load.
     */
    public long loadTime = 0;
    private HandlerThread handlerThread;
    /**
     * Runs network loads and cache reads on handlerThread, off the main thread.
     */
    private Handler mWeatherHandler;
    private GpsTracker mGps;
    /**
     * Main-looper handler that only carries the pending periodic refresh.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean isExpand = false;
    private View content;
    private Launcher launcher;
    /**
     * Selects what the error button does: true turns location on, false requests permission.
     */
    private boolean isTurnOnLocation = false;

    public WeatherView(Context context) {
        super(context);
        init();
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void initWeather() {
        // Refresh period in milliseconds; for example 30 minutes gives 30 * 60 * 1000 = 1,800,000.
        long timeout = IconResolver.getWeatherRefreshMinutes(getContext()) * 60 * 1000;
        // Clearing first keeps at most one refresh pending, however often this runs.
        handler.removeCallbacksAndMessages(null);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Zeroed so the staleness test below passes on the timed run.
                loadTime = 0;
                initWeather();
            }
        }, timeout);

        // Updates the error and content visibility before deciding whether to load.
        checkPermission();
        boolean hasPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
            // With no network it returns, but the timer above is already set, so a later run
            // retries.
            if (!isConnected) {
                return;
            }

            if (loadTime == 0 || (System.currentTimeMillis() - loadTime) >= timeout) {
                showCity();
            }
        }
    }

    /**
     * The location lookup runs on the tracker's executor, and the callback then passes the
     * coordinates on to loadWeatherForCity.
     */
    public void showCity() {
        mGps.executor.submit(new LocationFetcher(mGps,
                (latitude, longitude, isLocationChanged) -> onCityLocated(this, latitude, longitude, isLocationChanged)));
    }

    public static void onCityLocated(WeatherView view, Double latitude, Double longitude, boolean isLocationChanged) {
        view.loadWeatherForCity(latitude, longitude, isLocationChanged);
    }

    /**
     * Three UI states: location providers off, permission missing on Android 6 and up, or content
     * shown. Below Android 6 with no permission, the current views are left as they are. Each
     * error state zeroes loadTime so the next check reloads.
     */
    private void checkPermission() {
        if (!WeatherHelper.isProviderEnabled(getContext())) {
            loadTime = 0;
            txtError.setVisibility(View.VISIBLE);
            btnRequestPermission.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            isTurnOnLocation = true;
            txtError.setText(R.string.warning_location_turn_on);
            btnRequestPermission.setText(R.string.grant_location_turn_on);
        } else {
            boolean hasPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    loadTime = 0;

                    txtError.setVisibility(View.VISIBLE);
                    btnRequestPermission.setVisibility(View.VISIBLE);
                    content.setVisibility(View.GONE);

                    isTurnOnLocation = false;

                    txtError.setText(R.string.warning_location_permission);
                    btnRequestPermission.setText(R.string.grant_location_permission);
                }
            } else {
                txtError.setVisibility(View.GONE);
                btnRequestPermission.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
            }
        }
    }

    // region location utils
    private boolean hasGPSDevice() {
        // Same GPS-provider check as WeatherHelper, using this view's context.
        final LocationManager mgr = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null) {
            return false;
        }
        final List<String> providers = mgr.getAllProviders();
        if (providers == null) {
            return false;
        }

        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    // endregion

    private void init() {
        // Inflation must happen before the lookups. The background handler and mGps must exist
        // before initWeather, because its load path uses both.
        inflate(getContext(), R.layout.view_weather, this);
        txtError = findViewById(R.id.storage_error);
        btnRequestPermission = findViewById(R.id.button_request_storage_permission);
        btnRequestPermission.setOnClickListener(new ClickActionHandler(this));
        content = findViewById(R.id.content_weather);
        handlerThread = new HandlerThread("LOAD_EVENT_WEATHER");
        handlerThread.start();
        mWeatherHandler = new Handler(handlerThread.getLooper());
        launcher = Launcher.getLauncher(getContext());

        mGps = new GpsTracker(getContext());

        initWeather();
        content.setOnClickListener(this);
    }

    private void loadWeatherForCity(final Double latitude, final Double longitude, final boolean isLocationChanged) {
        // Drops queued loads so only the newest location is fetched.
        mWeatherHandler.removeCallbacksAndMessages(null);
        mWeatherHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    CurrentWeather currentWeather = WeatherUtils.getCurrentConditionModel(getContext(), latitude, longitude, isLocationChanged);
                    // A null result or null model skips caching and the broadcast, and the last
                    // shown data stays.
                    if (currentWeather == null) return;

                    CurrentConditionModel conditionModel = currentWeather.model;
                    if (conditionModel == null) return;

                    // Kept in its own try so that a failure naming the place or drawing still lets
                    // the hourly forecast load.
                    try {
                        if (currentWeather.cityName == null) {
                            currentWeather.cityName = WeatherHelper.getAddress(getContext(), currentWeather.latitude, currentWeather.longitude);
                        }
                        setCurrentWeather(conditionModel, currentWeather.latitude, currentWeather.longitude, currentWeather.cityName);
                    } catch (Exception ignored) {
                    }

                    // The hourly fetch uses the location key from the current-conditions result,
                    // so it must come after it.
                    ArrayList<HourlyModel> listHourWeather = WeatherUtils.getHourWeather(getContext(), currentWeather.locationKey);

                    if (listHourWeather != null) {
                        setNextWeather(listHourWeather);
                    }

                    // Only a load with a changed location restarts the staleness clock.
                    if (isLocationChanged) {
                        loadTime = System.currentTimeMillis();
                    }

                    CacheWeather.cacheCurrentWeather(getContext(), currentWeather);
                    CacheWeather.cacheListHourWeather(getContext(), listHourWeather);

                    // Runs after both cache writes, so the widgets are told only once the new data
                    // is stored.
                    sendBroadcast();
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Redraws from the cache only, without fetching, touching loadTime or broadcasting. Queued
     * loads are not cleared.
     */
    private void loadLatestWeather() {
        mWeatherHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    CurrentWeather currentWeather = CacheWeather.getCacheCurrentWeather(getContext());
                    if (currentWeather == null) return;

                    CurrentConditionModel conditionModel = currentWeather.model;
                    if (conditionModel == null) return;

                    if (currentWeather.cityName == null) {
                        currentWeather.cityName = WeatherHelper.getAddress(getContext(), currentWeather.latitude, currentWeather.longitude);
                    }
                    setCurrentWeather(conditionModel, currentWeather.latitude, currentWeather.longitude, currentWeather.cityName);

                    ArrayList<HourlyModel> listHourWeather = CacheWeather.getCacheListHourWeather(getContext());

                    if (listHourWeather != null) {
                        setNextWeather(listHourWeather);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    // region location utils
    private void requestTurnOnLocation() {
        // Checks only GPS, not the network provider, before trying to turn location on.
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGPSEnabled) {
            if (hasGPSDevice()) {
                WeatherHelper.enableLoc(launcher);
            } else {
                gotoLocationSetting();
            }
        }
    }

    public void gotoLocationSetting() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    // endregion

    private void sendBroadcast() {
        // Explicit intents with the same action go to each of the two widget provider classes.
        Intent intent = new Intent(getContext(), WeatherWidgetProvider.class);
        intent.setAction("com.weather.ACTION_UPDATE_WEATHER_WIDGET_FROM_ACTIVITY");
        getContext().sendBroadcast(intent);

        Intent smallIntent = new Intent(getContext(), Weather_2_2_WidgetProvider.class);
        smallIntent.setAction("com.weather.ACTION_UPDATE_WEATHER_WIDGET_FROM_ACTIVITY");
        getContext().sendBroadcast(smallIntent);
    }

    /**
     * Called on the worker thread, and the view changes are posted to the UI thread.
     */
    private void setCurrentWeather(final CurrentConditionModel item, final Double latitude, final Double longitude, final String cityName) {
        TextView txtLocation = findViewById(R.id.widget_weather_location);

        final Context context = getContext();

        // Zero coordinates reset loadTime so the next check reloads. A null latitude or longitude
        // would throw here on unboxing.
        if (latitude == 0 && longitude == 0) {
            loadTime = 0;
        }

        launcher.runOnUiThread(() -> {
            View v = findViewById(R.id.content_weather);
            // Switches the card background between the day and night drawables using the sun times
            // for these coordinates.
            if (WeatherHelper.isDayTime(latitude, longitude)) {
                v.setBackgroundResource(R.drawable.bg_weather_rounded_default);
            } else {
                v.setBackgroundResource(R.drawable.weather_bg_default_night);
            }

            if (cityName != null) {
                txtLocation.setText(cityName);
            }

            if (cityName != null) {
                txtLocation.setText(cityName);
            }

            TextView txtDegree = findViewById(R.id.widget_weather_temp);

            // The cast drops the fraction before unit conversion; for example 23.7 becomes 23.
            txtDegree.setText(UnitUtils.getTemperature(context, (int) item.temperature) + "°");

            ImageView imgIcon = findViewById(R.id.widget_weather_icon);

            imgIcon.setImageResource(WeatherUtils.getStaticWeatherIcon(item.weatherIcon, context));

            TextView txtWeatherState = findViewById(R.id.widget_weather_state);

            txtWeatherState.setText(item.weatherText);

            // Builds text such as "L:18° H:27°" from the day's truncated minimum and maximum.
            String minMax = "L:" + UnitUtils.getTemperature(context, (int) item.temperatureSummaryMin) + "° H:" + UnitUtils.getTemperature(context, (int) item.temperatureSummaryMax) + "°";

            TextView txtLowHighTemp = findViewById(R.id.widget_weather_low_high_temp);
            txtLowHighTemp.setText(minMax);
        });
    }

    private void setNextWeather(final ArrayList<HourlyModel> listNextWeather) {
        if (listNextWeather == null) {
            return;
        }

        launcher.runOnUiThread(() -> {
            int[] lstDays = new int[]{R.id.widget_weather_item_day_1, R.id.widget_weather_item_day_2, R.id.widget_weather_item_day_3, R.id.widget_weather_item_day_4, R.id.widget_weather_item_day_5, R.id.widget_weather_item_day_6};
            int[] lstIcons = new int[]{R.id.widget_weather_item_icon_1, R.id.widget_weather_item_icon_2, R.id.widget_weather_item_icon_3, R.id.widget_weather_item_icon_4, R.id.widget_weather_item_icon_5, R.id.widget_weather_item_icon_6};
            int[] lstTemps = new int[]{R.id.widget_weather_item_temp_1, R.id.widget_weather_item_temp_2, R.id.widget_weather_item_temp_3, R.id.widget_weather_item_temp_4, R.id.widget_weather_item_temp_5, R.id.widget_weather_item_temp_6};

            int i = 0;

            // Fewer than six hourly entries leaves the row untouched. With more, only the first
            // six are shown; for example, of 12 entries, indices 0 to 5 are used.
            if (listNextWeather.size() < lstDays.length) {
                return;
            }
            while (i < lstDays.length) {
                HourlyModel weatherItem = listNextWeather.get(i);

                TextView txtDay = findViewById(lstDays[i]);
                txtDay.setText(String.valueOf(WeatherUtils.getHour(weatherItem.dateTime)));

                String temperatureText = String.format("%s%s", UnitUtils.getTemperature(getContext(), (int) weatherItem.temperature), '°');

                TextView txtTemp = findViewById(lstTemps[i]);
                txtTemp.setText(temperatureText);
                ImageView imgIcon = findViewById(lstIcons[i]);
                imgIcon.setImageResource(WeatherUtils.getStaticWeatherIcon(weatherItem.weatherIcon, getContext()));
                i++;
            }
        });
    }

    /**
     * Does nothing until the data is stale. It then reloads when location is on and permission is
     * granted, and otherwise only refreshes the error UI.
     */
    public void loadWeatherIfNeed() {
        long timeout = IconResolver.getWeatherRefreshMinutes(getContext()) * 60 * 1000;

        if (loadTime == 0 || (System.currentTimeMillis() - loadTime) >= timeout) {
            boolean isTurnedOnLocation = WeatherHelper.isProviderEnabled(getContext());
            if (isTurnedOnLocation && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                initWeather();
            } else {
                checkPermission();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the worker after a detach, which quits it and nulls the field. On the first
        // attach the thread from init is kept.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("LOAD_EVENT_WEATHER");
            handlerThread.start();
            mWeatherHandler = new Handler(handlerThread.getLooper());
        }
        // Registration here is paired with the unregister in onDetachedFromWindow, so events
        // arrive only while attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Cancels the pending periodic refresh as well as queued loads.
        handler.removeCallbacksAndMessages(null);
        if (mWeatherHandler != null) {
            mWeatherHandler.removeCallbacksAndMessages(null);
        }

        if (handlerThread != null && handlerThread.isAlive()) {
            // quitSafely lets messages already due finish before the looper stops.
            handlerThread.quitSafely();
        }

        handlerThread = null;
        mGps.stopUpdates();
    }

    /**
     * Delivered on the main thread, so the view can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String type) {
        if (type == null) {
            return;
        }

        if (type.equals("INIT_WEATHER")) {
            loadWeatherIfNeed();
        } else if (type.equals("RELOAD_EVENT_WEATHER")) {
            // A forced reload skips the staleness check.
            loadTime = 0;
            initWeather();
        } else if (type.equals("SHOW_LAYOUT_WEATHER")) {
            checkPermission();
        } else if (type.equals("LOAD_LATEST_WEATHER")) {
            try {
                loadLatestWeather();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_request_storage_permission) {
            if (isTurnOnLocation) {
                WeatherHelper.requestTurnOnLocation(launcher);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Asks again while the system offers a rationale or while the stored first-time
                // flag, true by default, is still set. Once the flag is cleared and no rationale
                // is offered, a guide dialog points the user to settings.
                boolean show = launcher.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
                        || IconResolver.getWidgetBoolean(getContext(), WeatherView.class.getName(), true);
                // can request
                if (show) {
                    // Requests both the coarse and the fine permission, under request code 20.
                    launcher.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 20);
                    IconResolver.setWidgetBoolean(getContext(), WeatherView.class.getName(), false);
                } else {
                    // manually from settings
                    String msg = getResources().getString(R.string.grant_location_for_weather);
                    GuideDialogs.showPermissionDialog(getContext(), msg);
                }
            }
        } else if (id == R.id.content_weather) {
            Intent intent = new Intent(getContext(), SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Opens the splash activity with a flag for the daily weather screen.
            intent.putExtra("daily_weather_extra", true);
            getContext().startActivity(intent);
        }
    }
}
