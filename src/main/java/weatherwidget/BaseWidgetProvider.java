/*
 * Each broadcast first gets a fresh alarmIntent aimed at the concrete subclass and then goes to
 * AppWidgetProvider's dispatch. scheduleAlarm uses that intent, so it works only after onReceive
 * has run. buildViews fills a RemoteViews from a CurrentWeather, taking the layout as a parameter,
 * and updateHourlyForecast pushes the result to all widgets of the provider class at once.
 */
package weatherwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.welrovan.ioslauncher.activity.DailyWeatherActivity;
import com.welrovan.ioslauncher.widget.weather.UnitUtils;
import com.welrovan.ioslauncher.widget.weather.WeatherHelper;
import com.welrovan.ioslauncher.widget.weather.WeatherUtils;
import com.welrovan.ioslauncher.widget.weather.model.CurrentConditionModel;
import com.welrovan.ioslauncher.widget.weather.model.CurrentWeather;
import com.welrovan.ioslauncher.widget.weather.model.HourlyModel;
import com.smarttool.ioslauncher.R;

import java.util.ArrayList;

/**
 * Base of the home-screen weather widgets: the half-hourly alarm that sends
 * com.weather.ACTION_UPDATE_WEATHER_WIDGET to the provider, and the current-weather part of its
 * views. Drawn as is, the weather fills the 2x2 layout.
 */
public class BaseWidgetProvider extends AppWidgetProvider {
    /**
     * Made for each broadcast, before the provider sees it, so that cancelling finds the alarm
     * that an earlier broadcast set.
     */
    public PendingIntent alarmIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        // getClass() aims the alarm at the subclass that received the broadcast, so each provider
        // updates itself.
        Intent update = new Intent(context, getClass()).setAction("com.weather.ACTION_UPDATE_WEATHER_WIDGET");
        // The same request code and an equal intent give a matching PendingIntent each time, so a
        // later cancel or reschedule finds the alarm already set; FLAG_IMMUTABLE is required for
        // apps targeting Android 12 or later.
        alarmIntent = PendingIntent.getBroadcast(context, 0, update,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Set before super.onReceive, because that dispatches to onUpdate and the other callbacks,
        // which may schedule or cancel the alarm.
        super.onReceive(context, intent);
    }

    public void scheduleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake a sleeping device; the first run comes half an hour from now, and the
        // system may shift the repeats to batch them.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_HOUR,
                AlarmManager.INTERVAL_HALF_HOUR, alarmIntent);
    }

    /**
     * The layout with city, temperature, icon, condition and the day's low and high filled in, on
     * a day or night background, opening the daily weather screen when tapped; null without data.
     */
    public RemoteViews buildViews(CurrentWeather weather, Context context, int layout) {
        // A failed fetch passes null, and the widget then keeps its earlier views.
        if (weather == null || weather.model == null) return null;
        CurrentConditionModel model = weather.model;
        RemoteViews views = new RemoteViews(context.getPackageName(), layout);
        views.setTextViewText(R.id.widget_weather_location, weather.cityName);
        // The cast truncates toward zero before UnitUtils sees the value: 21.7 gives 21 and -3.6
        // gives -3.
        views.setTextViewText(R.id.widget_weather_temp, UnitUtils.getTemperature(context, (int) model.temperature) + "\u00B0");
        views.setImageViewResource(R.id.widget_weather_icon, WeatherUtils.getStaticWeatherIcon(model.weatherIcon, context));
        views.setTextViewText(R.id.widget_weather_state, model.weatherText);
        views.setTextViewText(R.id.widget_weather_low_high_temp, "L:" + UnitUtils.getTemperature(context, (int) model.temperatureSummaryMin)
                + "\u00B0 H:" + UnitUtils.getTemperature(context, (int) model.temperatureSummaryMax) + "\u00B0");
        // RemoteViews calls setters by name, so the background goes through setInt with
        // setBackgroundResource.
        views.setInt(R.id.content_weather, "setBackgroundResource", WeatherHelper.isDayTime(weather.latitude, weather.longitude)
                ? R.drawable.bg_weather_rounded_default : R.drawable.weather_bg_default_night);
        // Request code 0 for every widget, so all instances share one PendingIntent to
        // DailyWeatherActivity.
        views.setOnClickPendingIntent(R.id.content_weather, PendingIntent.getActivity(context, 0,
                new Intent(context, DailyWeatherActivity.class), PendingIntent.FLAG_IMMUTABLE));
        return views;
    }

    /**
     * Shows the weather in every instance of this provider. WeatherWidgetProvider's own form adds
     * the hourly forecast.
     */
    public void updateHourlyForecast(CurrentWeather weather, ArrayList<HourlyModel> hourly, Context context, AppWidgetManager appWidgetManager) {
        RemoteViews views = buildViews(weather, context, R.layout.weather_2_2_widget_provider_layout);
        if (views != null) {
            // An update by ComponentName replaces the views of every placed instance of this
            // provider class, without needing their ids.
            appWidgetManager.updateAppWidget(new ComponentName(context, getClass()), views);
        }
    }
}
