/*
 * A click handler that closes whichever dialog it is attached to. The button index is ignored, so
 * every button that uses it acts the same.
 */
package app.launcher.actions;

import android.content.DialogInterface;

import com.welrovan.ioslauncher.activity.MainSettingActivity;

/**
 * Only dismisses the dialog. The activity argument is not kept.
 */
public class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public DismissDialogClickListener(MainSettingActivity settingActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
