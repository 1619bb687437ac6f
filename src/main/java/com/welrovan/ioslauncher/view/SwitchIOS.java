/*
 * Builds an iOS-style toggle from three child views: an "on" overlay, an "off" overlay stacked
 * over it, and a thumb on top. A tap cross-fades the overlays and slides the thumb over 300 ms,
 * then reports the new state to the CheckedChangeListener. setChecked sets the state at once
 * without animating or notifying. The switch's own size is fixed from the screen width when it is
 * attached.
 */
package com.welrovan.ioslauncher.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.smarttool.ioslauncher.R;

public class SwitchIOS extends RelativeLayout implements View.OnClickListener {

    public interface CheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    /**
     * True while a toggle animation runs. Taps are ignored until the "on" overlay's animation ends
     * and clears it.
     */
    public boolean animating = false;
    public boolean checked;
    public CheckedChangeListener listener;
    public View offOverlay;
    public View onOverlay;
    public View thumb;

    public SwitchIOS(Context context, AttributeSet attrs) {
        super(context, attrs);

        thumb = new View(getContext());
        thumb.setBackgroundResource(R.drawable.ic_thumb_ios_switch);

        offOverlay = new View(getContext());
        offOverlay.setBackgroundResource(R.drawable.ic_ios_switch_off);

        onOverlay = new View(getContext());
        onOverlay.setBackgroundResource(R.drawable.ic_ios_switch_on);

        // The order of addView sets the stacking: off is drawn over on, and the thumb over both.
        // Until setChecked runs, both overlays are opaque, so the switch shows off.
        addView(onOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(offOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);

        // The thumb is 6.3% of the screen width, which is 68 px on a 1080 px wide screen.
        int thumbWidth = (int) (getResources().getDisplayMetrics().widthPixels * 6.3f / 100);
        LayoutParams thumbParams = new LayoutParams(thumbWidth, LayoutParams.MATCH_PARENT);
        addView(thumb, thumbParams);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            int baseWidth = (int) (getResources().getDisplayMetrics().widthPixels * 6.3f / 100);
            // The height equals the thumb width and the width is scaled by 13.6 / 8.3. On 1080
            // that gives 68 × 111 px, so the thumb travels 111 − 68 = 43 px.
            int newWidth = (int) (baseWidth * 13.6f / 8.3f);
            params.width = newWidth;
            params.height = baseWidth;
            setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        if (animating) {
            return;
        }

        thumb.clearAnimation();
        onOverlay.clearAnimation();
        offOverlay.clearAnimation();
        boolean newChecked = !checked;
        // The state flips before the animation starts, but the listener only hears about it once
        // the 300 ms overlay fade has finished.
        checked = newChecked;
        animating = true;

        if (newChecked) {
            thumb.animate().translationX(getWidth() - getHeight()).setDuration(300L).start();
            offOverlay.animate().alpha(0.0f).setDuration(300L).start();
            onOverlay.animate().alpha(1.0f).setDuration(300L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (listener != null) {
                        listener.onCheckedChanged(checked);
                    }
                    animating = false;
                }
            }).start();
        } else {
            thumb.animate().translationX(0.0f).setDuration(300L).start();
            offOverlay.animate().alpha(1.0f).setDuration(300L).start();
            onOverlay.animate().alpha(0.0f).setDuration(300L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (listener != null) {
                        listener.onCheckedChanged(checked);
                    }
                    animating = false;
                }
            }).start();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The width is unknown before layout, so the checked thumb offset is applied again here
        // once the size is set.
        if (checked) {
            thumb.setTranslationX(getWidth() - getHeight());
        }
    }

    public void setChecked(boolean value) {
        checked = value;
        if (value) {
            offOverlay.setAlpha(0.0f);
            onOverlay.setAlpha(1.0f);
            // Before the first layout, getWidth is 0; onLayout places the thumb later in that
            // case.
            if (getWidth() > 0) {
                thumb.setTranslationX(getWidth() - getHeight());
            }
        } else {
            offOverlay.setAlpha(1.0f);
            onOverlay.setAlpha(0.0f);
            thumb.setTranslationX(0.0f);
        }
    }

    public void setStatusResult(CheckedChangeListener listener) {
        this.listener = listener;
    }
}
