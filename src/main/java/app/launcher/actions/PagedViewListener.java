/*
 * A page-change listener for the home pager that drives the PagerIndicator.
 */
package app.launcher.actions;

import androidx.viewpager.widget.ViewPager;

import com.welrovan.ioslauncher.activity.HomeActivity;
import com.welrovan.ioslauncher.widget.PagerIndicator;

/**
 * Moves the page indicator with the pages. While the pages move it shows the page dots; a while
 * after they stop, the dots give way to the search pill.
 */
public class PagedViewListener extends ViewPager.SimpleOnPageChangeListener {
    /**
     * Milliseconds of idle time before spotlightRunnable runs; a new drag within 1500 ms cancels
     * it.
     */
    public static final long SPOTLIGHT_DELAY = 1500;

    public final HomeActivity activity;

    public PagedViewListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        indicator().setActiveMarker(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        PagerIndicator indicator = indicator();
        // Removing the callback first keeps at most one spotlightRunnable pending, so every change
        // of scroll state starts the wait again.
        indicator.removeCallbacks(indicator.spotlightRunnable);
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            indicator.postDelayed(indicator.spotlightRunnable, SPOTLIGHT_DELAY);
        } else {
            indicator.showMarkers();
        }
    }

    /**
     * Casts the activity's indicator on each call; the cast fails if that view is not a
     * PagerIndicator.
     */
    public PagerIndicator indicator() {
        return (PagerIndicator) activity.getPagerIndicator();
    }
}
