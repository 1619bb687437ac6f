/*
 * The single callback through which insettable layouts pass inset rects down the view tree.
 */
package com.android.launcher3;

import android.graphics.Rect;

/**
 * A view that lays itself out around the system bars it is given.
 */
public interface Insettable {
    void setInsets(Rect insets);
}
