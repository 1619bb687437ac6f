/*
 * A ViewPager that takes its page count from its adapter and keeps an optional PagerIndicator in
 * step through updatePageIndicator, which is run after the pages change.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welrovan.ioslauncher.widget.PagerIndicator;

/**
 * Horizontally swiped pages, with a page indicator that shows one marker per page.
 */
public class PagedView extends ViewPager {
    public PagerIndicator mPageIndicator;

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentPage() {
        return getCurrentItem();
    }

    public int getPageCount() {
        PagerAdapter adapter = getAdapter();
        // With no adapter there are no pages.
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Gives the indicator as many markers as there are pages and marks the current one.
     */
    public void updatePageIndicator() {
        PagerIndicator indicator = mPageIndicator;
        if (indicator == null) return;
        // Markers are added at the end and removed from the end: with 3 markers and 5 pages,
        // markers 3 and 4 are added, and with 0 pages every marker is removed.
        while (indicator.markers.size() < getPageCount()) {
            indicator.addMarker(indicator.markers.size(), new PagerIndicator.IndicatorStyle(), false);
        }
        while (indicator.markers.size() > getPageCount()) {
            indicator.removeMarker(indicator.markers.size() - 1, false);
        }
        indicator.setActiveMarker(getCurrentPage());
    }
}
