/*
 * Checks UnitUtils.getTemperature against the WEATHER_UNIT int in the "widget" preferences: unset,
 * it returns the Celsius value unchanged, and with 1 it converts to Fahrenheit and truncates
 * toward zero.
 */
package com.welrovan.ioslauncher.widget.weather;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnitUtilsTest {

    @Test
    public void celsiusUnlessAUnitIsSetAndFahrenheitTruncatesTowardZero() {
        Context context = ApplicationProvider.getApplicationContext();
        assertEquals(21, UnitUtils.getTemperature(context, 21));
        context.getSharedPreferences("widget", 0).edit().putInt("WEATHER_UNIT", 1).commit();
        // 69.8 and -0.4
        assertEquals(69, UnitUtils.getTemperature(context, 21));
        assertEquals(0, UnitUtils.getTemperature(context, -18));
        context.getSharedPreferences("widget", 0).edit().putInt("WEATHER_UNIT", 2).commit();
        // Unit 2 also maps 0 to 32.
        assertEquals(32, UnitUtils.getTemperature(context, 0));
    }
}
