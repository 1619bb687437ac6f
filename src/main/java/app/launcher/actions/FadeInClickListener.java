/*
 * On click, fades the lock-apps screen's add button to full opacity over 286 ms on an accelerating
 * curve, so the fade starts slowly and speeds up.
 */
package app.launcher.actions;

import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.welrovan.ioslauncher.activity.LockAppsActivity;

public class FadeInClickListener implements View.OnClickListener {
    public final LockAppsActivity activity;

    public FadeInClickListener(LockAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.addButton.animate().alpha(1).setDuration(286).setInterpolator(new AccelerateInterpolator()).start();
    }
}
