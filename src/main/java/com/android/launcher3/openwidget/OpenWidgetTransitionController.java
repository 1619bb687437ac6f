/*
 * Drives the horizontal swipe that slides the widget page over the home screen and back. The
 * SwipeDetector reports drag start, drag and drag end here. A drag maps the page's X translation
 * to mProgress, where 0 is open and 1 is closed, and setProgress turns that into blur alpha, page
 * translation and home content scale. At drag end the controller picks open or close, sets
 * mAnimationDuration and asks Launcher to show that side. OpenWidgetListener and
 * CloseWidgetListener write its public fields directly to set the end progress and clear
 * mCurrentAnimation.
 */
package com.android.launcher3.openwidget;

import android.animation.AnimatorSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.android.launcher3.Hotseat;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAnimUtils;
import com.android.launcher3.Utilities;
import com.android.launcher3.Workspace;
import com.android.launcher3.touch.SwipeDetector;
import com.android.launcher3.util.TouchController;
import com.welrovan.ioslauncher.view.BlurScreenLayout;
import com.welrovan.ioslauncher.widget.FragmentWidget;

import org.greenrobot.eventbus.EventBus;

public class OpenWidgetTransitionController implements TouchController, SwipeDetector.Listener {
    private static final String INIT_WEATHER = "INIT_WEATHER";
    private static final String INIT_CONTACT = "INIT_CONTACT";
    private static final String load_event_calendar = "load_event_calendar";
    private static final String load_event_photos = "load_event_photos";
    private static final String load_event_ads = "load_event_ads";

    public final Launcher mLauncher;
    public final SwipeDetector mDetector;
    public final Interpolator mFastOutSlowInInterpolator;
    public final SwipeDetector.ScrollInterpolator mScrollInterpolator;
    public FragmentWidget mOpenWidgetView;
    public Workspace mWorkspace;
    public Hotseat mHotseat;
    public BlurScreenLayout mBlurScreenLayout;

    public boolean mNoIntercept;
    public AnimatorSet mCurrentAnimation;
    public boolean isRtl;

    /**
     * 1 means closed (the page is shifted by the full mShiftRange) and 0 means open; the
     * controller starts at 1.
     */
    public float mProgress;
    public float mShiftRange; // shiftRange
    /**
     * Page translation when the current drag began; onDrag adds the displacement to it.
     */
    public float mShiftStart;
    public int mNotificationState;
    public long mAnimationDuration;
    public float mContainerVelocity;
    /**
     * Translation recorded by preparePull at drag start; onDragEnd measures how far the drag moved
     * from it.
     */
    public float startTranX;

    public OpenWidgetTransitionController(Launcher launcher) {
        mFastOutSlowInInterpolator = new FastOutSlowInInterpolator();
        mScrollInterpolator = new SwipeDetector.ScrollInterpolator();
        mLauncher = launcher;
        mDetector = new SwipeDetector(mLauncher, this, SwipeDetector.HORIZONTAL);
        mDetector.preventMaxVelocity = true;
        mShiftRange = 10;
        mProgress = 1f;

        isRtl = Utilities.isRtl(launcher.getResources());

    }

    @Override
    public void onDragStart(boolean start) {
        // A new drag takes over from any running open or close animation, so that animation is
        // cancelled first and its listener then skips its end work.
        if (mCurrentAnimation != null) {
            mCurrentAnimation.cancel();
            mCurrentAnimation = null;
        }
        mCurrentAnimation = LauncherAnimUtils.createAnimatorSet();

        mShiftStart = mOpenWidgetView.getTranslationX();
        preparePull(start);
        // onDragEnd honours a fling only when this state is neither 3 nor 4, and each drag start
        // resets it to 2.
        mNotificationState = 2;
    }

    /**
     * When a drag begins, brings the home screen back into view under the page. If the page isn't
     * visible yet, it is shown over a blur of the drag layer, and bringToFront keeps it above the
     * home content.
     */
    public void preparePull(boolean start) {
        if (start) {
            int inset = mLauncher.mDragLayer.getInsets().top;
            mHotseat.setVisibility(View.VISIBLE);
            mWorkspace.setVisibility(View.VISIBLE);
            mHotseat.setBackgroundTransparent(true);
            if (!mLauncher.isOpenWidgetVisible()) {
                mOpenWidgetView.setVisibility(View.VISIBLE);
                mBlurScreenLayout.blurBackgroundFrom(mLauncher.mDragLayer);
                mBlurScreenLayout.setVisibility(View.VISIBLE);
                mOpenWidgetView.bringToFront();
            }
            startTranX = mOpenWidgetView.getTranslationX();
        }
    }

