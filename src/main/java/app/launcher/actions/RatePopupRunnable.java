/*
 * A Runnable that shows HomeActivity.rateDialog after checking the activity's state at the moment
 * it runs, not when it was posted.
 */
package app.launcher.actions;

import com.welrovan.ioslauncher.activity.HomeActivity;

/**
 * Shows the rate dialog, unless the home screen is closing or it already shows.
 */
public class RatePopupRunnable implements Runnable {
    public final HomeActivity activity;

    public RatePopupRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The null check covers a dialog that has not been created; isShowing stops a second show
        // over the first.
        if (!activity.isFinishing() && activity.rateDialog != null && !activity.rateDialog.isShowing()) {
            activity.rateDialog.show();
        }
    }
}
