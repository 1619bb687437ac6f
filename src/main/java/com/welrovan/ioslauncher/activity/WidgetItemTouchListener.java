package com.welrovan.ioslauncher.activity;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.m_2;

/**
 * Starts a drag on touch-down of a row's reorder handle, so rows are reordered only through the
 * handle.
 */
public class WidgetItemTouchListener implements View.OnTouchListener {
    public final WidgetSettingActivity.WidgetAdapter adapter;
    public final com.welrovan.ioslauncher.activity.WidgetSettingActivity.WidgetAdapter.WidgetViewHolder holder;

    public WidgetItemTouchListener(WidgetSettingActivity.WidgetAdapter adapter, WidgetSettingActivity.WidgetAdapter.WidgetViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // start dragging this row if the callback allows dragging
            m_2 touchHelper = adapter.activity.itemTouchHelper;
            RecyclerView.b0_2 viewHolder = holder;
            // Bits 16–23 of the movement flags must be non-zero. The activity's 196611 is 0x30003,
            // whose masked part is 0x30000.
            if ((touchHelper.v.d(touchHelper.A, viewHolder) & 0xff0000) == 0) {
                Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
            } else if (viewHolder.itemView.getParent() == touchHelper.A) {
                VelocityTracker tracker = touchHelper.C;
                if (tracker != null) {
                    // The old tracker is recycled before a new one is obtained, so it goes back to
                    // the system pool.
                    tracker.recycle();
                }
                touchHelper.C = VelocityTracker.obtain();
                touchHelper.r = 0.0F;
                touchHelper.q = 0.0F;
                touchHelper.m(viewHolder, 2);
            } else {
                Log.e("ItemTouchHelper", "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
            }
            // Set even when the drag is refused. The activity clears it when the row returns to
            // actionState 0.
            adapter.activity.overScrollLayout.setDisallowInterceptTouchEvent(true);
        }
        // Consumes every event on the handle, so the handle never also gets a click.
        return true;
    }
}
