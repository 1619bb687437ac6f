/*
 * Restores a BubbleTextView to its resting state after an animation: visible, scale 1 on both axes
 * and fully opaque. This undoes any scale, alpha or visibility the animation left behind, whether
 * the animation ended or was cancelled. Starting the animation changes nothing.
 */
package app.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.android.launcher3.BubbleTextView;

public class BubbleResetListener extends AnimatorListenerAdapter {

    public final BubbleTextView bubbleView;

    public BubbleResetListener(OpenAppAnimation openAppAnimation, BubbleTextView bubbleView) {
        super();
        this.bubbleView = bubbleView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        bubbleView.setVisibility(View.VISIBLE);
        // Scale and alpha are reset directly, not animated, so the icon snaps back as soon as the
        // animation stops.
        bubbleView.setScaleX(1);
        bubbleView.setScaleY(1);
        bubbleView.setAlpha(1);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        bubbleView.setVisibility(View.VISIBLE);
        bubbleView.setScaleX(1);
        bubbleView.setScaleY(1);
        bubbleView.setAlpha(1);
    }
}
