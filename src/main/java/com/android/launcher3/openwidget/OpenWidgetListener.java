/*
 * Finishes an open animation of the widget page when it ends without a cancel. It hides the
 * hotseat and workspace, sets the controller to progress 0 (page at translation 0, home content at
 * 0.9 scale), posts the widget load events and idles the detector.
 */
package com.android.launcher3.openwidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.android.launcher3.touch.SwipeDetector;

public class OpenWidgetListener extends AnimatorListenerAdapter {
    private final OpenWidgetTransitionController transitionController;
    private boolean canceled = false;

    public OpenWidgetListener(OpenWidgetTransitionController transitionController) {
        this.transitionController = transitionController;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        canceled = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A cancelled animator still reports its end, so this skips the open-state setup.
        if (canceled) return;
        // Widget page fully open: hide the home screen behind it
        transitionController.mHotseat.setVisibility(View.INVISIBLE);
        transitionController.mWorkspace.setVisibility(View.INVISIBLE);
        transitionController.setProgress(0);
        transitionController.sendBroadcastForWidget(true);
        transitionController.mCurrentAnimation = null;
        transitionController.mDetector.setState(SwipeDetector.IDLE);
    }
}
