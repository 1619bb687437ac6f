/*
 * Both callbacks hide the OpenAppAnimation's shared zoomView, which must already exist when the
 * animator stops.
 */
package app.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the icon copy once it has zoomed back onto the icon, or when that is cancelled.
 */
public class ZoomAnimatorListener extends AnimatorListenerAdapter {
    public final OpenAppAnimation animation;

    public ZoomAnimatorListener(OpenAppAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        animation.zoomView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // A cancelled animator also reports its end, so the copy is hidden twice, which does no
        // harm.
        animation.zoomView.setVisibility(View.GONE);
    }
}
