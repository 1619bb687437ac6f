/*
 * Lets the user toggle the weather temperature unit and step the refresh interval, storing both in
 * the "widget" preferences and showing them on two labels. onResume records the values
 * IconResolver reports, and onStop reads them again. If either value differs, a reload event is
 * posted on the default EventBus and an update broadcast is sent to both weather widget providers.
 */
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

public class WeatherSettingActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView tempLabel;
    public TextView refreshLabel;
    /**
     * Snapshots taken in onResume and compared in onStop.
     */
    public int savedUnit;
    public int savedRefresh;

    @Override
    public void onClick(View view) {
        int newValue;
        SharedPreferences.Editor editor;
        int refresh;

        int id = view.getId();
        if (id != R.id.rll_refresh) {
            if (id == R.id.rll_unit) {
                newValue = IconResolver.getWeatherUnit(this);
                // 0 becomes 1, and any other value becomes 0.
                newValue = newValue == 0 ? 1 : 0;
                editor = getSharedPreferences("widget", MODE_PRIVATE).edit();
                editor.putInt("WEATHER_UNIT", newValue);
                // apply writes asynchronously, so the label is set from newValue rather than read
                // back.
                editor.apply();
                updateUnitLabel(newValue);
            }
        } else {
            refresh = IconResolver.getWeatherRefreshMinutes(this);
            // Steps by 30 and wraps past 120: 30, 60, 90, 120, then back to 30. A stored value off
            // that grid, such as 45, gives 75, which updateRefreshLabel leaves without a new
            // label.
            newValue = refresh + 30;
            if (newValue > 120) {
                newValue = 30;
            }
            editor = getSharedPreferences("widget", MODE_PRIVATE).edit();
            editor.putInt("WEATHER_REFRESH", newValue);
            editor.apply();
            updateRefreshLabel(newValue);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wather_setting);
        this.tempLabel = findViewById(R.id.tv_temp);
        this.refreshLabel = findViewById(R.id.tv_refresh);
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
        // Nothing is sent when both values match the onResume snapshot, so leaving without changes
        // triggers no reload.
        if (savedUnit != IconResolver.getWeatherUnit(this) || savedRefresh != IconResolver.getWeatherRefreshMinutes(this)) {
            EventBus.getDefault().post("RELOAD_EVENT_WEATHER");
            Intent intent = new Intent(this, WeatherWidgetProvider.class);
            intent.setAction("com.weather.ACTION_UPDATE_WEATHER_WIDGET_UNIT");
            sendBroadcast(intent);
            // The same action is sent separately to the second provider class.
            intent = new Intent(this, Weather_2_2_WidgetProvider.class);
            intent.setAction("com.weather.ACTION_UPDATE_WEATHER_WIDGET_UNIT");
            sendBroadcast(intent);
        }
    }

    public final void updateRefreshLabel(int minutes) {
        TextView textView;
        int stringResId;
        switch (minutes) {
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
            // Any other value leaves the label's current text in place.
            default:
                return;
        }
        textView.setText(stringResId);
    }

    public final void updateUnitLabel(int unit) {
        TextView textView;
        String label;
        // 0 shows Celsius and 1 Fahrenheit; any other value leaves the label unchanged.
        if (unit != 0) {
            if (unit == 1) {
                textView = this.tempLabel;
                label = "⁰F";
            } else {
                return;
            }
        } else {
            textView = this.tempLabel;
            label = "⁰C";
        }

        textView.setText(label);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Taken on each resume, so onStop reacts only to changes made while the screen was in the
        // foreground.
        this.savedUnit = IconResolver.getWeatherUnit(this);
        this.savedRefresh = IconResolver.getWeatherRefreshMinutes(this);
    }
}
