/*
 * Acts as the root of the home screen. Window insets come in through onApplyWindowInsets and go
 * out to the children. onInterceptTouchEvent watches each gesture from its down event and, on a
 * qualifying horizontal move, claims the rest of the stream for the widget-page controller;
 * onTouchEvent forwards the remaining events until up or cancel. dispatchTouchEvent ends any drag
 * still running when a gesture finishes. Swipes and drag cleanup do nothing until mLauncher is
 * set.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;

import com.android.launcher3.util.TouchController;
import com.smarttool.ioslauncher.R;

/**
 * The root of the home screen. It takes the window insets and hands them on, and hands a horizontal swipe to the widget-page controller: rightwards on the first page opens the
 * page, leftwards while it shows closes it (mirrored in RTL).
 */
public class DragLayer extends InsettableFrameLayout {
    public Launcher mLauncher;
    public TouchController mActiveController;
    public final int mTouchSlop;
    public float mDownX;
    public float mDownY;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's scaled touch slop: how far a finger may move before the movement counts
        // as a scroll.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        setInsets(new Rect(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()));
        // Returns the insets unconsumed, so other views still receive them.
        return insets;
    }

    public Rect getInsets() {
        return mInsets;
    }

    /**
     * The home screen's own content (home_content) is padded by the insets; the pages over it
     * take them as Insettable views.
     */
    @Override
    public void setInsets(Rect insets) {
        super.setInsets(insets);
        // home_content is looked up on every call. If it is missing, only the Insettable children
        // get the insets.
        View content = findViewById(R.id.home_content);
        if (content != null) {
            content.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        }
    }

    /**
     * Writes the position of the view relative to this layer into loc.
     */
    public void getLocationInDragLayer(View view, int[] loc) {
        int[] own = new int[2];
        getLocationInWindow(own);
        view.getLocationInWindow(loc);
        // Both positions are relative to the window, so subtracting this layer's origin gives
        // layer coordinates: a view at (120, 400) with the layer at (0, 60) gives (120, 340).
        loc[0] -= own[0];
        loc[1] -= own[1];
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts unclaimed and records its down point, which later moves are
            // measured against.
            mActiveController = null;
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (action == MotionEvent.ACTION_MOVE && mActiveController == null && mLauncher != null
                && mLauncher.mOpenWidgetController != null) {
            float dx = ev.getX() - mDownX;
            // Flipping dx in right-to-left layouts lets the same sign tests below stand for the
            // mirrored directions.
            if (Utilities.isRtl(getResources())) dx = -dx;
            // A move is horizontal when it is past the slop and farther sideways than vertical.
            // With slop 16, dx 30 and dy 10 qualifies; dx 30 and dy 40 does not.
            boolean horizontal = Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY);
            boolean open = mLauncher.isOpenWidgetVisible();
            // Claims the gesture only when no passcode, wobble mode, search or help view is
            // showing, and when the direction fits: leftward while the widget page shows, or
            // rightward from page 0 while it is hidden.
            if (horizontal && mLauncher.isPassCodeGone() && !mLauncher.isShakeAnimation
                    && mLauncher.searchView.getVisibility() != VISIBLE && mLauncher.mHelpView.getVisibility() != VISIBLE
                    && (open ? dx < 0 : dx > 0 && mLauncher.mWorkspace.getCurrentPage() == 0)) {
                mActiveController = mLauncher.mOpenWidgetController;
                // The controller never saw the real down event, so a synthetic down at the
                // recorded point is sent first, letting it measure the swipe from where the finger
                // started. The copy is recycled once it has been used.
                MotionEvent down = MotionEvent.obtain(ev);
                down.setAction(MotionEvent.ACTION_DOWN);
                down.setLocation(mDownX, mDownY);
                mActiveController.onControllerTouchEvent(down);
                down.recycle();
                // Returning true makes the rest of the gesture go to onTouchEvent.
                mActiveController.onControllerTouchEvent(ev);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mActiveController != null) {
            mActiveController.onControllerTouchEvent(ev);
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Clearing the controller on up or cancel stops a finished swipe from routing the
                // next gesture.
                mActiveController = null;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        // Checked after normal dispatch, so children see the up event first. A drag still active
        // when the finger lifts, or when the gesture is cancelled, is ended with no drop.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mLauncher != null && mLauncher.mDragController.isDragging()) {
            mLauncher.mDragController.cancelDrag();
        }
        return handled;
    }
}
