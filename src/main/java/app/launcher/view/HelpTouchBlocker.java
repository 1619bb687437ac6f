package app.launcher.view;

import android.view.MotionEvent;
import android.view.View;

import com.welrovan.ioslauncher.view.HelpView;

public class HelpTouchBlocker implements View.OnTouchListener {

    /**
     * The HelpView argument is not kept; the listener needs no state.
     */
    public HelpTouchBlocker(HelpView helpView)
    {

    }

    /**
     * Consumes every touch event so nothing underneath receives it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

}
