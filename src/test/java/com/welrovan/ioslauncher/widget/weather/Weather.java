/*
 * Helpers for the weather tests. server gives a JUnit rule that runs WeatherServer on a free port
 * and stores its URL as the app's WEATHER_BASE_URL. at and grantLocation set the device's GPS fix
 * and location permissions through Robolectric shadows, and card combines them with
 * WidgetPage.open. toldWidgets reads the broadcasts the app has sent. at only sets the last known
 * fix, so it must come before the app asks for a location.
 */
package com.welrovan.ioslauncher.widget.weather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;
import com.welrovan.ioslauncher.widget.WidgetPage;
import com.welrovan.ioslauncher.widget.custom.WeatherWidgetProvider;
import com.welrovan.ioslauncher.widget.custom.Weather_2_2_WidgetProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import weather.WeatherServer;

/**
 * Test helper: the weather stand-in with the app pointed at it, and where the device is.
 */
public final class Weather {

    /** Runs the stand-in on a free port around each test, with the app pointed at it. */
    public static TestRule server() {
        return new ExternalResource() {
            HttpServer server;

            @Override
            protected void before() throws IOException {
                // Port 0 lets the system pick a free port, which is read back through getAddress.
                server = WeatherServer.start(0);
                Context context = ApplicationProvider.getApplicationContext();
                // The app reads its base URL from this preference, so every request in the test
                // goes to the local server.
                context.getSharedPreferences("widget", 0).edit().putString("WEATHER_BASE_URL",
                        "http://localhost:" + server.getAddress().getPort() + "/").apply();
            }

            @Override
            protected void after() {
                // Stops at once, with no delay for open exchanges.
                server.stop(0);
            }
        };
    }

    public static String text(View root, int id) {
        // Unlike the widget test's own text helper, this fails when the id is missing or is not a
        // TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The device's last GPS fix is at the place (the test device's geocoder names no places). */
    public static void at(double latitude, double longitude) {
        Context context = ApplicationProvider.getApplicationContext();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current time, so the fix is recent.
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Enables the GPS provider and makes this fix its last known location.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Allows location, places the device and opens the widget page holding just the weather card. */
    public static WeatherView card(double latitude, double longitude) {
        grantLocation();
        at(latitude, longitude);
        // Saving the order [1] makes the page hold just this card, and the first WeatherView found
        // in it is returned.
        return WidgetPage.find(WidgetPage.open(1).mOpenWidgetView, WeatherView.class);
    }

    public static void grantLocation() {
        Application app = ApplicationProvider.getApplicationContext();
        // Grants both coarse and fine location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Whether the app sent the action to both weather widget providers. */
    public static boolean toldWidgets(String action) {
        Application app = ApplicationProvider.getApplicationContext();
        List<String> told = new ArrayList<>();
        // the app's worker threads may send while this reads: read again until the list holds still
        while (true) {
            try {
                told.clear();
                for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                    // Each broadcast becomes a "component action" string, which is matched below.
                    told.add(sent.getComponent() + " " + sent.getAction());
                }
                break;
            } catch (ConcurrentModificationException e) {
                Thread.yield();
            }
        }
        // Both providers must have been sent the action; other broadcasts and their order don't
        // matter.
        return told.containsAll(Arrays.asList(new ComponentName(app, WeatherWidgetProvider.class) + " " + action,
                new ComponentName(app, Weather_2_2_WidgetProvider.class) + " " + action));
    }
}
