/*
 * Builds the home-screen pages from a list of apps and shows them through its own pager adapter.
 * bindItems clears mPages and mIcons, fills one grid per page with icons the launcher creates, and
 * may append the library page. It then refreshes the adapter, clamps the current page and resyncs
 * the indicator. A scroll-state listener keeps mIsSwitchingState current.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.common.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of app icons, each a grid of the profile's rows and columns filled in order.
 */
public class Workspace extends PagedView {
    /** True while the pages are being swiped or are settling. */
    public boolean mIsSwitchingState;
    public final ArrayList<View> mPages = new ArrayList<>();
    /**
     * Every icon on every page, in the order of the bound items.
     */
    public final ArrayList<BubbleTextView> mIcons = new ArrayList<>();

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so identity is the
                // match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = mPages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // A page dropped by a rebuild reports POSITION_NONE, so the pager removes it after
                // notifyDataSetChanged; a page that is kept reports its new index.
                int index = mPages.indexOf(object);
                return index < 0 ? POSITION_NONE : index;
            }
        });
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                mIsSwitchingState = state != SCROLL_STATE_IDLE;
            }
        });
    }

    public void setPagedViewListener(ViewPager.OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    /**
     * Lays the apps out page by page, left to right and top to bottom; there is always a page. The
     * App Library page comes last while its setting is on.
     */
    public void bindItems(List<ShortcutInfo> items, Launcher launcher) {
        InvariantDeviceProfile idp = LauncherAppState.getIDP(getContext());
        // perPage items fill one page; a 4 by 5 grid holds 20.
        int perPage = idp.numRows * idp.numColumns;
        mPages.clear();
        mIcons.clear();
        // The start == 0 check makes an empty list still produce one page. With 20 per page and 45
        // items, start takes 0, 20 and 40: three pages, the last holding 5 icons and 15 blank
        // cells.
        for (int start = 0; start == 0 || start < items.size(); start += perPage) {
            LinearLayout page = new LinearLayout(getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            for (int r = 0; r < idp.numRows; r++) {
                LinearLayout row = new LinearLayout(getContext());
                // A height of 0 with weight 1 splits the page height equally among the rows.
                page.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
                for (int col = 0; col < idp.numColumns; col++) {
                    int i = start + r * idp.numColumns + col;
                    View cell;
                    if (i < items.size()) {
                        BubbleTextView icon = launcher.createShortcut(items.get(i), true);
                        mIcons.add(icon);
                        cell = icon;
                    } else {
                        // A blank cell keeps its weight, so icons on a short last page stay in
                        // their grid columns.
                        cell = new View(getContext());
                    }
                    row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
                }
            }
            mPages.add(page);
        }
        if (AppPreferences.getInstance(getContext()).isShowLibraryApp()) {
            mPages.add(launcher.createLibraryPage());
        }
        getAdapter().notifyDataSetChanged();
        // After a rebuild with fewer pages the current page can lie past the end; it moves to the
        // last page without animation.
        if (getCurrentItem() >= mPages.size()) {
            setCurrentItem(mPages.size() - 1, false);
        }
        updatePageIndicator();
    }
}
