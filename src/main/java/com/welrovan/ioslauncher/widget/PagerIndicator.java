/*
 * Shows a row of page markers for a PagedView, attaching only a window of at most maxVisible
 * markers around the active page and growing the active one to full size while the others fade to
 * inactive. The markers list holds every marker in page order, while the view's children hold only
 * the attached window; visibleRange remembers that window so updateVisibleMarkers can tell a shift
 * from a plain page change. addMarker, removeMarker and setActiveMarker all go through
 * updateVisibleMarkers, and SpotlightRunnable and showMarkers swap the markers for a search
 * spotlight label.
 */
package com.welrovan.ioslauncher.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;

import com.android.launcher3.PagedView;
import com.welrovan.ioslauncher.view.TextViewCustom;
import com.smarttool.ioslauncher.R;

import java.util.ArrayList;

import app.common.AppPreferences;
import app.common.IconResolver;

public final class PagerIndicator extends LinearLayout {
    public Paint paint;
    public TextViewCustom searchSpotlight;
    /**
     * Start (inclusive) and end (exclusive) indices into markers of the window attached by the
     * last updateVisibleMarkers call.
     */
    public int[] visibleRange = new int[2];
    public ArrayList<PageIndicatorMarker> markers = new ArrayList<>();
    public int activeMarker;
    public int bottomPosition;
    public LayoutInflater inflater;
    public int maxVisible;
    public final SpotlightRunnable spotlightRunnable = new SpotlightRunnable();

    public void removeMarker(int index, boolean animate) {
        if (markers.size() > 0) {
            // Out-of-range indices are clamped: with three markers, index 7 removes the last one.
            // The removed view stays a child until updateVisibleMarkers gets -1 from indexOf,
            // which is below any start index, and detaches it.
            markers.remove(Math.max(0, Math.min(markers.size() - 1, index)));
            updateVisibleMarkers(activeMarker, animate);
        }
    }

