/*
 * Stores the latest insets and pushes a copy to each Insettable child, both when the insets change
 * and whenever a child is added.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout that hands the system-bar insets on to its Insettable children, also to those
 * added later.
 */
public class InsettableFrameLayout extends FrameLayout implements Insettable {
    public final Rect mInsets = new Rect();

    public InsettableFrameLayout(Context context) {
        super(context);
    }

    public InsettableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setInsets(Rect insets) {
        // The stored rect is reused for children that onViewAdded attaches later.
        mInsets.set(insets);
        for (int i = 0; i < getChildCount(); i++) {
            applyInsets(getChildAt(i));
        }
    }

    public void applyInsets(View child) {
        // Each child gets its own copy, so a child that edits its rect cannot change the stored
        // insets or its siblings' insets.
        if (child instanceof Insettable) {
            ((Insettable) child).setInsets(new Rect(mInsets));
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // A child added before any insets arrive gets an empty rect.
        applyInsets(child);
    }
}
