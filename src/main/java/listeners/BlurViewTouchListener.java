/*
 * Hands every event on the strip straight to the fragment's RecyclerView, which then scrolls as if
 * it were touched itself.
 */
package listeners;

import android.view.MotionEvent;
import android.view.View;

import com.welrovan.ioslauncher.widget.FragmentWidget;

/**
 * The blurred strip over the top of the widget list: a drag on it scrolls the list, while the
 * widgets scrolled under it take no taps.
 */
public class BlurViewTouchListener implements View.OnTouchListener {
    public final FragmentWidget fragment;

    public BlurViewTouchListener(FragmentWidget fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Events go to the RecyclerView's own onTouchEvent, not dispatchTouchEvent, so its
        // children never get them.
        fragment.recyclerView.onTouchEvent(event);
        return true;
    }
}
