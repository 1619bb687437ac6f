/*
 * Runs once, on the first pre-draw after registration, and narrows the view's layout width to the
 * cap only when it is currently wider.
 */
package app.launcher.actions;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.welrovan.ioslauncher.activity.LibrarySettingActivity;
import com.smarttool.ioslauncher.R;

/**
 * A ViewTreeObserver.OnPreDrawListener that constrains the view's width to
 * the max_width_popup dimension before it's drawn.
 */
public class PopupWidthLimiter implements ViewTreeObserver.OnPreDrawListener {
    public final LibrarySettingActivity activity;
    public final View view;

    public PopupWidthLimiter(LibrarySettingActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        // Unregisters itself first so it runs only once, even though the layout change below leads
        // to another layout and draw pass.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        int maxWidth = activity.getResources().getDimensionPixelOffset(R.dimen.max_width_popup);
        if (view.getWidth() <= maxWidth) {
            // Returning false skips the current frame; with the listener gone, later frames draw
            // normally.
            return false;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A view with no layout params is left at its current width.
        if(layoutParams != null){
            layoutParams.width = maxWidth;
            view.setLayoutParams(layoutParams);
        }
        return false;
    }
}
