/*
 * Dialog button handler that opens a package's store listing. It first tries a market: URI and, if
 * no activity can handle it, opens the web store page for the same package id. In both cases the
 * dialog is closed afterward.
 */
package app.launcher.actions;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.welrovan.ioslauncher.activity.MainSettingActivity;

public class MarketLinkClickListener implements DialogInterface.OnClickListener {
    public final MainSettingActivity settingActivity;
    public final String packageName;

    public MarketLinkClickListener(MainSettingActivity settingActivity, String packageName) {
        this.settingActivity = settingActivity;
        this.packageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
        // MULTIPLE_TASK lets it start in a task of its own.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            settingActivity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No market app installed, open the store page in a browser
            settingActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
        // Closing the dialog comes after the launch attempt, whichever URI was used.
        dialog.dismiss();
    }
}
