/*
 * Shows a detailed weather screen by inflating a layout with an hourly strip, a daily list and
 * footer detail tiles, then filling it in two passes. First it loads from the cache, then, when
 * coarse location permission is granted and a network is up, it loads fresh data once a location
 * callback arrives. Loading and fetching run on a private HandlerThread through mHandler, and
 * every view change is posted to mainHandler. hoursList and dailyList are the adapters' backing
 * lists and are replaced before each notify. A fresh fetch also writes the cache, posts an
 * EventBus string and broadcasts to two widget providers.
 */
package com.welrovan.ioslauncher.widget.weather;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.ioslauncher.view.CustomLinearLayoutManager;
import com.welrovan.ioslauncher.widget.custom.WeatherWidgetProvider;
import com.welrovan.ioslauncher.widget.custom.Weather_2_2_WidgetProvider;
import com.welrovan.ioslauncher.widget.weather.model.CurrentConditionModel;
import com.welrovan.ioslauncher.widget.weather.model.CurrentWeather;
import com.welrovan.ioslauncher.widget.weather.model.DailyDetailModel;
import com.welrovan.ioslauncher.widget.weather.model.HourlyModel;
import com.smarttool.ioslauncher.R;

import app.executor.DailyWeatherAdapter;
import app.executor.HourlyForecastAdapter;

import app.location.GpsTracker;
import app.location.LocationFetcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.forecast.DailyWeatherItem;

import app.common.IconResolver;
import app.common.AdsManager;

import app.time.DateFormatter;

import org.greenrobot.eventbus.EventBus;

public class WeatherDailyView extends FrameLayout {
    private View view;
    /**
     * Backing list of hoursWeatherAdapter; it is cleared and refilled in place, never reassigned,
     * so the adapter keeps seeing the same list.
     */
    public ArrayList<HourlyModel> hoursList = new ArrayList<>();
    /**
     * Backing list of dailyWeatherAdapter, refilled in place by loadDaily.
     */
    public ArrayList<DailyWeatherItem> dailyList = new ArrayList<>();
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm ", Locale.getDefault());
    /**
     * Worker thread for cache reads and network fetches. It is created by initThread and set to
     * null on detach so that a later attach can start a new one.
     */
    private HandlerThread weatherThread;
    private Handler mHandler;
    /**
     * Bound to the main looper; background tasks post here because views may only be touched on
     * the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private HourlyForecastAdapter hoursWeatherAdapter;
    private RecyclerView mHoursRecyclerView;
    private RecyclerView mDailyRecyclerView;
    private DailyWeatherAdapter dailyWeatherAdapter;
    private GpsTracker gps;

    /**
     * Synchronized so that overlapping calls create at most one thread. When a thread already
     * exists nothing changes. After a detach has nulled weatherThread, a new thread and a new
     * mHandler replace the old ones.
     */
    private void initThread() {
        synchronized (this) {
            if (weatherThread == null) {
                weatherThread = new HandlerThread("weatherThread_1");
                weatherThread.start();
                mHandler = new Handler(weatherThread.getLooper());
            }
        }
    }

    /**
     * Each constructor runs initView, so every inflation path ends up with a wired layout and a
     * load already started.
     */
    public WeatherDailyView(Context context) {
        super(context);
        initView();
    }

    public WeatherDailyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WeatherDailyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the root's XML layout params are dropped and addView gives
        // it FrameLayout's default match-parent params; the findViewById calls below work only
        // after this addView.
        view = LayoutInflater.from(getContext()).inflate(R.layout.daily_weather_layout, null, false);
        addView(view);

        hoursWeatherAdapter = new HourlyForecastAdapter(hoursList);
        mHoursRecyclerView = findViewById(R.id.hour_forecast);
        mHoursRecyclerView.setAdapter(hoursWeatherAdapter);
        mHoursRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        mDailyRecyclerView = findViewById(R.id.daily_forecast);
        dailyWeatherAdapter = new DailyWeatherAdapter(dailyList);
        mDailyRecyclerView.setAdapter(dailyWeatherAdapter);
        mDailyRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        gps = new GpsTracker(getContext());

