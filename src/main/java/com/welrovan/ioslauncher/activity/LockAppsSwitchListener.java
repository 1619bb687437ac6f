package com.welrovan.ioslauncher.activity;

import android.content.Intent;

import app.common.LauncherPrefsStorage;
import app.model.AppEntry;

import com.welrovan.ioslauncher.view.SwitchIOS;

import java.util.ArrayList;

public class LockAppsSwitchListener implements SwitchIOS.CheckedChangeListener {
    public final LockAppsActivity.AppAdapter adapter;
    public final int position;

    public LockAppsSwitchListener(LockAppsActivity.AppAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        try {
            // Locks on the activity so removals from the items list happen one at a time.
            synchronized (adapter.activity) {

                // when the last item is removed, the new last item is refreshed
                boolean removingLast = position == adapter.items.size() - 1;

                // A position at or past the end skips the removal; the save below still runs.
                if (position < adapter.items.size()) {
                    adapter.items.remove(position);
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged( position, adapter.items.size() );

                    if (removingLast) {
                        adapter.notifyItemChanged(adapter.items.size() - 1);
                    }
                }

            }
        } catch (IndexOutOfBoundsException e) {
        }

        // A copy taken here on the main thread, so the save never reads the list while a later
        // switch changes it.
        final ArrayList<AppEntry> items = new ArrayList<>(adapter.items);
        adapter.activity.executor.submit(new Runnable() {
            @Override
            public void run() {
                // Saves the items left after removal. The broadcast follows the save on the same
                // thread.
                LauncherPrefsStorage.saveLockedApps(adapter.activity, items);
                adapter.activity.sendBroadcast(new Intent("RELOAD_LOCKED_APPS"));
            }
        });
    }
}
