/*
 * Every touch event goes to onTouchEvent, which measures position along mDir from the down event
 * and smooths velocity with computeVelocity. It moves to DRAGGING once canStartDrag passes and to
 * SETTLING on up or cancel. The listener gets the start, each displacement from the down point,
 * and the end with a fling flag. Only setState brings the detector back to IDLE.
 */
package com.android.launcher3.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

/**
 * Turns a touch stream into a one-axis drag: a start once the finger has moved past the touch slop
 * along the axis (in an allowed direction), displacements with their velocity, and an end that
 * tells whether it was a fling. Displacement and velocity are positive downwards or rightwards;
 * velocity is in pixels per millisecond.
 */
public class SwipeDetector {
    public static final int IDLE = 0;
    public static final int DRAGGING = 1;
    public static final int SETTLING = 2;

    /** Bits of mScrollConditions: the directions a drag may start in; 0 allows both. */
    public static final int DIRECTION_NEGATIVE = 1;
    public static final int DIRECTION_POSITIVE = 2;

    /**
     * A velocity above 1 px/ms in either direction counts as a fling.
     */
    public static final float FLING_VELOCITY = 1f;
    public static final float MAX_VELOCITY = 8f;
    public static final long MAX_SETTLE_DURATION = 300;

    public static final Direction HORIZONTAL = new Direction(false);
    public static final Direction VERTICAL = new Direction(true);

    public interface Listener {
        void onDragStart(boolean start);

        boolean onDrag(float displacement, float velocity);

        void onDragEnd(float velocity, boolean fling);
    }

    public static class Direction {
        public final boolean vertical;

        public Direction(boolean vertical) {
            this.vertical = vertical;
        }
    }

    /**
     * Eases out: fast at first, slowing to a stop.
     */
    public static class ScrollInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            // This computes 1 + (t − 1)³; t = 0.5 gives 0.875, so most of the motion happens
            // early.
            t -= 1f;
            return t * t * t + 1f;
        }
    }

    public final Listener mListener;
    public final Direction mDir;
    public final float mTouchSlop;
    public boolean preventMaxVelocity;
    public int mScrollConditions;
    public boolean mIgnoreSlopWhenSettling;

    public int mState = IDLE;
    public float mDownPos;
    public float mDownOther;
    public float mLastPos;
    public long mLastTime;
    public float mVelocity;

    public SwipeDetector(Context context, Listener listener, Direction dir) {
        mListener = listener;
        mDir = dir;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setState(int state) {
        mState = state;
    }

    public boolean isDraggingState() {
        return mState == DRAGGING;
    }

    public boolean isIdleState() {
        return mState == IDLE;
    }

    public boolean isDraggingOrSettling() {
        return mState == DRAGGING || mState == SETTLING;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        float pos = mDir.vertical ? ev.getY() : ev.getX();
        float other = mDir.vertical ? ev.getX() : ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownPos = pos;
                mDownOther = other;
                mLastPos = pos;
                mLastTime = ev.getEventTime();
                mVelocity = 0;
                // When mIgnoreSlopWhenSettling is set, a touch during settling catches the motion
                // at once without passing the slop.
                if (mState == SETTLING && mIgnoreSlopWhenSettling) {
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Velocity uses the step since the last event, while the drag decision measures
                // from the down point.
                computeVelocity(pos - mLastPos, ev.getEventTime());
                mLastPos = pos;
                if (mState != DRAGGING && canStartDrag(pos - mDownPos, other - mDownOther)) {
                    startDrag();
                }
                if (mState == DRAGGING) {
                    // The displacement includes the slop travelled before the drag started.
                    mListener.onDrag(pos - mDownPos, mVelocity);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up without a drag ends nothing; after a drag the state stays SETTLING until
                // setState changes it.
                if (mState == DRAGGING) {
                    setState(SETTLING);
                    mListener.onDragEnd(mVelocity, Math.abs(mVelocity) > FLING_VELOCITY);
                }
                break;
        }
        return true;
    }

    public boolean canStartDrag(float displacement, float otherDisplacement) {
        // The finger must travel at least the slop along the axis and farther along it than across
        // it: with a slop of 24, 30 px along and 10 across passes, but 30 along and 40 across does
        // not.
        if (Math.abs(displacement) < mTouchSlop || Math.abs(displacement) < Math.abs(otherDisplacement)) {
            return false;
        }
        int direction = displacement > 0 ? DIRECTION_POSITIVE : DIRECTION_NEGATIVE;
        // With mScrollConditions set to DIRECTION_NEGATIVE only up or left drags start; 0 or both
        // bits allow either direction.
        return mScrollConditions == 0 || (mScrollConditions & direction) != 0;
    }

    public void startDrag() {
        setState(DRAGGING);
        mListener.onDragStart(true);
    }

    /**
     * Smooths the velocity of a move of delta pixels ending at time now (ms) into mVelocity.
     */
    public float computeVelocity(float delta, long now) {
        long dt = now - mLastTime;
        mLastTime = now;
        // Events with no time between them leave the velocity unchanged.
        if (dt > 0) {
            float velocity = delta / dt;
            // A velocity of 0 marks no history, so the first sample is taken as it is. After that
            // the new sample weighs 0.6: 30 px in 10 ms is 3 px/ms, and with 2 before, the result
            // is 2.6.
            mVelocity = mVelocity == 0 ? velocity : 0.6f * velocity + 0.4f * mVelocity;
            if (preventMaxVelocity) {
                mVelocity = Math.max(-MAX_VELOCITY, Math.min(MAX_VELOCITY, mVelocity));
            }
        }
        return mVelocity;
    }

    /**
     * The time to settle the fraction of the distance left at the given velocity, at most
     * MAX_SETTLE_DURATION for the whole distance from rest.
     */
    public static long calculateDuration(float velocity, float fractionLeft) {
        // Speeds under 1 px/ms count as 1, so slow releases take the full time. Velocity 2 with
        // half the distance left gives 300 × 0.5 / 2 = 75 ms, and velocity 0.3 with all of it left
        // gives 300 ms.
        float speed = Math.max(1f, Math.abs(velocity));
        return (long) (MAX_SETTLE_DURATION * Math.max(0f, Math.min(1f, fractionLeft)) / speed);
    }
}
