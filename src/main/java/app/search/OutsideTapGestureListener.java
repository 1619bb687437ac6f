/*
 * Closes the search when a single tap lands below a given view on screen. The gesture callbacks
 * other than single tap up do nothing and return false; only onSingleTapUp checks the tap position
 * and broadcasts the close-search action.
 */
package app.search;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.welrovan.ioslauncher.fragment.SearchFullScreenDialog;

public class OutsideTapGestureListener implements GestureDetector.OnGestureListener {

    public final SearchFullScreenDialog dialog;
    public final View view;

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // Raw coordinates are screen-based, so they are compared with the view's on-screen
        // position rather than its local bounds; e.g. top at 200 and height 600 gives a bottom
        // edge of 800, so rawY 850 closes and rawY 700 does not.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // a tap below the view closes the search
            if (motionEvent.getRawY() > location[1] + view.getHeight()) {
                Intent intent = new Intent("com.smarttool.ioslauncher.close_searchview_action");
                dialog.getContext().sendBroadcast(intent);
            }
        }
        // Returns false even after broadcasting, so the tap is never reported as consumed.
        return false;
    }

    public OutsideTapGestureListener(SearchFullScreenDialog fullScreenDialog, final View view) {
        this.dialog = fullScreenDialog;
        this.view = view;
    }
}
