/*
 * Builds an alpha animator for a view that fades it from 0 to 1 or from 1 to 0 over the given
 * duration, and manages the view's visibility around the fade.
 */
package app.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class FadeAnimations {
  // The callback parameter is not used.
  public static Animator createFadeAnimator(View view, boolean isFadeIn, long duration, FadeCallback callback) {
    ObjectAnimator animator;

    animator = ObjectAnimator.ofFloat(view, View.ALPHA, isFadeIn ? 0.0F : 1.0F, isFadeIn ? 1.0F : 0.0F);
    animator.setDuration(duration);
    animator.addListener(
            new Animator.AnimatorListener() {
              // Android calls onAnimationEnd after onAnimationCancel. This flag keeps a cancelled
              // fade-out from setting the view to GONE, so whatever replaced the fade decides the
              // final state.
              boolean cancelled;

              @Override
              public void onAnimationEnd(Animator animation) {
                  // A completed fade-out ends at alpha 0 and also becomes GONE, so the view takes
                  // no space and receives no touches.
                  if (!isFadeIn && !cancelled) {
                      view.setVisibility(View.GONE);
                  }
              }

              @Override
              public void onAnimationStart(Animator animation) {
                  // A fade-in makes the view VISIBLE at the start. Otherwise a GONE view would
                  // animate its alpha without ever appearing.
                  if (isFadeIn) {
                      view.setVisibility(View.VISIBLE);
                  }
              }

              @Override
              public void onAnimationCancel(Animator animation) {
                  cancelled = true;
              }

              @Override
              public void onAnimationRepeat(Animator animation) {}
            });
    return animator;
  }

  public static abstract class FadeCallback {
  }
}
