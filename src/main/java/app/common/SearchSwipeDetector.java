/*
 * Turns home-screen touches into a drag of the search panel. The first scroll of a gesture decides
 * whether the gesture opens the panel, closes it or is rejected. Later scrolls store the vertical
 * offset and set the panel's alpha from it. offset and targetY stay in fields so the caller can
 * finish the swipe on release. animateTo and settle share one ValueAnimator.
 */
package app.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.BubbleTextView;
import com.smarttool.ioslauncher.R;
import com.welrovan.ioslauncher.activity.HomeActivity;
import com.welrovan.ioslauncher.fragment.SearchFullScreenDialog;

import java.util.ArrayList;

/**
 * The swipe down on the home screen that pulls the search panel in, and the swipe up that closes
 * it while its results fit in it, unscrolled. The panel's progress (its alpha, 0 closed to 1 open)
 * follows the drag offset over dragStart pixels; HomeActivity feeds the touches and, on release,
 * completes the swipe (animateTo) or lets it fall back (settle). It also refreshes the home screen
 * when the time, the wallpaper or the animation setting changes.
 */
public class SearchSwipeDetector extends GestureDetector.SimpleOnGestureListener {
    public final HomeActivity launcher;
    public final GestureDetector gestureDetector;
    public int screenHeight;
    /**
     * Both come from the screen height: a 2400-pixel screen gives a threshold of 240 and a
     * dragStart of 400, so a full open takes a 400-pixel drag.
     */
    public int threshold;
    public float offset;
    public float targetY;
    public float dragStart;
    /**
     * Nothing in this class sets it back to true. Once a tap, a long press or a rejected scroll
     * clears it, it stays false until code outside this class resets it.
     */
    public boolean swipeEnabled = true;
    public boolean dragging;
    /** While true, touchMode says which touches the views under the swipe lose (1: all). */
    public boolean consumeTouch;
    public int touchMode;
    public ValueAnimator animator;

    public SearchSwipeDetector(HomeActivity launcher) {
        this.launcher = launcher;
        gestureDetector = new GestureDetector(launcher, this);
        screenHeight = launcher.getScreenHeight();
        threshold = screenHeight / 10;
        dragStart = screenHeight / 6f;
    }

    /**
     * The panel opens only over the bare home screen.
     */
    public boolean canStartSearch() {
        return launcher.isPassCodeGone() && !launcher.isOpenWidgetVisible() && !launcher.isShakeAnimation
                && launcher.mHelpView.getVisibility() != View.VISIBLE
                && launcher.searchView.getVisibility() != View.VISIBLE;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        dragging = false;
        consumeTouch = false;
        touchMode = 0;
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Clearing swipeEnabled makes onScroll ignore the scrolls that follow.
        swipeEnabled = false;
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        swipeEnabled = false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // dx and dy are measured from e1, so without it there is no offset to use.
        if (!swipeEnabled || e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (!dragging) {
            boolean close = dy < 0 && launcher.searchView.getVisibility() == View.VISIBLE
                    && launcher.searchView.canSwipe()
                    && !launcher.searchView.findViewById(R.id.scrollview).canScrollVertically(1);
            // && binds tighter than ||. The gesture is rejected if it is more sideways than
            // vertical. It is also rejected if it is not a close and either moves up or the panel
            // may not open.
            if (Math.abs(dy) < Math.abs(dx) || !close && (dy <= 0 || !canStartSearch())) {
                swipeEnabled = false;
                return false;
            }
            dragging = true;
            consumeTouch = true;
            touchMode = 1;
            // Opening, progress is offset / dragStart. Closing, it is (offset + dragStart) /
            // dragStart. With dragStart at 400, an opening drag of 200 gives 0.5 and a closing
            // drag of -100 gives 0.75.
            targetY = close ? 0f : dragStart;
            showPanel();
        }
        offset = dy;
        // Opening, the panel shows as far as the drag has come down; closing, it fades as it goes up.
        setProgress(progressOf(offset + dragStart - targetY));
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (dragging && velocityY > 0) {
            // A downward fling raises offset to at least targetY, which is progress 1 in either
            // mode. Returning dragging consumes the fling only during a swipe.
            offset = Math.max(offset, targetY);
        }
        return dragging;
    }

    public float progressOf(float dragOffset) {
        // Clamped to 0..1: with dragStart at 400, an offset of 600 gives 1 and -50 gives 0.
        return Math.max(0f, Math.min(1f, dragOffset / dragStart));
    }

    public void showPanel() {
        SearchFullScreenDialog search = launcher.searchView;
        if (search.getVisibility() != View.VISIBLE) {
            // This runs only while the panel is hidden, so the background is blurred once per
            // opening. Alpha is set to 0 before the panel becomes visible, so it does not flash
            // fully opaque.
            launcher.blurScreenLayout.blurBackgroundFrom(launcher.mDragLayer);
            launcher.blurScreenLayout.setVisibility(View.VISIBLE);
            search.setAlpha(0f);
            search.setVisibility(View.VISIBLE);
        }
    }

    public void setProgress(float progress) {
        launcher.searchView.setAlpha(progress);
    }

    /**
     * Animates the panel from the progress of drag offset from to that of drag offset to; at 0 it
     * closes.
     */
    public void animateTo(float from, float to) {
        if (animator != null) {
            // Cancelling also fires the old animator's end listener. If that animator was closing
            // the panel, it hides the panel, which is why showPanel runs after this when the new
            // end is above 0.
            animator.cancel();
        }
        final float end = progressOf(to);
        if (end > 0) {
            showPanel();
        }
        float start = progressOf(from);
        animator = ValueAnimator.ofFloat(start, end);
        // The duration grows with distance: 0 to 1 takes 300 ms and 0.5 to 0 takes 200 ms.
        animator.setDuration(100 + (long) (200 * Math.abs(end - start)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // end is captured per call, so each animator's listener acts on its own target.
                // Only a close hides the keyboard, the panel and the blur layer.
                if (end == 0f) {
                    launcher.searchView.hideKeyboard();
                    launcher.searchView.setVisibility(View.GONE);
                    launcher.blurScreenLayout.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    /**
     * Closes the panel from drag offset from, or from where it stands if that is further open.
     */
    public void settle(float from) {
        if (launcher.searchView.getVisibility() != View.VISIBLE) {
            return;
        }
        // The current alpha is turned back into an offset, so the close never starts below where
        // the panel stands: an alpha of 0.6 with dragStart at 400 gives 240.
        animateTo(Math.max(from, launcher.searchView.getAlpha() * dragStart), 0f);
    }

    /**
     * Redraws the icons, so live icons such as the clock show the new time.
     */
    public void refreshForegroundPages() {
        // The workspace list is copied first, so adding the hotseat icons does not grow the
        // workspace's own list.
        ArrayList<BubbleTextView> icons = new ArrayList<>(launcher.mWorkspace.mIcons);
        icons.addAll(launcher.mHotseat.mIcons);
        for (BubbleTextView icon : icons) {
            icon.invalidate();
        }
    }

    /**
     * Reads the bundled wallpaper the settings name and the current wallpaper again.
     */
    public void refreshBackgroundPage() {
        launcher.loadDefaultWallpaper();
        launcher.checkWallpaper();
    }

    public void refreshOpenAppAnim() {
        OpenAppAnimation.refresh(launcher);
        // Cancelling after the setting is reread hides the copy and clears any pending return.
        launcher.mOpenAppAnimation.cancel();
    }
}
