/*
 * Exercises the widget picker, whose chosen and unchosen lists load after setup. The first test
 * removes a chosen widget, adds the unchosen one, drags a row by its handle and checks the order
 * saved once the screen stops. The second checks that stopping with no change writes nothing.
 * Saving runs on the activity's executor, so each test shuts it down and waits before reading what
 * was stored.
 */
package com.welrovan.ioslauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.smarttool.ioslauncher.R;

import app.common.IconResolver;
import app.model.WidgetSettingItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WidgetSettingActivityTest {

    static List<Integer> ids(List<WidgetSettingItem> widgets) {
        List<Integer> ids = new ArrayList<>();
        for (WidgetSettingItem widget : widgets) {
            ids.add(widget.id);
        }
        return ids;
    }

    static void settle(WidgetSettingActivity screen) throws InterruptedException {
        // Polls up to 40 times at 50 ms, pumping the looper, until the chosen list is filled.
        for (int i = 0; i < 40 && screen.chosenWidgets.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and metaState is 0; recycling after dispatch
        // returns the event to the pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void removingAddingAndDraggingAreSavedForTheWidgetPage() throws Exception {
        ActivityController<WidgetSettingActivity> controller = Robolectric.buildActivity(WidgetSettingActivity.class).setup();
        WidgetSettingActivity screen = controller.get();
        settle(screen);
        shadowOf(Looper.getMainLooper()).idle();
        // The default chosen order is 1, 3, 2, 5, 4, with 6 as the only unchosen widget.
        assertEquals(List.of(1, 3, 2, 5, 4), ids(screen.chosenWidgets));
        assertEquals(List.of(6), ids(screen.unchosenWidgets));

        row(screen.chooseList, 0).findViewById(R.id.remove_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 of the unchosen list is widget 6 even after 1 was removed, since 6 is what lands
        // at the end of the chosen list.
        row(screen.appsList, 0).findViewById(R.id.remove_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(3, 2, 5, 4, 6), ids(screen.chosenWidgets));

        // drag the first row's handle one row down
        int height = row(screen.chooseList, 0).getHeight();
        View handle = row(screen.chooseList, 0).findViewById(R.id.ivReorder);
        // x is the handle's horizontal centre, and the drag starts at the vertical middle of row
        // 0.
        float x = (handle.getLeft() + handle.getRight()) / 2f;
        touch(screen.chooseList, MotionEvent.ACTION_DOWN, x, height / 2f);
        for (int step = 1; step <= 10; step++) {
            // Ten moves of an eighth of a row each carry the finger 1.25 rows down, from 0.5 to
            // 1.75 row heights, idling between steps so the list reacts to each one; the up event
            // lands at the same 1.75.
            touch(screen.chooseList, MotionEvent.ACTION_MOVE, x, height / 2f + step * height / 8f);
            shadowOf(Looper.getMainLooper()).idle();
        }
        touch(screen.chooseList, MotionEvent.ACTION_UP, x, height * 1.75f);
        shadowOf(Looper.getMainLooper()).idle();
        // Widget 3 was at row 0 and 2 at row 1, so moving one row down swaps them.
        assertEquals(List.of(2, 3, 5, 4, 6), ids(screen.chosenWidgets));

        controller.pause().stop();
        // Shutting the executor and waiting up to five seconds lets any write queued by the pause
        // and stop finish before the preference is read.
        screen.executor.shutdown();
        assertTrue(screen.executor.awaitTermination(5, TimeUnit.SECONDS));
        // The order read back from storage must equal the in-memory order.
        assertEquals(List.of(2, 3, 5, 4, 6), IconResolver.loadWidgetIds(screen));
    }

    @Test
    public void leavingUnchangedSavesNothing() throws Exception {
        ActivityController<WidgetSettingActivity> controller = Robolectric.buildActivity(WidgetSettingActivity.class).setup();
        settle(controller.get());
        controller.pause().stop();
        controller.get().executor.shutdown();
        controller.get().executor.awaitTermination(5, TimeUnit.SECONDS);
        // A null under widgets_key means the unchanged screen stored no list at all.
        assertNull(controller.get().getSharedPreferences("widget", 0).getString("widgets_key", null));
    }
}