    public void setProgress(float value) {
        // The old translation is kept so the step can feed the velocity estimate below.
        float curTranslation = mProgress * mShiftRange;
        mProgress = value;
        float newTranslation = mProgress * mShiftRange;
        float scaleProgress = Utilities.boundToRange(value, 0, 1);
        float newAlpha = (1 - scaleProgress);
        // Blur follows progress only while the page is shown: alpha 1 at progress 0 and 0 at
        // progress 1, with overshoot clamped.
        if (mOpenWidgetView.getVisibility() == View.VISIBLE) {
            mBlurScreenLayout.setAlpha(newAlpha);
        }

        if (isRtl) {
            // In RTL the translation is forced positive, so the page moves out to the right.
            mOpenWidgetView.setTranslationX(Math.abs(newTranslation));
        } else {
            mOpenWidgetView.setTranslationX(newTranslation);
        }

        // content scale to 0.9
        float scale = 0.9f + ((1 - 0.9f) * (1 - Math.abs(1 - mProgress)));
        scaleView(mLauncher.mHotseat, scale);
        scaleView(mWorkspace, scale);
        scaleView(mLauncher.getPagerIndicator(), scale);

        // Outside a drag, while an animation drives progress, velocity comes from the translation
        // step and the current time.
        if (!mDetector.isDraggingState()) {
            mContainerVelocity = mDetector.computeVelocity(newTranslation - curTranslation,
                    System.currentTimeMillis());
        }
    }


    /**
     * Passes the share of the range still to travel; a distance of a quarter of mShiftRange hands
     * 0.25 and the velocity to SwipeDetector.calculateDuration.
     */
    public final void calculateDuration(float velocity, float distance) {
        float left = Math.abs(distance / mShiftRange);
        mAnimationDuration = SwipeDetector.calculateDuration(velocity, left);
    }

    public boolean isTransitioning() {
        return mDetector.isDraggingOrSettling();
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        // Every event goes to the detector and is reported as consumed.
        mDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onDrag(float displacement, float velocity) {
        if (mOpenWidgetView == null) return false;

        mContainerVelocity = velocity;

        // Clamps mShiftStart + displacement between 0 and mShiftRange, with bounds that fit a
        // negative range and are mirrored for RTL. For example, range -1000, start -1000 and
        // displacement 250 give -750 and progress 0.75.
        float translationX = isRtl ? Math.min(Math.max(0, mShiftStart + displacement), -mShiftRange)
                : Math.max(Math.min(0, mShiftStart + displacement), mShiftRange);
        float progress = Math.abs(translationX / mShiftRange);
        setProgress(Math.abs(progress));
        return true;
    }

    @Override
    public void onDragEnd(float velocity, boolean fling) {
        if (mOpenWidgetView == null) return;
        // A fling decides by direction alone. Positive velocity (negative in RTL) opens, timed
        // over the distance left to translation 0; any other fling closes, timed over the distance
        // left to the full range.
        if (fling && mNotificationState != 3 && mNotificationState != 4) {
            if ((velocity > 0 && !isRtl) || (velocity < 0 && isRtl)) { // open
                calculateDuration(velocity, Math.abs(mOpenWidgetView.getTranslationX()));
                mLauncher.showOpenWidgetsView(true);
            } else { // close
                calculateDuration(velocity, Math.abs(Math.abs(mShiftRange) - Math.abs(mOpenWidgetView.getTranslationX())));
                mLauncher.showWorkspace(true);
            }
        } else {
            // Without a fling, the page closes if it began under a third of the range and moved at
            // least a quarter, or began beyond a third and moved at most a third; otherwise it
            // opens. With range 900: start 0 and moved 300 (≥ 225) closes, start 900 and moved 200
            // closes, moved 400 opens. A start exactly at a third always opens.
            float curTrans = Math.abs(Math.abs(mOpenWidgetView.getTranslationX()) - Math.abs(startTranX));
            if ((Math.abs(startTranX) < Math.abs(mShiftRange) / 3 && curTrans >= Math.abs(mShiftRange) / 4)
                    || (Math.abs(startTranX) > Math.abs(mShiftRange) / 3 && curTrans <= Math.abs(mShiftRange) / 3)) {
                calculateDuration(velocity, Math.abs(Math.abs(mShiftRange) - Math.abs(mOpenWidgetView.getTranslationX())));
                mLauncher.showWorkspace(true);
            } else {
                calculateDuration(velocity, Math.abs(mOpenWidgetView.getTranslationX()));
                mLauncher.showOpenWidgetsView(true);
            }
        }
    }

    /**
     * Null views are skipped.
     */
    public final void scaleView(View v, float scale) {
        if (v != null) {
            v.setScaleX(scale);
            v.setScaleY(scale);
        }
    }

    /**
     * Posts five string events on the default EventBus only when start is true; OpenWidgetListener
     * calls it with true once the page is open.
     */
    public final void sendBroadcastForWidget(boolean start) {
        if (start) {
            EventBus.getDefault().post(INIT_WEATHER);
            EventBus.getDefault().post(load_event_calendar);
            EventBus.getDefault().post(INIT_CONTACT);
            EventBus.getDefault().post(load_event_photos);
            EventBus.getDefault().post(load_event_ads);
        }
    }

}
