/*
 * The callbacks a drag source answers: which drop targets it supports, its icon scale, and how a
 * finished drop turned out.
 */
package com.android.launcher3;

import android.view.View;

/**
 * A view that items can be dragged out of.
 */
public interface DragSource {
    boolean supportsDeleteDropTarget();

    boolean supportsAppInfoDropTarget();

    float getIntrinsicIconScaleFactor();

    void onDropCompleted(View target, DropTarget.DragObject d, boolean success, boolean isFlingToDelete);
}
