/*
 * Finishes a close animation of the widget page by restoring the home screen. It hides the widget
 * view and blur layer, shows the hotseat and workspace, resets the controller to progress 1 and
 * puts its swipe detector back to idle.
 */
package com.android.launcher3.openwidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.android.launcher3.touch.SwipeDetector;

public class CloseWidgetListener extends AnimatorListenerAdapter {
    private final OpenWidgetTransitionController transitionController;
    /**
     * Set once and never cleared, so each instance serves a single animation run.
     */
    private boolean canceled = false;

    public CloseWidgetListener(OpenWidgetTransitionController transitionController) {
        this.transitionController = transitionController;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        canceled = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Android reports an end after a cancel too, so this return keeps a cancelled close from
        // hiding the page.
        if (canceled) return;
        // Widget page closed: hide it and restore the home screen
        transitionController.mOpenWidgetView.setVisibility(View.INVISIBLE);
        transitionController.mHotseat.setBackgroundTransparent(false);
        transitionController.mHotseat.setVisibility(View.VISIBLE);
        transitionController.mWorkspace.setVisibility(View.VISIBLE);
        transitionController.mBlurScreenLayout.setVisibility(View.GONE);
        transitionController.setProgress(1);
        transitionController.mCurrentAnimation = null;
        transitionController.mDetector.setState(SwipeDetector.IDLE);
    }
}
