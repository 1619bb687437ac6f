/*
 * Static unit conversions for weather values. Most of them cast the product to int, which
 * truncates toward zero. getTemperature chooses Celsius or Fahrenheit from
 * IconResolver.getWeatherUnit: 0 keeps Celsius and any other value converts.
 */
package com.welrovan.ioslauncher.widget.weather;

import android.content.Context;

import java.util.Locale;

import app.common.IconResolver;

public class UnitUtils
{
    public static boolean isCUnit = true;

    public static String getSupportWeatherLanguage()
    {
        // Returns the default locale's language code as it is.
        String language = Locale.getDefault().getLanguage();

        return language;
    }
    public static int celsius2fahrenheit(double c) {

        // For example, 21 gives 69.8, which truncates to 69, and -10 gives 14.
        return (int) (c * 1.8 + 32);
    }

    public static int getTemperature(Context context, int c) {
        int weatherUnit = IconResolver.getWeatherUnit(context);
        return weatherUnit != 0 ? celsius2fahrenheit(c) : c;
    }

    public static double mbar2bar(double mbar) {
        // This is the only conversion that returns double, so there is no truncation; 1013 mbar
        // gives 1.013.
        return mbar * 0.001;
    }

    public static int mbar2inHg(double mbar) {
        return (int) (mbar * 0.0295301);
    }

    public static int mbar2mmHg(double mbar) {
        return (int) (mbar * 0.750062);
    }

    public static int mbar2psi(double mbar) {
        return (int) (mbar * 0.0145037738);
    }

    /**
     * Convert millimeters to inches
     */
    public static int mm2inch(double mm) {
        return (int) (mm * 0.0393700787);
    }

    public static int km2mi(double km) {
        return (int) (km * 0.621371192);
    }

    public static int kph2mph(double kph) {
        // Uses km2mi because the conversion factor is the same.
        return km2mi(kph);
    }

    public static int kph2fts(double kph) {
        return (int) (kph * 0.91134442);
    }

    public static int kph2knots(double kph) {
        return (int) (kph * 0.539956803);
    }

    public static int kph2ms(double kph) {
        // For example, 36 kph gives 10, and 10 kph gives 2.77, which truncates to 2.
        return (int) (kph * 1000 / 3600);
    }
}
