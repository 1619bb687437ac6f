/*
 * Links touch tracking to an over-scroll layout. On touch down it sets the layout's
 * disallow-intercept flag, and on touch up it clears it, so the flag is held for the length of one
 * press.
 */
package app.launcher.actions;

import com.welrovan.ioslauncher.activity.LibrarySettingActivity;
import com.welrovan.ioslauncher.lockscreenos.views.overScroll.OverScrollLayout;

import app.touch.TouchTracker;

/**
 * Stops the OverScrollLayout from intercepting touch events while a touch is
 * in progress.
 */
public class OverScrollTouchListener implements TouchTracker.TouchStateListener {
    public final OverScrollLayout overScrollLayout;

    public OverScrollTouchListener(LibrarySettingActivity activity, OverScrollLayout layout) {
        this.overScrollLayout = layout;
    }

    @Override
    public void touchDown() {
        // touchUp must follow each touchDown, or the layout keeps refusing to intercept.
        overScrollLayout.setDisallowInterceptTouchEvent(true);
    }

    @Override
    public void touchUp() {
        overScrollLayout.setDisallowInterceptTouchEvent(false);
    }
}
