/*
 * Checks the weather settings screen against a weather card on the home screen, using the server
 * rule and helpers from Weather. The first test switches to Fahrenheit and the hourly refresh and
 * leaves the screen. It then watches the card show the converted temperature and, after 60 idle
 * minutes, the newly set location. The second test steps the refresh interval through its full
 * cycle and checks the stored minutes.
 */
package com.welrovan.ioslauncher.activity;

import static com.welrovan.ioslauncher.widget.WidgetPage.settle;
import static com.welrovan.ioslauncher.widget.weather.Weather.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.smarttool.ioslauncher.R;
import com.welrovan.ioslauncher.widget.WidgetPage;
import com.welrovan.ioslauncher.widget.weather.CacheWeather;
import com.welrovan.ioslauncher.widget.weather.UnitUtils;
import com.welrovan.ioslauncher.widget.weather.Weather;
import com.welrovan.ioslauncher.widget.weather.WeatherView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeatherSettingActivityTest {
    @Rule
    public final TestRule server = Weather.server();

    @Test
    public void fahrenheitAndAnHourlyRefreshTakeEffectOnLeaving() {
        WeatherView card = Weather.card(21.03, 105.85);
        HomeActivity home = (HomeActivity) card.getContext();
        // The card must have cached a forecast first, or there would be no temperature to convert
        // later.
        settle(() -> CacheWeather.getCacheListHourWeather(home) != null);

        ActivityController<WeatherSettingActivity> settings = Robolectric.buildActivity(WeatherSettingActivity.class).setup();
        WeatherSettingActivity screen = settings.get();
        assertEquals("⁰C", screen.tempLabel.getText().toString());
        screen.findViewById(R.id.rll_unit).performClick();
        // One click each: the unit toggles from C to F and the refresh steps from its default to
        // 60 minutes.
        screen.findViewById(R.id.rll_refresh).performClick();
        assertEquals("⁰F", screen.tempLabel.getText().toString());
        assertEquals(screen.getString(R.string._60_minutes), screen.refreshLabel.getText().toString());
        screen.findViewById(R.id.action_back).performClick();
        assertTrue(screen.isFinishing());
        // The widget broadcast is checked only after full teardown, so it may be sent anywhere
        // from finish to destroy.
        settings.pause().stop().destroy();

        assertTrue(Weather.toldWidgets("com.weather.ACTION_UPDATE_WEATHER_WIDGET_UNIT"));
        settle(() -> text(card, R.id.widget_weather_temp).equals(fahrenheit(home)));
        assertEquals(fahrenheit(home), text(card, R.id.widget_weather_temp));

        Weather.at(59.91, 10.75);
        // At 59 minutes the card still shows the old coordinates; one more minute reaches the
        // 60-minute interval, and the refresh picks up the location set on the line above.
        WidgetPage.idle(59 * 60_000);
        assertEquals("21.03,105.85", text(card, R.id.widget_weather_location));
        WidgetPage.idle(60_000);
        settle(() -> text(card, R.id.widget_weather_location).equals("59.91,10.75"));
        assertEquals("59.91,10.75", text(card, R.id.widget_weather_location));
    }

    static String fahrenheit(HomeActivity home) {
        // The cached temperature is cast to int before conversion, and the card must show that
        // value followed by a degree sign.
        return UnitUtils.celsius2fahrenheit((int) CacheWeather.getCacheCurrentWeather(home).model.temperature) + "°";
    }

    @Test
    public void theIntervalStepsByHalfHoursAndWrapsAfterTwoHours() {
        WeatherSettingActivity screen = Robolectric.buildActivity(WeatherSettingActivity.class).setup().get();
        List<String> labels = new ArrayList<>();
        // Four clicks from the default 30 give 60, 90 and 120, then wrap back to 30.
        for (int i = 0; i < 4; i++) {
            screen.findViewById(R.id.rll_refresh).performClick();
            labels.add(screen.refreshLabel.getText().toString());
        }
        assertEquals(Arrays.asList(screen.getString(R.string._60_minutes), screen.getString(R.string._90_minutes),
                screen.getString(R.string._120_minutes), screen.getString(R.string._30_minutes)), labels);
        // The preference holds minutes, so after the wrap it reads 30 again.
        assertEquals(30, screen.getSharedPreferences("widget", 0).getInt("WEATHER_REFRESH", 0));
    }
}
