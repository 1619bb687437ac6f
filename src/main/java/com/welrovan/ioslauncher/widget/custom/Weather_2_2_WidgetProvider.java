/*
 * Keeps a home-screen weather widget current by showing a permission prompt, a no-connection
 * layout or a location-based weather fetch, then re-posting itself every 30 minutes. onUpdate and
 * most broadcasts go through refreshWidget; the activity and unit broadcasts skip it and start a
 * fetch directly, and delete or disable broadcasts end in cancelUpdates. The static handler and
 * executor are shared by every instance of the provider, so one pending refresh and one update
 * thread serve all of them.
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
import com.welrovan.ioslauncher.widget.weather.WeatherHelper;
import com.smarttool.ioslauncher.R;

import app.location.GpsTracker;
import app.location.LocationFetcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import weatherwidget.BaseWidgetProvider;
import weatherwidget.WeatherUpdateCallback;
import weatherwidget.WeatherUpdateTask;

public class Weather_2_2_WidgetProvider extends BaseWidgetProvider {

    public static Handler handler;
    public static ExecutorService executor;

    public void refreshWidget(final Context context, final AppWidgetManager appWidgetManager) {
        // Both the coarse-location permission and an enabled provider are required; if either
        // fails, the else branch shows the permission layout.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && WeatherHelper.isProviderEnabled(context)) {
            boolean isInternetOn = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                isInternetOn = true;
            }
            // The no-connection layout is pushed to every widget of this provider through its
            // ComponentName, but the location fetch below is still submitted afterwards.
            if (!isInternetOn) {
                final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_no_connection);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, DailyWeatherActivity.class), PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.no_connection, pendingIntent);
                ComponentName componentName = new ComponentName(context, Weather_2_2_WidgetProvider.class);
                appWidgetManager.updateAppWidget(componentName, views);
            }
            // The lookup is submitted to the tracker's own executor, and the callback holds this
            // provider, the context and the manager to update the widget with the result.
            GpsTracker gpsTracker = new GpsTracker(context);
            WeatherUpdateCallback callback = new WeatherUpdateCallback(this, context, appWidgetManager);
            gpsTracker.executor.submit(new LocationFetcher(gpsTracker, callback));
        } else {
            final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_request_permission);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, DailyWeatherActivity.class), PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.no_permission, pendingIntent);
            ComponentName componentName = new ComponentName(context, Weather_2_2_WidgetProvider.class);
            appWidgetManager.updateAppWidget(componentName, views);
        }

        // refresh again in 30 minutes
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Clearing every pending post first keeps at most one scheduled refresh, so repeated calls
        // from several broadcasts do not stack parallel 30-minute chains.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each run calls refreshWidget again, which posts the next run, so the loop
                // continues until cancelUpdates clears the handler.
                refreshWidget(context, appWidgetManager);
            }
        }, 1800000);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // A null intent or action ends handling here, after the superclass has already seen the
        // broadcast.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        // Five actions lead to an update; only ACTION_APPWIDGET_UPDATE also reschedules the alarm
        // before updating.
        if (intent.getAction() != null &&
                (intent.getAction().equals("com.weather.ACTION_UPDATE_WEATHER_WIDGET") ||
                        intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
                        intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED) ||
                        intent.getAction().equals("com.weather.ACTION_UPDATE_WEATHER_WIDGET_FROM_ACTIVITY") ||
                        intent.getAction().equals("com.weather.ACTION_UPDATE_WEATHER_WIDGET_UNIT"))) {
            // update alarm
            if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                scheduleAlarm(context);
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            if (intent.getAction().equals("com.weather.ACTION_UPDATE_WEATHER_WIDGET_FROM_ACTIVITY")) {
                // Created lazily, single-threaded and shared by every provider object, so
                // activity-triggered updates run one at a time on one thread.
                if (executor == null) executor = Executors.newSingleThreadExecutor();
                // The update task runs on the shared single thread rather than the caller's
                // thread.
                executor.submit(new WeatherUpdateTask(this, context, appWidgetManager));
            } else if (intent.getAction().equals("com.weather.ACTION_UPDATE_WEATHER_WIDGET_UNIT")) {
                boolean isInternetOn = false;
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                    isInternetOn = true;
                }
                if (isInternetOn && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) && WeatherHelper.isProviderEnabled(context)) {
                    GpsTracker gpsTracker = new GpsTracker(context);
                    WeatherUpdateCallback callback = new WeatherUpdateCallback(this, context, appWidgetManager);
                    gpsTracker.executor.submit(new LocationFetcher(gpsTracker, callback));
                }
            } else {
                // The custom update action, ACTION_APPWIDGET_UPDATE and ACTION_APPWIDGET_ENABLED
                // take the full path, including fallback layouts and the 30-minute re-post.
                refreshWidget(context, appWidgetManager);
            }

        } else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DELETED) || intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
            cancelUpdates(context);
        }

    }

    /**
     * Stops the alarm and the handler loop only when no widget of this provider remains; with two
     * widgets and one deleted, the id count is 1 and nothing is cancelled.
     */
    public final void cancelUpdates(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, Weather_2_2_WidgetProvider.class);
        if (appWidgetManager.getAppWidgetIds(componentName).length == 0) {

            if (alarmIntent != null)
                ((AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void onDisabled(Context context) {
        // The disable broadcast also reaches cancelUpdates through onReceive, so that method may
        // run twice; it only cancels and clears, so a second run has no further work.
        super.onDisabled(context);
        cancelUpdates(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The alarm is scheduled before the first refresh, which then starts the handler loop.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        scheduleAlarm(context);
        refreshWidget(context, appWidgetManager);
    }

}
