/*
 * Whenever a dialog on the main settings screen is dismissed, by any means, clears that activity's
 * quitPromptEnabled flag.
 */
package app.launcher.actions;

import android.content.DialogInterface;

import com.welrovan.ioslauncher.activity.MainSettingActivity;

public class MainSettingDismissListener implements DialogInterface.OnDismissListener {
    public final MainSettingActivity activity;

    public MainSettingDismissListener(MainSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.quitPromptEnabled = false;
    }
}
