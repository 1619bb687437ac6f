/*
 * Starts a drag as soon as the reorder handle is pressed, with no long press needed. It also stops
 * the surrounding overscroll layout from taking over the gesture until the drag ends.
 */
package com.welrovan.ioslauncher.activity;

import android.view.MotionEvent;
import android.view.View;

public class WidgetItemTouchListener implements View.OnTouchListener {
    public final WidgetSettingActivity.WidgetAdapter adapter;
    public final WidgetSettingActivity.WidgetAdapter.WidgetViewHolder holder;

    public WidgetItemTouchListener(WidgetSettingActivity.WidgetAdapter adapter, WidgetSettingActivity.WidgetAdapter.WidgetViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // start dragging this row if the callback allows dragging
            adapter.activity.itemTouchHelper.startDrag(holder);
            // The drag callback's idle state in WidgetSettingActivity sets this flag back to
            // false.
            adapter.activity.overScrollLayout.setDisallowInterceptTouchEvent(true);
        }
        // Returning true consumes every touch on the handle, so it never reaches the row's other
        // handlers.
        return true;
    }
}
