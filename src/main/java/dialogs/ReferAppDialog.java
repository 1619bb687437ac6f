/*
 * Builds the dialog from the ReferApp's icon and title resources and shows it at once; the store
 * page it opens is the one for packageName, which is passed separately.
 */
package dialogs;

import android.app.AlertDialog;

import com.welrovan.ioslauncher.activity.MainSettingActivity;
import com.smarttool.ioslauncher.R;

import app.launcher.actions.MarketLinkClickListener;
import refer.ReferApp;

/**
 * Recommends a sister app that is not installed: shows its icon and name and, on Install, opens
 * its store page. Constructing it shows it.
 */
public class ReferAppDialog {
    /**
     * Kept so the caller can dismiss a dialog that is already showing.
     */
    public final AlertDialog dialog;

    public ReferAppDialog(MainSettingActivity activity, boolean cancelable, ReferApp referApp, String packageName) {
        String name = activity.getString(referApp.titleRes);
        // Later passes no listener, so it only closes the dialog; when cancelable is false, back
        // and outside taps leave the dialog open.
        dialog = new AlertDialog.Builder(activity)
                .setIcon(referApp.iconRes)
                .setTitle(name)
                .setMessage(activity.getString(R.string.refer_message, name))
                .setPositiveButton(R.string.refer_install, new MarketLinkClickListener(activity, packageName))
                .setNegativeButton(R.string.later, null)
                .setCancelable(cancelable)
                .show();
    }
}
