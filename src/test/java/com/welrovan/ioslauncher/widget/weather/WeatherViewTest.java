/*
 * Robolectric tests of the weather card on the widget page, driven through the shared Weather and
 * WidgetPage helpers while the server rule wraps each test. Each test places the device with
 * Weather.at, Weather.card or Weather.grantLocation, and gets a HomeActivity that holds a
 * WeatherView. Because loading is asynchronous, each test waits with settle until the card or
 * CacheWeather shows the result, and only then asserts. The tests cover the current and hourly
 * weather the card caches and shows, the refresh after a move, the permission and
 * location-settings paths, and a tap that goes through SplashActivity to the daily weather screen.
 */
package com.welrovan.ioslauncher.widget.weather;

import static com.welrovan.ioslauncher.widget.WidgetPage.find;
import static com.welrovan.ioslauncher.widget.WidgetPage.settle;
import static com.welrovan.ioslauncher.widget.weather.Weather.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.smarttool.ioslauncher.R;
import com.welrovan.ioslauncher.activity.DailyWeatherActivity;
import com.welrovan.ioslauncher.activity.HomeActivity;
import com.welrovan.ioslauncher.activity.SplashActivity;
import com.welrovan.ioslauncher.widget.WidgetPage;
import com.welrovan.ioslauncher.widget.weather.model.CurrentWeather;
import com.welrovan.ioslauncher.widget.weather.model.HourlyModel;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.common.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class WeatherViewTest {
    /**
     * As a JUnit rule, Weather.server() wraps every test method, running before and after it.
     */
    @Rule
    public final TestRule server = Weather.server();

    @Test
    public void theCardShowsTheWeatherHereAndSixHoursCachesThemAndFollowsAMove() {
        WeatherView card = Weather.card(21.03, 105.85);
        HomeActivity home = (HomeActivity) card.getContext();
        // Waits until the hourly cache exists and the sixth hourly slot has text, so the asserts
        // below read a filled card rather than a load still in progress.
        settle(() -> CacheWeather.getCacheListHourWeather(home) != null && text(card, R.id.widget_weather_item_day_6).length() > 0);
        // The label joins latitude and longitude with a comma, while the cache key just below
        // joins them with an underscore: 21.03 and 105.85 give "21.03,105.85" and "21.03_105.85".
        assertEquals("21.03,105.85", text(card, R.id.widget_weather_location));
        CurrentWeather cached = CacheWeather.getCacheCurrentWeather(home);
        assertEquals("21.03_105.85", cached.locationKey);
        // The temperature is cast to int before the degree sign is added, so it is cut, not
        // rounded: a cached 27.8 is expected as "27°".
        assertEquals((int) cached.model.temperature + "°", text(card, R.id.widget_weather_temp));
        assertEquals(cached.model.weatherText, text(card, R.id.widget_weather_state));
        // Low and high come from the summary min and max in one label: a min of 24.6 and a max of
        // 31.2 are expected as "L:24° H:31°".
        assertEquals("L:" + (int) cached.model.temperatureSummaryMin + "° H:" + (int) cached.model.temperatureSummaryMax + "°",
                text(card, R.id.widget_weather_low_high_temp));
        List<HourlyModel> hours = CacheWeather.getCacheListHourWeather(home);
        // Twelve hours are cached; slot 6 is the sixth entry, index 5, and its hour text comes
        // from WeatherUtils.getHour.
        assertEquals(12, hours.size());
        assertEquals(WeatherUtils.getHour(hours.get(5).dateTime), text(card, R.id.widget_weather_item_day_6));
        assertEquals((int) hours.get(5).temperature + "°", text(card, R.id.widget_weather_item_temp_6));
        // Loading the card is also expected to have sent this update action, as checked through
        // Weather.toldWidgets.
        assertTrue(Weather.toldWidgets("com.weather.ACTION_UPDATE_WEATHER_WIDGET_FROM_ACTIVITY"));

        // the device moves; the next refresh, 30 minutes on, shows the new place
        Weather.at(59.91, 10.75);
        // After 29 minutes the label still shows the old place, so no refresh may run before the
        // 30-minute mark; one more minute must bring it.
        WidgetPage.idle(29 * 60_000);
        assertEquals("21.03,105.85", text(card, R.id.widget_weather_location));
        WidgetPage.idle(60_000);
        // Waiting for the cache key to become 59.91_10.75 ensures the refresh has finished before
        // the label is read.
        settle(() -> CacheWeather.getCacheCurrentWeather(home).locationKey.equals("59.91_10.75"));
        assertEquals("59.91,10.75", text(card, R.id.widget_weather_location));
    }

    @Test
    public void withoutPermissionTheCardAsksThenPointsToSettingsAndLoadsOnceGranted() {
        // Only the place is set and no permission is granted, so the card on the opened page is
        // expected to start in the permission error state.
        Weather.at(21.03, 105.85);
        HomeActivity home = WidgetPage.open(1);
        WeatherView card = find(home.mOpenWidgetView, WeatherView.class);
        assertEquals(home.getString(R.string.warning_location_permission), card.txtError.getText().toString());
        assertEquals(View.VISIBLE, card.btnRequestPermission.getVisibility());

        card.btnRequestPermission.performClick();
        // The card asks with request code 20, for coarse and then fine location in that order; the
        // denial and the grant below answer with the same code.
        assertEquals(20, shadowOf(home).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // A denial (-1, PackageManager.PERMISSION_DENIED) means the next tap is expected to show
        // the guide dialog instead of asking again.
        home.onRequestPermissionsResult(20, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{-1});
        card.btnRequestPermission.performClick();
        assertEquals(home.getString(R.string.grant_location_for_weather),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.guideMessage)).getText().toString());

        // Once the grant arrives with code 20, the card is expected to load, show the place and
        // hide the button.
        WidgetPage.grant(home, 20, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        settle(() -> text(card, R.id.widget_weather_location).equals("21.03,105.85"));
        assertEquals(View.GONE, card.btnRequestPermission.getVisibility());
    }

    @Test
    public void withLocationOffOnADeviceWithoutGpsTheCardOpensTheLocationSettings() {
        // Permission is granted here so that the failure comes from the providers: GPS is removed
        // and network location is turned off, leaving no enabled source.
        Weather.grantLocation();
        LocationManager manager = (LocationManager) ApplicationProvider.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).removeProvider(LocationManager.GPS_PROVIDER);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        HomeActivity home = WidgetPage.open(1);
        WeatherView card = find(home.mOpenWidgetView, WeatherView.class);
        assertEquals(home.getString(R.string.warning_location_turn_on), card.txtError.getText().toString());
        // In this state the same button gets a new label and leads to the system location settings
        // instead of a permission request.
        assertEquals(home.getString(R.string.grant_location_turn_on), card.btnRequestPermission.getText().toString());
        card.btnRequestPermission.performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void aTapOnTheCardOpensTheDailyWeatherScreen() {
        WeatherView card = Weather.card(21.03, 105.85);
        HomeActivity home = (HomeActivity) card.getContext();
        // The tap goes to the content_weather child, not to the card view itself.
        card.findViewById(R.id.content_weather).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        // The tap opens SplashActivity, not the daily screen directly, and carries
        // daily_weather_extra set to true.
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("daily_weather_extra", false));
        // First start is marked done before SplashActivity is built from the same intent; settle
        // waits for it to start something, which must be DailyWeatherActivity.
        AppPreferences.getInstance(home).preferences.edit().putBoolean(home.getString(R.string.pref_key__first_start), false).apply();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, open).setup().get();
        settle(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(DailyWeatherActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
