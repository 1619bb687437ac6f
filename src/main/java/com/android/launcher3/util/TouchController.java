/*
 * Declares the single callback through which each motion event reaches a controller.
 */
package com.android.launcher3.util;

import android.view.MotionEvent;

/**
 * Takes over a touch stream that the drag layer hands to it.
 */
public interface TouchController {
    boolean onControllerTouchEvent(MotionEvent ev);
}
