/*
 * Begins a drag of the held view by handing it, with the drag source and options, to the drag
 * controller of the launcher that owns the view's context.
 */
package com.android.launcher3.widget;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.android.launcher3.DragSource;
import com.android.launcher3.Launcher;
import com.android.launcher3.dragndrop.DragOptions;

/**
 * Starts the drag of a widget that is not placed yet, from its picker view.
 */
public class PendingItemDragHelper {
    public final View mView;

    public PendingItemDragHelper(View view) {
        mView = view;
    }

    public void startDrag(Rect previewBounds, int previewBitmapWidth, int previewViewWidth,
                          Point screenPos, DragSource source, DragOptions options) {
        // The launcher is looked up from the view's context on each call rather than stored.
        Launcher.getLauncher(mView.getContext()).mDragController.startDrag(mView, source, options);
    }
}
