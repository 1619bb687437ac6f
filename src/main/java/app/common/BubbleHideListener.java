/*
 * Hides a BubbleTextView while an animation runs, and shows it again when the animation ends or is
 * cancelled. The OpenAppAnimation argument is not stored.
 */
package app.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.android.launcher3.BubbleTextView;

public class BubbleHideListener extends AnimatorListenerAdapter {

    public final BubbleTextView bubbleView;

    public BubbleHideListener(OpenAppAnimation openAppAnimation, BubbleTextView bubbleView) {
        super();
        this.bubbleView = bubbleView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // INVISIBLE keeps the view's layout space, so neighbouring icons do not shift during the
        // animation.
        bubbleView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        bubbleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // A cancelled Animator also calls onAnimationEnd, so the view is made visible twice.
        // Setting it twice does no harm.
        bubbleView.setVisibility(View.VISIBLE);
    }
}
