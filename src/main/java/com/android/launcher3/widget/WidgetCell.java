/*
 * Gives the picker a plain frame layout type for a widget entry, inflated from XML through the
 * two-argument constructor.
 */
package com.android.launcher3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A widget entry of a picker, holding its preview (id widget_preview).
 */
public class WidgetCell extends FrameLayout {
    public WidgetCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
