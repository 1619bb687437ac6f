/*
 * A touch-state listener that calls setDisallowInterceptTouchEvent on an OverScrollLayout in step
 * with TouchTracker's down and up events.
 */
package app.launcher.actions;

import com.welrovan.ioslauncher.activity.EditAppActivity;
import com.welrovan.ioslauncher.lockscreenos.views.overScroll.OverScrollLayout;

import app.touch.TouchTracker;

/**
 * Sets the layout's flag for the length of a touch: on at touchDown, off at touchUp. The two calls
 * must stay paired.
 */
public class EditAppOverScrollTouchListener implements TouchTracker.TouchStateListener {
    /**
     * The only state kept; the activity argument of the constructor is dropped.
     */
    public final OverScrollLayout overScrollLayout;

    public EditAppOverScrollTouchListener(EditAppActivity activity, OverScrollLayout overScrollLayout) {
        this.overScrollLayout = overScrollLayout;
    }

    @Override
    public void touchDown() {
        overScrollLayout.setDisallowInterceptTouchEvent(true);
    }

    @Override
    public void touchUp() {
        overScrollLayout.setDisallowInterceptTouchEvent(false);
    }
}