    public class SpotlightRunnable implements Runnable {
        @Override
        public final void run() {
            // Hides every marker and fades the spotlight label in over 668 ms; any exception
            // thrown here is caught and dropped.
            try {
                for (PageIndicatorMarker indicator : markers) {
                    if (indicator != null) {
                        indicator.setVisibility(GONE);
                    }
                }
                if (searchSpotlight != null) {
                    searchSpotlight.setVisibility(VISIBLE);
                    searchSpotlight.animate().
                            alpha(1f)
                            .setDuration(668)
                            .start();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    public int getBottomPosition() {
        return bottomPosition;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        bottomPosition = b;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        if (child instanceof TextViewCustom) {
            // The spotlight is looked up by id whenever a TextViewCustom child is added, so it is
            // set once that child is attached.
            searchSpotlight = findViewById(R.id.search_spotlight);
        }
    }

    public final void setPageView(PagedView pagedView) {
        pagedView.mPageIndicator = this;
        pagedView.updatePageIndicator();
    }

    /**
     * Inflates a marker with the style's icon (dimmed by its layout when inactive) at index.
     */
    public void addMarker(int index, IndicatorStyle style, boolean animate) {
        PageIndicatorMarker marker = (PageIndicatorMarker) inflater.inflate(R.layout.page_indicator_marker, this, false);
        marker.setIcons(style.iconRes, style.iconRes);
        markers.add(index, marker);
        updateVisibleMarkers(activeMarker, animate);
    }

    public void setActiveMarker(int index) {
        activeMarker = index;

        updateVisibleMarkers(index, false);
    }

    public static class IndicatorStyle {
        public int iconRes;

        public IndicatorStyle() {
            iconRes = R.drawable.ic_indicator_default;
        }

        public IndicatorStyle(int type, int iconRes) {
            this.iconRes = iconRes;
        }
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Markers default to a 15-wide window, child add and remove transitions last 175 ms, and
        // the background follows the dark-mode preference, which is read only here at
        // construction.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(IconResolver.dpToPx(4f));
        paint.setAntiAlias(true);

        maxVisible = 15;
        inflater = LayoutInflater.from(context);
        setLayoutTransition(new LayoutTransition());
        getLayoutTransition().setDuration(175);
        boolean isDarkMode = AppPreferences.getInstance(context).isDarkMode();
        setBackgroundResource(isDarkMode ? R.drawable.home_indicator_background_dark : R.drawable.home_indicator_background);
    }

    public void updateVisibleMarkers(int index, boolean animate) {
        int maxVisibleMarkers = Math.min(markers.size(), maxVisible);

        // A negative index only logs a stack trace; the window then starts at 0 and no marker
        // matches index, so every attached marker shows inactive.
        if (index < 0) {
            new Throwable().printStackTrace();
        }

        // Only a window of at most maxVisible markers around the active page is attached
        int startIndex = Math.max(0, index - maxVisibleMarkers / 2);
        int endIndex = Math.min(markers.size(), startIndex + maxVisibleMarkers);
        int finalVisible = Math.min(markers.size(), maxVisibleMarkers);
        // Recomputing start from end keeps the window full near the tail: with 20 markers,
        // maxVisible 15 and index 18, start is 11 and end 20, then start becomes 20 - 15 = 5, so
        // markers 5 to 19 stay attached.
        startIndex = endIndex - finalVisible;
        // True when the window shifted, and on the first call with any markers since visibleRange
        // starts at 0,0; marker states are then snapped instead of animated.
        boolean needsUpdate = visibleRange[0] != startIndex || visibleRange[1] != endIndex;

        // Layout transitions are switched off only for this pass and switched back on at the end,
        // so views added or removed here appear without animation.
        if (!animate) {
            LayoutTransition transition = getLayoutTransition();

            transition.disableTransitionType(LayoutTransition.APPEARING);
            transition.disableTransitionType(LayoutTransition.DISAPPEARING);
            transition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
            transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        }
        // Walks children backwards so removing one does not shift those still to be visited;
        // non-marker children such as the spotlight are left in place.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (!(getChildAt(i) instanceof PageIndicatorMarker)) continue;
            PageIndicatorMarker indicator = (PageIndicatorMarker) getChildAt(i);
            int markerIndex = markers.indexOf(indicator);

            if (markerIndex < startIndex || markerIndex >= endIndex) {
                removeView(indicator);
            }
        }
        for (int i = 0; i < markers.size(); i++) {
            PageIndicatorMarker marker = markers.get(i);

            if (i >= startIndex && i < endIndex) {
                if (indexOfChild(marker) < 0) {
                    // Inserts at the marker's offset within the window to keep children in page
                    // order.
                    addView(marker, i - startIndex);
                }

                if (i == index) {
                    ViewPropertyAnimator activeAnimator = marker.activeIndicator.animate();

                    if (needsUpdate) {
                        activeAnimator.cancel();

                        marker.activeIndicator.setAlpha(1f);
                        marker.activeIndicator.setScaleX(1);
                        marker.activeIndicator.setScaleY(1);

                        marker.inactiveIndicator.animate().cancel();
                        marker.inactiveIndicator.setAlpha(0f);
                    } else {
                        activeAnimator.alpha(1f)
                                .scaleX(1)
                                .scaleY(1)
                                .setDuration(175)
                                .start();

                        marker.inactiveIndicator.animate()
                                .alpha(0f)
                                .setDuration(175)
                                .start();
                    }
                } else {
                    marker.showInactive(needsUpdate);
                }
            } else {
                // Markers outside the window are reset at once so they are already inactive if
                // attached again later.
                marker.showInactive(true);
            }
        }

        if (!animate) {
            LayoutTransition transition = getLayoutTransition();

            transition.enableTransitionType(LayoutTransition.APPEARING);
            transition.enableTransitionType(LayoutTransition.DISAPPEARING);
            transition.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
            transition.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        }

        visibleRange[0] = startIndex;
        visibleRange[1] = endIndex;
    }

    public final void showMarkers() {
        // Removing any pending spotlightRunnable first means a queued run cannot hide the markers
        // again right after they are restored.
        if (searchSpotlight != null) {
            searchSpotlight.setVisibility(GONE);
            searchSpotlight.setAlpha(0.0f);
            removeCallbacks(spotlightRunnable);
        }
        for (PageIndicatorMarker indicator : markers) {
            if (indicator != null) {
                indicator.setVisibility(VISIBLE);
            }
        }
    }
}
