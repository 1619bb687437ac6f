/*
 * Moves the tapped app from the list this adapter shows into the other list and refreshes both
 * lists. The new visibility is saved first. Shown hidden apps go to the top of the visible list,
 * and visible apps go to the end of the hidden list.
 */
package com.welrovan.ioslauncher.activity;

import android.view.View;

import com.android.launcher3.ShortcutInfo;

/**
 * Moves one app between the hidden and visible lists, by object, out of whichever list this
 * adapter shows, and stores its new state.
 */
public class HiddenAppClickListener implements View.OnClickListener {
    public final HiddenAppActivity.HiddenAppAdapter adapter;
    public final ShortcutInfo info;
    public final int position;

    public HiddenAppClickListener(HiddenAppActivity.HiddenAppAdapter adapter, ShortcutInfo info, int position) {
        this.adapter = adapter;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The value saved is the state the app is moving to: visible when leaving the hidden list,
        // hidden otherwise.
        adapter.activity.saveVisibility(info, !adapter.showingHidden);
        if (adapter.showingHidden) {
            adapter.items.remove(info);
            adapter.activity.visibleApps.add(0, info);
            adapter.activity.visibleAdapter.notifyItemInserted(0);
            // Rows after the new first row shift down by one, so they are rebound along with it.
            adapter.activity.visibleAdapter.notifyItemRangeChanged(1, adapter.activity.visibleAdapter.getItemCount());
        } else {
            adapter.activity.hiddenApps.add(info);
            adapter.activity.visibleApps.remove(info);
            adapter.activity.hiddenAdapter.notifyItemInserted(adapter.activity.hiddenApps.size() - 1);
            adapter.activity.hiddenAdapter.notifyItemRangeChanged(0, adapter.activity.hiddenAdapter.getItemCount());
        }
        // The position was captured at bind time, so the whole list is refreshed to rebind each
        // row's listener with its current position.
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }
}
