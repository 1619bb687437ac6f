/*
 * A switch listener that stores the library toggle and broadcasts a reload.
 */
package app.launcher.actions;

import android.content.Intent;

import com.welrovan.ioslauncher.activity.LibrarySettingActivity;
import com.welrovan.ioslauncher.view.SwitchIOS;

import app.common.AppPreferences;

/**
 * Stores the "show library" switch, which AppPreferences.isShowLibraryApp reads, and asks the home
 * screen to reload.
 */
public class SwitchStatusListener implements SwitchIOS.CheckedChangeListener {
    public final LibrarySettingActivity activity;

    public SwitchStatusListener(LibrarySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a reader in this process sees the new value right after the broadcast.
        AppPreferences.getInstance(activity).preferences.edit().putBoolean("showLibraryApp", isChecked).apply();
        // This action string must match the one the receiver registers for.
        activity.sendBroadcast(new Intent("RELOAD_HOME_LAUNCHER"));
    }
}
