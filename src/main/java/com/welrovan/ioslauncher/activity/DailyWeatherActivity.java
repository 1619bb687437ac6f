/*
 * Shows a full-screen daily weather view and keeps it in step with the device's location access.
 * onCreate inflates the WeatherDailyView and records whether coarse location was missing. It then
 * either requests location permissions or shows a guide dialog, and asks WeatherHelper to turn
 * location on. Later paths that can make a location available call showCity on the view: a granted
 * permission result, a successful location-settings result, a resume after a grant, or a
 * RELOAD_EVENT_WEATHER bus message. A new intent calls loadWeather instead, and the EventBus
 * registration lasts only from onStart to onStop.
 */
package com.welrovan.ioslauncher.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import app.common.GuideDialogs;
import app.common.IconResolver;

import com.welrovan.ioslauncher.widget.weather.WeatherDailyView;
import com.welrovan.ioslauncher.widget.weather.WeatherHelper;
import com.welrovan.ioslauncher.widget.weather.WeatherView;
import com.smarttool.ioslauncher.R;

import app.base.BaseActivity;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailyWeatherActivity extends BaseActivity {

    public WeatherDailyView weatherView;

    public boolean locationMissingAtCreate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window draw past the screen bounds; onWindowFocusChanged then hides the
        // navigation bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.activity_daily_weather);
        weatherView = findViewById(R.id.contentView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This is true when coarse location was not granted at creation.
            // onResume uses it so it refreshes only after a grant that happened while the activity
            // was alive.
            locationMissingAtCreate = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        }
        // Request permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // First request, or the permission was permanently denied
                boolean firstLocationRequest = getSharedPreferences("widget", Context.MODE_PRIVATE).getBoolean(WeatherView.class.getName(), true);
                if (!firstLocationRequest) {
                    GuideDialogs.showPermissionDialog(this, getResources().getString(R.string.grant_location_for_weather));
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 20);
                    // Both request branches write false under the same key, so a later launch with
                    // no rationale is treated as already asked.
                    IconResolver.setWidgetBoolean(this, WeatherView.class.getName(), false);
                }
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 20);
                IconResolver.setWidgetBoolean(this, WeatherView.class.getName(), false);
            }
        }

        // Runs whatever the permission state; a successful result comes back through
        // onActivityResult.
        WeatherHelper.requestTurnOnLocation(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful location-settings result refreshes, 2000 ms later on the main looper;
        // a cancelled result leaves the view as is.
        if (requestCode == WeatherHelper.REQUEST_LOCATION && resultCode == RESULT_OK) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    weatherView.showCity();
                }
            }, 2000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (weatherView != null)
            weatherView.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        if (message == null) {
            return;
        }
        // Other strings are ignored, and messages posted while the activity is stopped never reach
        // it.
        if (message.equals("RELOAD_EVENT_WEATHER")) {
            if (weatherView != null) {
                weatherView.showCity();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (weatherView != null) {
            weatherView.loadWeather();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked and only the first result is tested, which is coarse
        // location since it comes first in the requested array.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (weatherView != null) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        weatherView.showCity();
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // locationMissingAtCreate is never reset, so after a grant every later resume of this
        // instance posts another showCity.
        if (locationMissingAtCreate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (weatherView != null) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        weatherView.showCity();
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            // Applied on every focus change, gained or lost, since hasFocus is not checked.
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }


        super.onWindowFocusChanged(hasFocus);
    }
}