        // Must run before loadWeather, because loadLatestWeather posts to mHandler, which is null
        // until the thread exists.
        initThread();

        loadWeather();
    }

    private void loadLatestWeather() {
        // Drops any queued load so that only the latest request runs. The fresh-data path clears
        // the queue the same way, so a cache load that has not started yet can be skipped in
        // favour of the network result.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final CurrentWeather currentWeather = CacheWeather.getCacheCurrentWeather(getContext());
                    if (currentWeather != null && currentWeather.model != null) {
                        final CurrentConditionModel model = currentWeather.model;
                        // A cached entry without a city name gets one looked up from its
                        // coordinates here, on the worker thread, before it is shown.
                        if (currentWeather.cityName == null) {
                            currentWeather.cityName = WeatherHelper.getAddress(getContext(), currentWeather.latitude, currentWeather.longitude);
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setCurrentWeather(model, currentWeather.latitude, currentWeather.longitude, currentWeather.cityName);
                            }
                        });

                        final ArrayList<HourlyModel> listHours = CacheWeather.getCacheListHourWeather(getContext());
                        // Cached hours are stored without the "now" entry (the fresh path caches
                        // the list before its entry is added), so it is added back here on the
                        // worker copy before the copy is handed over.
                        if (listHours != null) {
                            // First entry shows the current conditions
                            HourlyModel currentModel = new HourlyModel();
                            currentModel.temperature = model.temperature;
                            currentModel.weatherIcon = model.weatherIcon;
                            listHours.add(0, currentModel);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hoursList.clear();
                                    hoursList.addAll(listHours);
                                    hoursWeatherAdapter.notifyDataSetChanged();
                                }
                            });
                        }

                        // Entry 0 is today and feeds the footer; loadDaily shows the entries after
                        // it.
                        final ArrayList<DailyDetailModel> dailyDetails = CacheWeather.getCacheListDailyWeather(getContext());
                        if (dailyDetails != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadDaily(dailyDetails);
                                    loadFooter(dailyDetails.get(0), model);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Order matters: the ad views are filled, cached data is shown at once, and then a fresh
     * location-based fetch is started, which overwrites the cached content when it finishes.
     */
    public void loadWeather() {
        AdsManager.loadNativeAd(getContext(), findViewById(R.id.cardview_main_native_ads_1), findViewById(R.id.adView_container));
        loadLatestWeather();
        showCity();
    }

    /**
     * Without the location permission or an active or connecting network nothing is fetched, and
     * the cache pass is all the user sees.
     */
    public void showCity() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager connMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            boolean isConnected = false;
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                isConnected = true;
            }

            if (isConnected) {
                GpsTracker.LocationCallback callback =
                        new GpsTracker.LocationCallback() {

                            @Override
                            public void success(final Double latitude, final Double longitude, final boolean onSuccess) {
                                mHandler.removeCallbacksAndMessages(null);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            final CurrentWeather currentWeather = WeatherUtils.getCurrentConditionModel(getContext(), latitude, longitude, onSuccess);
                                            if (currentWeather != null) {
                                                if (currentWeather.model != null) {
                                                    try {
                                                        final CurrentConditionModel model = currentWeather.model;
                                                        mainHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                setCurrentWeather(model, currentWeather.latitude, currentWeather.longitude, currentWeather.cityName);
                                                            }
                                                        });
                                                        // The hourly and daily lists are requested with the
                                                        // locationKey from the current-conditions result, so
                                                        // they depend on that first request succeeding with
                                                        // a model.
                                                        final ArrayList<HourlyModel> listHours = WeatherUtils.getHourWeather(getContext(), currentWeather.locationKey);

                                                        if (listHours != null) {
                                                            mainHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // The "now" entry is inserted into hoursList on the
                                                                    // main thread, not into listHours, so the list
                                                                    // written to the cache below holds only the fetched
                                                                    // hours.
                                                                    hoursList.clear();
                                                                    hoursList.addAll(listHours);

                                                                    // First entry shows the current conditions
                                                                    HourlyModel currentModel = new HourlyModel();
                                                                    currentModel.temperature = model.temperature;
                                                                    currentModel.weatherIcon = model.weatherIcon;
                                                                    hoursList.add(0, currentModel);
                                                                    hoursWeatherAdapter.notifyDataSetChanged();
                                                                }
                                                            });
                                                            CacheWeather.cacheListHourWeather(getContext(), listHours);
                                                        }
                                                        final ArrayList<DailyDetailModel> dailyDetails = WeatherUtils.getDailyDetailWeather(getContext(), currentWeather.locationKey);
                                                        if (dailyDetails != null) {
                                                            mainHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    loadDaily(dailyDetails);
                                                                    loadFooter(dailyDetails.get(0), model);
                                                                }
                                                            });
                                                            CacheWeather.cacheListDailyWeather(getContext(), dailyDetails);
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                                // The current weather is cached whenever the fetch
                                                // returned an object, even if its model is null and
                                                // nothing was displayed.
                                                CacheWeather.cacheCurrentWeather(getContext(), currentWeather);
                                            }
                                            // The event and the widget broadcasts go out after
                                            // every fetch that does not throw, including one that
                                            // returned null.
                                            EventBus.getDefault().post("LOAD_LATEST_WEATHER");
                                            sendBroadcast();
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }

                        };
                // The location lookup runs on the tracker's own executor, and its result arrives
                // through callback.success.
                gps.executor.submit(new LocationFetcher(gps, callback));
            }
        }
    }

    /**
     * Fills the footer tiles from today's daily entry (sunrise, sunset) and from the current
     * conditions (feels-like, humidity, wind, visibility, pressure, rain, UV, dew point).
     */
    private void loadFooter(DailyDetailModel dailyModel, CurrentConditionModel currentModel) {
        View sunriseView = findViewById(R.id.weather_sunrise);
        TextView txtSunrise = sunriseView.findViewById(R.id.sunrise);
        TextView txtSunset = sunriseView.findViewById(R.id.sunset);

        TextView txtFeelsLike = findViewById(R.id.weather_feels_like).findViewById(R.id.feels_like);
        TextView txtHumidity = findViewById(R.id.weather_humidity).findViewById(R.id.humidity);
        TextView txtVisibility = findViewById(R.id.weather_visibility).findViewById(R.id.visibility);
        TextView txtPrecipitation = findViewById(R.id.weather_rain_volume).findViewById(R.id.rain_volume);
        TextView txtPressure = findViewById(R.id.weather_pressure).findViewById(R.id.pressure);
        TextView txtUvIndex = findViewById(R.id.weather_uv).findViewById(R.id.uv_index);

        WindCompassView windCompass = findViewById(R.id.compass_wind_view);

        String sunriseStr = WeatherUtils.getTimeByUTC(dailyModel.sunRise);
        String sunsetStr = WeatherUtils.getTimeByUTC(dailyModel.sunSet);
        String feelsLikeStr = String.format("%s%s", UnitUtils.getTemperature(getContext(), (int) currentModel.realFeelTemperature), '\u00B0');
        String humStr = String.format("%s%s", currentModel.humidity, "%");
        IconResolver.getWeatherUnit(getContext());
        windCompass.setWind(currentModel.windSpeed, currentModel.windDirection);

        String visibilityStr = getResources().getString(R.string.visibility_km, String.valueOf((int) currentModel.visibility));
        String pressureStr = getResources().getString(R.string.pressure_hpa, String.valueOf((int) currentModel.pressure), currentModel.pressureUnit);
        String uvIndex = String.valueOf(currentModel.UVIndex);

        txtUvIndex.setText(uvIndex);
        txtPressure.setText(pressureStr);
        txtVisibility.setText(visibilityStr);
        txtHumidity.setText(humStr);
        txtFeelsLike.setText(feelsLikeStr);
        txtSunset.setText(sunsetStr);

        txtSunrise.setText(String.format("%s : %s", getResources().getString(R.string.txt_sunrise), sunriseStr));

        txtPrecipitation.setText(getResources().getString(R.string.precipitation_mm, currentModel.precipitation));

        // Fraction of the daylight hours already elapsed
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        calendar.setTimeInMillis(WeatherUtils.getTimeMillis(dailyModel.sunRise));
        int hourSunrise = calendar.get(Calendar.HOUR_OF_DAY);
        calendar.setTimeInMillis(WeatherUtils.getTimeMillis(dailyModel.sunSet));
        int hourSunset = calendar.get(Calendar.HOUR_OF_DAY);
        float percent = (float) (currentHour - hourSunrise) / (hourSunset - hourSunrise);
        SunriseSunsetView sunriseSunsetView = findViewById(R.id.sunrise_sunset_view);
        sunriseSunsetView.setSunriseSunsetTime(percent);

        AppCompatSeekBar seekBarUV = findViewById(R.id.uv_seekbar);
        seekBarUV.setProgress(currentModel.UVIndex);

        TextView txtUVIndex = findViewById(R.id.uv_index_text);
        int uvValue = currentModel.UVIndex;
        // Text supplied with the conditions wins. Otherwise the index maps to bands: 0–2 low, 3–5
        // medium, 6–7 high, 8–10 very high, 11 and above danger. For example, 7 fails the < 3 and
        // < 6 tests and shows "high".
        if (currentModel.UVIndexText != null && !TextUtils.isEmpty(currentModel.UVIndexText)) {
            txtUVIndex.setText(currentModel.UVIndexText);
        } else {
            if (uvValue < 3) {
                txtUVIndex.setText(R.string.low);
            } else if (uvValue < 6) {
                txtUVIndex.setText(R.string.txt_medium);
            } else if (uvValue < 8) {
                txtUVIndex.setText(R.string.high);
            } else if (uvValue < 11) {
                txtUVIndex.setText(R.string.very_high);
            } else {
                txtUVIndex.setText(R.string.str_danger);
            }
        }

        TextView txtDewPoint = findViewById(R.id.dew_point);
        txtDewPoint.setText(getResources().getString(R.string.txt_details_himudity, String.valueOf(UnitUtils.getTemperature(getContext(), currentModel.dewPoint))));

    }

    /**
     * Fills the header from the current conditions and then picks the background. A null city
     * leaves the previously shown name, so a cached city stays when a fresh result has none.
     */
    private void setCurrentWeather(CurrentConditionModel model, Double latitude, Double longitude, String city) {
        TextView txtCity = findViewById(R.id.city_name);
        if (city != null)
            txtCity.setText(city);

        TextView txtCurrentTemperature = findViewById(R.id.current_temperature);
        String currentTemStr = UnitUtils.getTemperature(getContext(), (int) model.temperature) + "\u00B0";
        txtCurrentTemperature.setText(currentTemStr);

        ((TextView) findViewById(R.id.weather_state)).setText(model.weatherText);
        ((TextView) findViewById(R.id.temp_and_state)).setText(currentTemStr + " | " + model.weatherText);

        TextView txtMaxMinTemp = findViewById(R.id.max_temperature);
        // Gives "L:<min>° H:<max>°" from the day's summary range, with each value truncated to an
        // int before conversion, for example "L:12° H:24°".
        String temperature = "L:" + UnitUtils.getTemperature(getContext(), (int) model.temperatureSummaryMin)
                + "\u00B0 H:" + UnitUtils.getTemperature(getContext(), (int) model.temperatureSummaryMax) + "\u00B0";
        txtMaxMinTemp.setText(temperature);

        TextView txtWeatherDetails = findViewById(R.id.weather_details);
        String weatherDetails = getResources().getString(R.string.current_weather_details,
                model.weatherText, String.valueOf(model.windDirection), String.valueOf((int) model.windSpeed),
                String.format("%s%s", UnitUtils.getTemperature(getContext(), (int) model.temperatureSummaryMax), '\u00B0'),
                String.format("%s%s", UnitUtils.getTemperature(getContext(), (int) model.temperatureSummaryMin), '\u00B0'));
        txtWeatherDetails.setText(weatherDetails);
        applyBackground(latitude, longitude, model.weatherIcon);
    }

    /**
     * Both the background and the cloud overlay are chosen from coordinates plus the weather icon
     * code. Errors are swallowed so that a failure here leaves the text already set.
     */
    private void applyBackground(Double latitude, Double longitude, int weatherIcon) {
        try {
            int background = WeatherUtils.getStaticWeatherBackground(latitude, longitude, weatherIcon);
            setBackgroundResource(background);

            int cloudIcon = WeatherUtils.getStaticWeatherCloudIcon(latitude, longitude, weatherIcon);
            ImageView cloudImage = findViewById(R.id.img_detail_cloud);
            // -1 means no overlay for this weather, so any earlier drawable is cleared instead of
            // left in place.
            if (cloudIcon == -1) {
                cloudImage.setImageDrawable(null);
            } else {
                cloudImage.setImageResource(cloudIcon);
            }
            // The sun offset adds up to 55sdp + 30sdp horizontally and 2 × 30sdp + 55sdp
            // vertically. It is applied right and up only for the sun drawable.
            int sunOffsetX = getResources().getDimensionPixelOffset(R.dimen._55sdp);
            int sunOffsetY = getResources().getDimensionPixelOffset(R.dimen._30sdp) * 2;

            sunOffsetY += getResources().getDimensionPixelOffset(R.dimen._55sdp);
            sunOffsetX += getResources().getDimensionPixelOffset(R.dimen._30sdp);

            if (cloudIcon == R.drawable.bg_detail_sun_light) {
                cloudImage.setTranslationX(sunOffsetX);
                cloudImage.setTranslationY(-sunOffsetY);
            } else {
                cloudImage.setTranslationX(0);
                cloudImage.setTranslationY(0);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Shows at most seven days and skips entry 0, which the footer uses as today. With 10 entries,
     * indices 1 to 7 are shown; with 5 entries, indices 1 to 4.
     */
    public void loadDaily(ArrayList<DailyDetailModel> dailyList) {
        ArrayList<DailyWeatherItem> list = new ArrayList<>();
        for (int i = 1; i <= 7 && i < dailyList.size(); i++) {
            DailyDetailModel m = dailyList.get(i);
            DailyWeatherItem item = new DailyWeatherItem();
            item.minTemperature = UnitUtils.getTemperature(getContext(), (int) m.temperatureMin);
            item.maxTemperature = UnitUtils.getTemperature(getContext(), (int) m.temperatureMax);
            item.day = DateFormatter.create(WeatherUtils.DATE_PATTERN).withDefaults().parse(m.date).day;
            item.cloudCover = m.dayCloudCover;
            item.icon = m.dayIcon;
            list.add(item);

            // The first day starts the range, so each load sets the range of its own days.
            if (i == 1 || dailyWeatherAdapter.minTemperature > item.minTemperature) {
                dailyWeatherAdapter.minTemperature = item.minTemperature;
            }
            if (i == 1 || dailyWeatherAdapter.maxTemperature < item.maxTemperature) {
                dailyWeatherAdapter.maxTemperature = item.maxTemperature;
            }
        }

        // Contents are swapped in place and then the adapter is notified, since the adapter holds
        // a reference to this list.
        this.dailyList.clear();
        this.dailyList.addAll(list);
        dailyWeatherAdapter.notifyDataSetChanged();
    }

    /**
     * Explicit intents addressed to each provider class, so only those two receivers get the
     * shared update action.
     */
    private void sendBroadcast() {
        Intent intent = new Intent(getContext(), WeatherWidgetProvider.class);
        intent.setAction("com.weather.ACTION_UPDATE_WEATHER_WIDGET_FROM_ACTIVITY");
        getContext().sendBroadcast(intent);

        Intent smallIntent = new Intent(getContext(), Weather_2_2_WidgetProvider.class);
        smallIntent.setAction("com.weather.ACTION_UPDATE_WEATHER_WIDGET_FROM_ACTIVITY");
        getContext().sendBroadcast(smallIntent);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreates the worker thread after an earlier detach, so a re-attached view can run loads
        // again.
        initThread();
    }

    /**
     * Stops the tracker's updates. The view never calls this itself; its owner must call it.
     */
    public void onDestroy() {
        if (gps != null)
            gps.stopUpdates();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Pending loads are dropped first, so quitSafely leaves at most the task already running
        // to finish.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (weatherThread != null && weatherThread.isAlive()) {
            weatherThread.quitSafely();
        }
        // Cleared even if the thread had already stopped, so the next initThread builds a new
        // thread and handler.
        weatherThread = null;

    }

}
