/*
 * Moves a widget between the chosen and unchosen lists when its row icon is tapped. Both lists
 * belong to the activity and are shared by reference with their adapters.
 */
package com.welrovan.ioslauncher.activity;

import android.view.View;

import app.model.WidgetSettingItem;

public class WidgetItemClickListener implements View.OnClickListener {
    public final WidgetSettingActivity.WidgetAdapter adapter;
    public final WidgetSettingItem item;
    public final int position;

    public WidgetItemClickListener(WidgetSettingActivity.WidgetAdapter adapter, WidgetSettingItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // In the editable (chosen) list the tap removes the widget, and it is appended to the
        // unchosen list. In the other list the tap adds it to the end of the chosen list.
        if (adapter.editable) {
            adapter.items.remove(item);
            adapter.activity.unchosenWidgets.add(item);
            adapter.activity.appsAdapter.notifyItemInserted(adapter.activity.unchosenWidgets.size() - 1);
            adapter.activity.appsAdapter.notifyItemRangeChanged( 0, adapter.activity.appsAdapter.getItemCount() );
        } else {
            adapter.activity.chosenWidgets.add(item);
            adapter.activity.unchosenWidgets.remove(item);
            adapter.activity.chooseAdapter.notifyItemInserted(adapter.activity.chosenWidgets.size() - 1);
            adapter.activity.chooseAdapter.notifyItemRangeChanged( 0, adapter.activity.chooseAdapter.getItemCount() );
        }
        // The position was captured at bind time, so every row is rebound to keep each listener's
        // position current.
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged( 0, adapter.getItemCount() );
    }
}
