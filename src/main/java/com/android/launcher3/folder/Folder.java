/*
 * A frame layout that is also a DropTarget, with the standard constructor used when a layout file
 * inflates it.
 */
package com.android.launcher3.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.launcher3.DropTarget;

/**
 * An open folder, a drop target for the items dragged into it.
 */
public class Folder extends FrameLayout implements DropTarget {
    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
