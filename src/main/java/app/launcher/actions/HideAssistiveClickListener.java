/*
 * Dialog button handler that stores false under the "isShow" key in the private
 * "MyPrefsFileAssistiveTouch" preferences file, then closes the dialog that was clicked.
 */
package app.launcher.actions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.welrovan.ioslauncher.activity.MainSettingActivity;

public class HideAssistiveClickListener implements DialogInterface.OnClickListener {
    public final MainSettingActivity settingActivity;

    public HideAssistiveClickListener(MainSettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences preferences = settingActivity.getSharedPreferences(
                "MyPrefsFileAssistiveTouch", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isShow", false);
        // apply queues the write in the background, so the dialog closes without waiting for the
        // value to reach disk.
        editor.apply();
        dialog.dismiss();
    }
}
