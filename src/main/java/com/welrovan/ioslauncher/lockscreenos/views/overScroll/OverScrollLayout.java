/*
 * Claims a vertical drag in onInterceptTouchEvent once the child can scroll no further that way,
 * then in onTouchEvent moves the child by translation and animates it back on release. The two
 * methods share downY and dragging: interception resets downY to the point where the pull begins,
 * so the translation starts from zero.
 */
package com.welrovan.ioslauncher.lockscreenos.views.overScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one scrolling child. A vertical drag past the child's top or bottom edge pulls the child
 * along at a third of the finger's travel; on release it springs back.
 * setDisallowInterceptTouchEvent(true) turns this off while, say, a slider is dragged.
 */
public class OverScrollLayout extends FrameLayout {
    /**
     * Travel in pixels that a move must exceed before it counts as a drag, so taps and small
     * jitter still reach the child.
     */
    private final int touchSlop;
    private boolean disallowIntercept;
    private boolean dragging;
    private float downY;

    public OverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDisallowInterceptTouchEvent(boolean disallow) {
        disallowIntercept = disallow;
    }

    private View child() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View child = child();
        // With interception turned off or no child, every event goes to the child untouched.
        if (disallowIntercept || child == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // Takes the stream when pulling down while the child cannot scroll up, or pulling up
            // while it cannot scroll down; with a slop of 8 px, a 10 px downward move on a child
            // at its top starts the drag.
            dragging = dy > touchSlop && !child.canScrollVertically(-1)
                    || dy < -touchSlop && !child.canScrollVertically(1);
            // Rebasing downY here makes the first translation 0 instead of a jump by the slop.
            if (dragging) downY = ev.getY();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = child();
        if (child == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The child follows at a third of the finger's travel, so 90 px of drag moves it
                // 30 px.
                child.setTranslationY((ev.getY() - downY) / 3);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Springs back to rest over 250 ms.
                child.animate().translationY(0).setDuration(250).start();
                return true;
        }
        return dragging;
    }
}
