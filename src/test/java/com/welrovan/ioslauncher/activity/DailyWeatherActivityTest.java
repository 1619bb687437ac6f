/*
 * Drives the daily weather screen against the Weather server rule and a faked location. It checks
 * current conditions, the hourly and daily lists, sunrise and sunset, the dew point in the chosen
 * unit, the sun-path drawing size and the path without location permission. Each test waits with
 * settle until both the views and the CacheWeather values it compares them with are present. It
 * then checks view text against the cached model.
 */
package com.welrovan.ioslauncher.activity;

import static com.welrovan.ioslauncher.widget.WidgetPage.settle;
import static com.welrovan.ioslauncher.widget.weather.Weather.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.smarttool.ioslauncher.R;
import com.welrovan.ioslauncher.widget.WidgetPage;
import com.welrovan.ioslauncher.widget.weather.CacheWeather;
import com.welrovan.ioslauncher.widget.weather.UnitUtils;
import com.welrovan.ioslauncher.widget.weather.Weather;
import com.welrovan.ioslauncher.widget.weather.WeatherUtils;
import com.welrovan.ioslauncher.widget.weather.model.CurrentWeather;
import com.welrovan.ioslauncher.widget.weather.model.DailyDetailModel;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailyWeatherActivityTest {
    @Rule
    public final TestRule server = Weather.server();

    static RecyclerView list(DailyWeatherActivity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void showsTheHoursTheWeekTheSunAndTheDetailsAndTellsTheWidgets() {
        Weather.grantLocation();
        // The city name shows the faked coordinates as "lat,lon", here "-33.87,151.21".
        Weather.at(-33.87, 151.21);
        DailyWeatherActivity screen = Robolectric.buildActivity(DailyWeatherActivity.class).setup().get();
        // Seven daily rows must be laid out and the daily cache written before anything is read.
        // The cache holds eight days while the list shows seven.
        settle(() -> list(screen, R.id.daily_forecast).getChildCount() == 7 && CacheWeather.getCacheListDailyWeather(screen) != null);
        CurrentWeather now = CacheWeather.getCacheCurrentWeather(screen);
        assertEquals("-33.87,151.21", text(screen.weatherView, R.id.city_name));
        // The int cast cuts toward zero, for example 21.7 shows as "21°" and -0.5 as "0°".
        assertEquals((int) now.model.temperature + "°", text(screen.weatherView, R.id.current_temperature));
        assertEquals(13, list(screen, R.id.hour_forecast).getAdapter().getItemCount());
        // The first of the 13 hourly rows shows the "now" string instead of a time.
        assertEquals(screen.getString(R.string.now), text(list(screen, R.id.hour_forecast).getChildAt(0), R.id.time));
        List<DailyDetailModel> days = CacheWeather.getCacheListDailyWeather(screen);
        assertEquals(8, days.size());
        // Sunset and sunrise come from day 0. Sunrise only has to end with the time, so text
        // before it is allowed.
        assertEquals(WeatherUtils.getTimeByUTC(days.get(0).sunSet), text(screen.weatherView, R.id.sunset));
        assertTrue(text(screen.weatherView, R.id.sunrise).endsWith(WeatherUtils.getTimeByUTC(days.get(0).sunRise)));
        assertEquals(now.model.humidity + "%", text(screen.weatherView, R.id.humidity));
        assertEquals(String.valueOf(now.model.UVIndex), text(screen.weatherView, R.id.uv_index));

        // The screen must broadcast this action to update the weather widgets.
        assertTrue(Weather.toldWidgets("com.weather.ACTION_UPDATE_WEATHER_WIDGET_FROM_ACTIVITY"));
    }

    @Test
    public void theSunPathTakesTheSizeItIsLaidOutAt() {
        DailyWeatherActivity screen = Robolectric.buildActivity(DailyWeatherActivity.class).setup().get();
        View sun = screen.findViewById(R.id.sunrise_sunset_view);
        // measured at one size, then laid out at another
        sun.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        // Measured at 200x48 but laid out at 300x96, so the first drawn line must stop at x 300,
        // the laid-out width, not the measured 200.
        sun.layout(0, 0, 300, 96);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 96, Bitmap.Config.ARGB_8888));
        sun.draw(canvas);
        assertEquals(300f, shadowOf(canvas).getDrawnLine(0).stopX, 0f);
    }

    @Test
    public void showsTheDewPointInTheChosenUnit() {
        Weather.grantLocation();
        Weather.at(-33.87, 151.21);
        // Clicking the unit row in the weather settings switches the unit before the weather
        // screen opens.
        Robolectric.buildActivity(WeatherSettingActivity.class).setup().get().findViewById(R.id.rll_unit).performClick();
        DailyWeatherActivity screen = Robolectric.buildActivity(DailyWeatherActivity.class).setup().get();
        settle(() -> text(screen.weatherView, R.id.dew_point).length() > 0 && CacheWeather.getCacheCurrentWeather(screen) != null);
        int dewPoint = CacheWeather.getCacheCurrentWeather(screen).model.dewPoint;
        // The cached dew point goes through celsius2fahrenheit before it is compared with the
        // formatted text.
        assertEquals(screen.getString(R.string.txt_details_himudity, String.valueOf(UnitUtils.celsius2fahrenheit(dewPoint))),
                text(screen.weatherView, R.id.dew_point));
    }

    @Test
    public void withoutPermissionShowsTheCachedWeatherAsksAndRefreshesOnceGranted() {
        Weather.grantLocation();
        Weather.at(-33.87, 151.21);
        DailyWeatherActivity first = Robolectric.buildActivity(DailyWeatherActivity.class).setup().get();
        // The first screen, with permission granted, fills the cache at the first location.
        settle(() -> CacheWeather.getCacheListDailyWeather(first) != null);

        // Permission is denied and the location moved. The new screen must ask with request code
        // 20 and meanwhile show the cached city, not the new coordinates.
        shadowOf(first.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Weather.at(48.86, 2.35);
        DailyWeatherActivity screen = Robolectric.buildActivity(DailyWeatherActivity.class).setup().get();
        assertEquals(20, shadowOf(screen).getLastRequestedPermission().requestCode);
        settle(() -> text(screen.weatherView, R.id.city_name).length() > 0);
        assertEquals("-33.87,151.21", text(screen.weatherView, R.id.city_name));

        // Granting under the same request code 20 makes the screen refresh to the new location,
        // 48.86,2.35.
        WidgetPage.grant(screen, 20, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        settle(() -> text(screen.weatherView, R.id.city_name).equals("48.86,2.35"));
        assertEquals("48.86,2.35", text(screen.weatherView, R.id.city_name));
    }
}
