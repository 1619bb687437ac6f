/*
 * Binds a list of shortcuts into an evenly divided row, and lets the widget page hide or show the
 * dock's backing panel. bindItems rebuilds the row from scratch each time and keeps mIcons in the
 * same order as the child views.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.smarttool.ioslauncher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dock: one row of icons without labels over a blurred panel (hotseat_background).
 */
public class Hotseat extends FrameLayout {
    public LinearLayout mContent;
    public View mBackground;
    public final ArrayList<BubbleTextView> mIcons = new ArrayList<>();

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mContent = findViewById(R.id.hotseat_content);
        mBackground = findViewById(R.id.hotseat_background);
    }

    public void bindItems(List<ShortcutInfo> items, Launcher launcher) {
        // Both the views and mIcons are cleared first, so a rebind never stacks duplicates.
        mContent.removeAllViews();
        mIcons.clear();
        for (ShortcutInfo info : items) {
            BubbleTextView icon = launcher.createShortcut(info, false);
            mIcons.add(icon);
            // Width 0 with weight 1 gives every icon an equal share: four items on a 1080 px row
            // get 270 px each.
            mContent.addView(icon, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /**
     * Hides the dock's own panel while the blurred screen behind the widget page shows.
     */
    public void setBackgroundTransparent(boolean transparent) {
        // INVISIBLE rather than GONE keeps the panel's space, so the dock's layout does not shift.
        mBackground.setVisibility(transparent ? INVISIBLE : VISIBLE);
    }
}
