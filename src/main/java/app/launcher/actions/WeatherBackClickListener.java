/*
 * A click handler that makes the back control act like the system back key by calling
 * onBackPressed.
 */
package app.launcher.actions;

import android.view.View;

import com.welrovan.ioslauncher.activity.WeatherSettingActivity;

/**
 * Back control in the weather settings screen.
 */
public class WeatherBackClickListener implements View.OnClickListener {
    public final WeatherSettingActivity activity;

    public WeatherBackClickListener(WeatherSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
