/*
 * Makes a tap anywhere on an app row act like a tap on that row's switch.
 */
package com.welrovan.ioslauncher.activity;

import android.view.View;

public class ListAppsClickListener implements View.OnClickListener {
    public final ListAppsActivity.AppsAdapter.AppViewHolder holder;

    public ListAppsClickListener(ListAppsActivity.AppsAdapter appsAdapter, ListAppsActivity.AppsAdapter.AppViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The click is forwarded to the switch's own handler, so row taps and switch taps run the
        // same toggle path.
        holder.switchView.onClick(v);
    }
}
