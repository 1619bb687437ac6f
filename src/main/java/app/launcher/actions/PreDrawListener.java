/*
 * A pre-draw listener that caps the chooser's width and its grid's height using sizes already
 * measured for the first frame. It removes itself so that it runs only once.
 */
package app.launcher.actions;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.ioslauncher.activity.EditAppActivity;
import com.smarttool.ioslauncher.R;

/**
 * Sizes the icon chooser once before its first draw: the layout no wider than max_width_popup and
 * the grid no taller than half the screen.
 */
public class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final EditAppActivity editActivity;
    public final View pickerLayout;
    public final RecyclerView recyclerView;

    public PreDrawListener(EditAppActivity editActivity, View pickerLayout, RecyclerView recyclerView) {
        this.editActivity = editActivity;
        this.pickerLayout = pickerLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onPreDraw() {
        // The listener removes itself before anything else, so even the resizing path below runs
        // only on the first pre-draw.
        pickerLayout.findViewById(R.id.cancel).getViewTreeObserver().removeOnPreDrawListener(this);
        int maxWidth = editActivity.getResources().getDimensionPixelOffset(R.dimen.max_width_popup);
        // Integer division: a display 2001 pixels tall gives a cap of 1000.
        int maxHeight = editActivity.getResources().getDisplayMetrics().heightPixels / 2;
        boolean resized = false;
        ViewGroup.LayoutParams layoutParams = pickerLayout.getLayoutParams();
        // Missing LayoutParams skip the width change.
        if (layoutParams != null && pickerLayout.getWidth() > maxWidth) {
            layoutParams.width = maxWidth;
            pickerLayout.setLayoutParams(layoutParams);
            resized = true;
        }
        ViewGroup.LayoutParams gridParams = recyclerView.getLayoutParams();
        // Example: with a cap of 1000, a measured grid height of 1300 becomes 1000, while a grid
        // of 800 keeps its layout params.
        if (gridParams != null && recyclerView.getHeight() > maxHeight) {
            gridParams.height = maxHeight;
            recyclerView.setLayoutParams(gridParams);
            resized = true;
        }
        // A resized frame is skipped and drawn again at the new size.
        return !resized;
    }
}
