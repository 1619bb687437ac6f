/*
 * A text view inflated from layout attributes that takes part in drops only by implementing
 * DropTarget, which declares no methods.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The drop target that removes what is dropped on it.
 */
public class DeleteDropTarget extends TextView implements DropTarget {
    public DeleteDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
