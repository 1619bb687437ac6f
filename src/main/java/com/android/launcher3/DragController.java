/*
 * Remembers the source of the current drag. isDragging reports whether a drag is active, and
 * cancelDrag ends it.
 */
package com.android.launcher3;

import android.view.View;

import com.android.launcher3.dragndrop.DragOptions;

/**
 * Tracks a drag that a drag source starts. The home screen has no drop targets, so a drag ends
 * when the finger lifts and its source hears that nothing took it.
 */
public class DragController {
    public DragSource mDragSource;

    public void startDrag(View view, DragSource source, DragOptions options) {
        mDragSource = source;
    }

    public boolean isDragging() {
        return mDragSource != null;
    }

    public void cancelDrag() {
        DragSource source = mDragSource;
        // The field is cleared before the callback, so a source that checks isDragging or starts a
        // new drag inside onDropCompleted sees no stale drag. The drop is reported with no target
        // and as failed.
        mDragSource = null;
        if (source != null) {
            source.onDropCompleted(null, new DropTarget.DragObject(), false, false);
        }
    }
}
