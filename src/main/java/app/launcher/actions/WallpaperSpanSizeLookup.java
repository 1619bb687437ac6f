/*
 * A span lookup for the wallpaper grid that reads item types from WallPaperActivity.
 */
package app.launcher.actions;

import androidx.recyclerview.widget.GridLayoutManager;

import com.welrovan.ioslauncher.activity.WallPaperActivity;

/**
 * The card item (type 1) takes a whole row of the wallpaper grid; every wallpaper takes one cell.
 */
public class WallpaperSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final WallPaperActivity activity;

    public WallpaperSpanSizeLookup(WallPaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        // A position at or past the end of wallpaperItems gets one cell instead of failing the get
        // call.
        if (position < activity.wallpaperItems.size() && activity.wallpaperItems.get(position).type == 1) {
            // The span count is read on every call, so a changed column count is followed; the
            // layout manager must be a GridLayoutManager.
            return ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount();
        }
        return 1;
    }
}
