/*
 * Keeps a home-screen weather widget current: each refresh checks coarse location permission, the
 * location provider and the network, showing a permission or no-connection layout that opens
 * DailyWeatherActivity on tap, and otherwise fetches the location on GpsTracker's executor so
 * WeatherUpdateCallback can fill in the forecast. Refreshes come from widget update broadcasts,
 * custom action broadcasts, scheduleAlarm, and a static main-looper handler that re-runs
 * updateWeather every 30 minutes. The handler and the single-thread executor are static and shared
 * by all instances, and cancelUpdates stops the alarm and the handler once no widget of this
 * provider remains.
 */
package com.welrovan.ioslauncher.widget.custom;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.welrovan.ioslauncher.activity.DailyWeatherActivity;
import com.welrovan.ioslauncher.widget.weather.UnitUtils;
import com.welrovan.ioslauncher.widget.weather.WeatherHelper;
import com.welrovan.ioslauncher.widget.weather.WeatherUtils;
import com.welrovan.ioslauncher.widget.weather.model.CurrentWeather;
import com.welrovan.ioslauncher.widget.weather.model.HourlyModel;
import com.smarttool.ioslauncher.R;

import app.location.GpsTracker;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.location.LocationFetcher;
import weatherwidget.BaseWidgetProvider;
import weatherwidget.WeatherUpdateCallback;
import weatherwidget.WeatherUpdateTask;

