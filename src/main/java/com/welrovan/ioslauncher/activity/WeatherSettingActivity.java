package com.welrovan.ioslauncher.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrovan.ioslauncher.widget.custom.WeatherWidgetProvider;
import com.welrovan.ioslauncher.widget.custom.Weather_2_2_WidgetProvider;
import com.smarttool.ioslauncher.R;

import app.launcher.actions.WeatherBackClickListener;

import androidx.appcompat.app.AppCompatActivity;

import app.common.IconResolver;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings for the weather unit and refresh interval, stored in the "widget" preferences.
 */
public class WeatherSettingActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView tempLabel;
    public TextView refreshLabel;
    public int savedUnit;
    public int savedRefresh;

    @Override
    public void onClick(View view) {
        int savedUnit;
        SharedPreferences.Editor edit;
        int savedRefresh;

        int id = view.getId();
        if (id != R.id.rll_refresh) {
            if (id == R.id.rll_unit) {
                savedUnit = IconResolver.getWeatherUnit(this);
                // This toggles between 0 and 1; any other stored value becomes 1.
                savedUnit = savedUnit == 0 ? 1 : 0;
                edit = getSharedPreferences("widget", 0).edit();
                edit.putInt("WEATHER_UNIT", savedUnit);
                // apply() updates the in-memory preferences at once, so onStop reads the new
                // value.
                edit.apply();
                updateUnitLabel(savedUnit);
            }
        } else {
            savedRefresh = IconResolver.getWeatherRefreshMinutes(this);
            // The interval steps by 30 minutes and wraps: 30→60→90→120→30. Any value above 90
            // wraps to 30.
            savedUnit = savedRefresh + 30;
            if (savedUnit > 120) {
                savedUnit = 30;
            }
            edit = getSharedPreferences("widget", 0).edit();
            edit.putInt("WEATHER_REFRESH", savedUnit);
            edit.apply();
            updateRefreshLabel(savedUnit);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wather_setting);
        this.tempLabel = (TextView) findViewById(R.id.tv_temp);
        this.refreshLabel = (TextView) findViewById(R.id.tv_refresh);
        findViewById(R.id.action_back).setOnClickListener(new WeatherBackClickListener(this));
        findViewById(R.id.rll_unit).setOnClickListener(this);
        findViewById(R.id.rll_refresh).setOnClickListener(this);
        updateUnitLabel(IconResolver.getWeatherUnit(this));
        updateRefreshLabel(IconResolver.getWeatherRefreshMinutes(this));
        ((TextView) findViewById(R.id.action_bar_label)).setText(R.string.weather);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The values are compared with those captured in onResume, so the reload event and
        // broadcasts happen only when something changed while this screen was shown.
        if (savedUnit != IconResolver.getWeatherUnit(this) || savedRefresh != IconResolver.getWeatherRefreshMinutes(this)) {
            EventBus.getDefault().post("RELOAD_EVENT_WEATHER");
            Intent intent = new Intent(this, WeatherWidgetProvider.class);
            intent.setAction("com.weather.ACTION_UPDATE_WEATHER_WIDGET_UNIT");
            sendBroadcast(intent);
            // Both widget providers get the same update action.
            intent = new Intent(this, Weather_2_2_WidgetProvider.class);
            intent.setAction("com.weather.ACTION_UPDATE_WEATHER_WIDGET_UNIT");
            sendBroadcast(intent);
        }
    }

    public final void updateRefreshLabel(int i) {
        TextView textView;
        int stringResId;
        switch (i) {
            case 30:
                textView = this.refreshLabel;
                stringResId = R.string._30_minutes;
                break;
            case 60:
                textView = this.refreshLabel;
                stringResId = R.string._60_minutes;
                break;
            case 90:
                textView = this.refreshLabel;
                stringResId = R.string._90_minutes;
                break;
            case 120:
                textView = this.refreshLabel;
                stringResId = R.string._120_minutes;
                break;
            // Intervals other than 30, 60, 90 or 120 leave the label unchanged.
            default:
                return;
        }
        textView.setText(stringResId);
    }

    public final void updateUnitLabel(int i) {
        TextView textView;
        String str;
        if (i != 0) {
            if (i == 1) {
                textView = this.tempLabel;
                str = "⁰F";
            } else {
                return;
            }
        } else {
            textView = this.tempLabel;
            str = "⁰C";
        }

        textView.setText(str);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is the baseline that onStop compares against.
        this.savedUnit = IconResolver.getWeatherUnit(this);
        this.savedRefresh = IconResolver.getWeatherRefreshMinutes(this);
    }
}
