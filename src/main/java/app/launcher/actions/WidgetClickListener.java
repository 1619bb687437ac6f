/*
 * A click filter in front of HomeActivity.onClick, chosen by the mode given when it is built.
 */
package app.launcher.actions;

import android.view.View;

import com.welrovan.ioslauncher.activity.HomeActivity;

/**
 * Hands a click on the home screen's buttons to HomeActivity. Mode 0 buttons (add widget, done)
 * belong to the edit mode and act only while it is on; mode 1 views act always.
 */
public class WidgetClickListener implements View.OnClickListener {
    public final HomeActivity activity;
    public final int mode;

    public WidgetClickListener(HomeActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // Any mode other than 1 is gated like mode 0, so its clicks pass only while
        // isShakeAnimation is true.
        if (mode == 1 || activity.isShakeAnimation) {
            activity.onClick(v);
        }
    }
}
