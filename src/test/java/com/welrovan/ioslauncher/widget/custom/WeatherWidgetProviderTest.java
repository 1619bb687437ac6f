/*
 * Checks the two weather home-screen widgets against a local weather server that the Weather rule
 * starts for each test. A widget is created through Robolectric's AppWidgetManager shadow, with
 * ProviderWidgets adding whole-provider updates. A broadcast triggers its update, and settle waits
 * until the rendered views show the expected text. Location permission, the device's fix and the
 * network are changed between steps to move the widget between its no-permission, weather and
 * no-connection layouts.
 */
package com.welrovan.ioslauncher.widget.custom;

import static com.welrovan.ioslauncher.widget.WidgetPage.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.smarttool.ioslauncher.R;
import com.welrovan.ioslauncher.activity.DailyWeatherActivity;
import com.welrovan.ioslauncher.widget.WidgetPage;
import com.welrovan.ioslauncher.widget.weather.CacheWeather;
import com.welrovan.ioslauncher.widget.weather.Weather;
import com.welrovan.ioslauncher.widget.weather.WeatherUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProviderWidgets.class)
public class WeatherWidgetProviderTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
    /**
     * Starts the server and points the app's base URL at it before each test, and stops it after.
     */
    @Rule
    public final TestRule server = Weather.server();

    String text(int widget, int id) {
        TextView view = shadowOf(widgets).getViewFor(widget).findViewById(id);
        // Returns an empty string when the id is absent from the current layout, so settle can
        // poll it while the widget still shows another state.
        return view == null ? "" : view.getText().toString();
    }

    void tapOpensTheDailyWeather(int widget, int id) {
        shadowOf(widgets).getViewFor(widget).findViewById(id).performClick();
        assertEquals(DailyWeatherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLargeWidgetAsksForPermissionThenShowsTheWeatherAndSixHoursAndRefreshesItself() {
        int widget = shadowOf(widgets).createWidget(WeatherWidgetProvider.class, R.layout.weather_widget_provider_layout);
        // Without location permission the widget shows the no-permission view, and tapping it
        // opens DailyWeatherActivity.
        tapOpensTheDailyWeather(widget, R.id.no_permission);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Creating the widget schedules a repeating alarm every half hour.
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, shadowOf(alarms).getNextScheduledAlarm().interval);

        Weather.grantLocation();
        Weather.at(21.03, 105.85);
        // the half-hourly alarm
        app.sendBroadcast(new Intent(app, WeatherWidgetProvider.class).setAction("com.weather.ACTION_UPDATE_WEATHER_WIDGET"));
        // The sixth hourly item is the last to be filled, so waiting for it means the fetch and
        // the render are done.
        settle(() -> text(widget, R.id.widget_weather_item_day_6).length() > 0);
        // With no place names from the geocoder, the location reads as "latitude,longitude".
        assertEquals("21.03,105.85", text(widget, R.id.widget_weather_location));
        // The label is the hour of the sixth cached hourly entry, at index 5.
        assertEquals(WeatherUtils.getHour(CacheWeather.getCacheListHourWeather(app).get(5).dateTime),
                text(widget, R.id.widget_weather_item_day_6));
        tapOpensTheDailyWeather(widget, R.id.content_weather);

        Weather.at(59.91, 10.75);
        // Advancing the looper 30 minutes fires the alarm, which fetches again for the new fix.
        WidgetPage.idle(30 * 60_000);
        settle(() -> text(widget, R.id.widget_weather_location).equals("59.91,10.75"));
        assertEquals("59.91,10.75", text(widget, R.id.widget_weather_location));
    }

    @Test
    public void theSmallWidgetShowsTheWeatherTheAppFetchedAndNoConnection() {
        int widget = shadowOf(widgets).createWidget(Weather_2_2_WidgetProvider.class, R.layout.weather_2_2_widget_provider_layout);
        // The small widget also starts in the no-permission layout.
        assertNotNull(shadowOf(widgets).getViewFor(widget).findViewById(R.id.no_permission));
        // the weather card fetched and cached the weather, then told the widgets
        CacheWeather.cacheCurrentWeather(app, WeatherUtils.getCurrentConditionModel(app, 48.86, 2.35, true));
        // No permission has been granted yet, so this action redraws from the cache alone, showing
        // the cached place.
        app.sendBroadcast(new Intent(app, Weather_2_2_WidgetProvider.class).setAction("com.weather.ACTION_UPDATE_WEATHER_WIDGET_FROM_ACTIVITY"));
        settle(() -> text(widget, R.id.widget_weather_location).equals("48.86,2.35"));
        // The temperature is cast to int, dropping the fraction, and followed by a degree sign.
        assertEquals((int) CacheWeather.getCacheCurrentWeather(app).model.temperature + "°", text(widget, R.id.widget_weather_temp));

        Weather.grantLocation();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the regular update show the no-connection view, which also
        // opens the daily weather.
        shadowOf(network).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(app, Weather_2_2_WidgetProvider.class).setAction("com.weather.ACTION_UPDATE_WEATHER_WIDGET"));
        WidgetPage.idle(100);
        tapOpensTheDailyWeather(widget, R.id.no_connection);
    }
}
