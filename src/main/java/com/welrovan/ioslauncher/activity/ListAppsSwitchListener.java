/*
 * Handles a lock switch change by flipping the app entry's locked flag, syncing the switch with
 * it, and adding the entry to or removing it from the activity's pending lock list.
 */
package com.welrovan.ioslauncher.activity;

import com.welrovan.ioslauncher.view.SwitchIOS;

import app.model.AppEntry;

public class ListAppsSwitchListener implements SwitchIOS.CheckedChangeListener {
    public final ListAppsActivity.AppsAdapter adapter;
    public final AppEntry entry;
    public final ListAppsActivity.AppsAdapter.AppViewHolder holder;

    public ListAppsSwitchListener(ListAppsActivity.AppsAdapter adapter, AppEntry entry, ListAppsActivity.AppsAdapter.AppViewHolder holder) {
        this.adapter = adapter;
        this.entry = entry;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        // The entry's own flag is flipped rather than taken from isChecked, and the switch is then
        // set to match it.
        entry.locked = !entry.locked;
        holder.switchView.setChecked(entry.locked);
        // holdLocks, the list saved on Back, follows the entry's new state.
        if (entry.locked) {
            adapter.activity.holdLocks.add(entry);
        } else {
            adapter.activity.holdLocks.remove(entry);
        }
    }
}