public class WeatherWidgetProvider extends BaseWidgetProvider {
    /**
     * Created lazily in updateWeather; since updateWeather clears its queue before posting, at
     * most one refresh is pending at a time.
     */
    public static Handler refreshHandler;
    public static ExecutorService executor;

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each update both schedules the alarm and restarts the handler chain inside
        // updateWeather.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        scheduleAlarm(context);
        updateWeather(context, appWidgetManager);
    }

    /**
     * Expects hourly to hold at least six entries, since slots 0 to 5 are read without a size
     * check; a null from buildViews leaves the widget unchanged.
     */
    public void updateHourlyForecast(CurrentWeather weather, ArrayList<HourlyModel> hourly, Context context, AppWidgetManager appWidgetManager) {
        RemoteViews views = buildViews(weather, context, R.layout.weather_widget_provider_layout);
        if (views == null) return;

       // Parallel arrays: entry i of each holds the hour, icon and temperature views of the same
       // forecast slot.
       int [] widgetFutureDays = {
                R.id.widget_weather_item_day_1, R.id.widget_weather_item_day_2, R.id.widget_weather_item_day_3,
                R.id.widget_weather_item_day_4, R.id.widget_weather_item_day_5, R.id.widget_weather_item_day_6};

        int [] widgetFutureIcons = {
                R.id.widget_weather_item_icon_1, R.id.widget_weather_item_icon_2, R.id.widget_weather_item_icon_3,
                R.id.widget_weather_item_icon_4, R.id.widget_weather_item_icon_5, R.id.widget_weather_item_icon_6};

        int [] widgetFutureTemps = {
                R.id.widget_weather_item_temp_1, R.id.widget_weather_item_temp_2, R.id.widget_weather_item_temp_3,
                R.id.widget_weather_item_temp_4, R.id.widget_weather_item_temp_5, R.id.widget_weather_item_temp_6};


        for (int i = 0; i < 6; i++) {
            HourlyModel hourlyModel = hourly.get(i);
            views.setTextViewText(widgetFutureDays[i], String.valueOf(WeatherUtils.getHour(hourlyModel.dateTime)));
            // The temperature is truncated to int before UnitUtils formats it, so 21.7 is passed
            // as 21, and a degree sign is appended.
            String tempWithUnit = String.format("%s%s", UnitUtils.getTemperature(context, (int) hourlyModel.temperature), '\u00b0');
            views.setTextViewText(widgetFutureTemps[i], tempWithUnit);
            views.setImageViewResource(widgetFutureIcons[i], WeatherUtils.getStaticWeatherIcon(hourlyModel.weatherIcon, context));
        }

        // Pushes the views to every instance of this provider at once, by component rather than by
        // widget id.
        ComponentName weatherWidget = new ComponentName(context, WeatherWidgetProvider.class);
        appWidgetManager.updateAppWidget(weatherWidget, views);
    }

    public void updateWeather(final Context context, final AppWidgetManager appWidgetManager) {
        // Either a missing coarse location grant or a disabled provider leads to the same
        // request-permission layout.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || !WeatherHelper.isProviderEnabled(context)) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_request_permission);
            Intent intent = new Intent(context, DailyWeatherActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.no_permission, pendingIntent);

            ComponentName weatherWidget = new ComponentName(context, WeatherWidgetProvider.class);
            appWidgetManager.updateAppWidget(weatherWidget, views);
        } else {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as connected here.
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();

            if (!isConnected) {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_no_connection);
                Intent intent = new Intent(context, DailyWeatherActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.no_connection, pendingIntent);
                ComponentName weatherWidget = new ComponentName(context, WeatherWidgetProvider.class);
                appWidgetManager.updateAppWidget(weatherWidget, views);
            }

            // The location lookup runs on GpsTracker's executor; WeatherUpdateCallback receives the
            // result and drives the widget update.
            GpsTracker gpsTracker = new GpsTracker(context);
            gpsTracker.executor.submit(
                    new LocationFetcher(gpsTracker,
                            new WeatherUpdateCallback(this, context, appWidgetManager)
                    ));
        }

        // Built on the main looper so the delayed refresh runs on the UI thread whichever thread
        // calls updateWeather.
        if (refreshHandler == null) {
            refreshHandler = new Handler(Looper.getMainLooper());
        }

        // Dropping the pending refresh before posting a new one keeps a single chain, so repeated
        // broadcasts do not stack up refreshes.
        refreshHandler.removeCallbacksAndMessages(null);

        // The posted run calls updateWeather, which posts again, so refreshes repeat every
        // 1,800,000 ms until cancelUpdates clears the handler; each run reuses the context and
        // manager from this call.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateWeather(context, appWidgetManager);
            }
        }, 1800000L); // update after 30 minutes
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Intents without an action are ignored after the base class has received them.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (intent.getAction() != null && (
                intent.getAction().equals("com.weather.ACTION_UPDATE_WEATHER_WIDGET") ||
                        intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
                        intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED) ||
                        intent.getAction().equals("com.weather.ACTION_UPDATE_WEATHER_WIDGET_FROM_ACTIVITY") ||
                        intent.getAction().equals("com.weather.ACTION_UPDATE_WEATHER_WIDGET_UNIT"))) {
            // Only the system update action reschedules the alarm here; like the enabled action
            // and the plain custom update action, it then goes on to a full updateWeather.
            if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                scheduleAlarm(context);
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (intent.getAction().equals("com.weather.ACTION_UPDATE_WEATHER_WIDGET_FROM_ACTIVITY")) {
                // The single-thread executor is created on first use and shared by every instance,
                // so WeatherUpdateTask runs go one at a time on one thread.
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
                executor.submit(
                        new WeatherUpdateTask(
                                this, context, appWidgetManager));
            } else if (intent.getAction().equals("com.weather.ACTION_UPDATE_WEATHER_WIDGET_UNIT")) {
                // A unit change refetches only when online and permitted; otherwise it returns
                // without showing an error layout and without touching the refresh handler.
                ConnectivityManager cm =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();

                if (!isConnected) {
                    return;
                }
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || !WeatherHelper.isProviderEnabled(context)) {
                    return;
                }
                    // Runs the same location fetch and callback as updateWeather.
                    GpsTracker gpsTracker = new GpsTracker(context);
                    gpsTracker.executor.submit(
                            new LocationFetcher(gpsTracker,
                                    new WeatherUpdateCallback(this, context, appWidgetManager)
                            ));
            } else {
                updateWeather(context, appWidgetManager);
            }
        } else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DELETED) ||
                intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
            // Deleting or disabling widgets goes to cancelUpdates, which acts only when none are
            // left.
            cancelUpdates(context);
        }
    }

    /**
     * Stops refreshes only when the last instance is gone: deleting one of two widgets leaves one
     * id, so the alarm and the handler chain keep running. alarmIntent is cancelled only if it has
     * been set.
     */
    public final void cancelUpdates(final Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WeatherWidgetProvider.class));
        if (appWidgetIds.length == 0) {
            if (alarmIntent != null) {
                ((AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent);
            }
            if (refreshHandler != null) {
                refreshHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Disabling the last widget stops the alarm and the handler chain.
        cancelUpdates(context);
    }
}
