/*
 * Groups drop-related types; here it holds only the per-drag DragObject state.
 */
package com.android.launcher3;

/**
 * A view that dragged items can be dropped on.
 */
public interface DropTarget {

    /**
     * The state of one drag as its source sees it when the drop completes.
     */
    class DragObject {
        public boolean deferDragViewCleanupPostAnimation = true;
    }
}
