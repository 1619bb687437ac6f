/*
 * Shares FragmentWidget.closeAddWidgetsAndInsert with AddWidgetClickListener, passing null where
 * that one passes a widget.
 */
package listeners;

import android.view.MotionEvent;
import android.view.View;

import com.welrovan.ioslauncher.widget.FragmentWidget;

/**
 * Touches on the add-widget sheet outside its content (which keeps its own): a tap there closes
 * the sheet without adding a widget.
 */
public class AddWidgetsTouchListener implements View.OnTouchListener {
    public final FragmentWidget fragment;

    public AddWidgetsTouchListener(FragmentWidget fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            fragment.closeAddWidgetsAndInsert(null);
        }
        // Every event is consumed, including the down that starts the tap, so nothing behind the
        // sheet sees it.
        return true;
    }
}
