/*
 * Draws one pager marker as two stacked images that cross-fade: the active image sits at full
 * alpha and scale, and showInactive fades it out to half scale while the inactive image fades in,
 * either at once or over 175 ms. Both image fields stay null until onFinishInflate binds them from
 * the inflated layout, so setIcons and showInactive only work on a marker built from its layout.
 */
package com.welrovan.ioslauncher.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.smarttool.ioslauncher.R;

public class PageIndicatorMarker extends FrameLayout {

    public ImageView activeIndicator;
    public ImageView inactiveIndicator;

    public PageIndicatorMarker(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void showInactive(boolean immediate) {
        // Cancelling first stops a running fade from overwriting the values set below.
        if (immediate) {
            inactiveIndicator.animate().cancel();
            inactiveIndicator.setAlpha(1f);

            activeIndicator.animate().cancel();
            activeIndicator.setAlpha(0f);
            activeIndicator.setScaleX(0.5f);
            activeIndicator.setScaleY(0.5f);
        } else {
            inactiveIndicator.animate()
                    .alpha(1f)
                    .setDuration(175)
                    .start();

            activeIndicator.animate()
                    .alpha(0f)
                    .scaleX(0.5f)
                    .scaleY(0.5f)
                    .setDuration(175)
                    .start();
        }
    }

    public void setIcons(int activeIcon, int inactiveIcon) {
        Resources r = getResources();
        activeIndicator.setImageDrawable(r.getDrawable(activeIcon));
        inactiveIndicator.setImageDrawable(r.getDrawable(inactiveIcon));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        activeIndicator = findViewById(R.id.active);
        inactiveIndicator = findViewById(R.id.inactive);
    }

}
