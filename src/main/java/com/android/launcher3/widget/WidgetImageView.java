/*
 * Shows a widget preview and reports both its bitmap and where that bitmap lands inside the view.
 */
package com.android.launcher3.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A widget preview image.
 */
public class WidgetImageView extends ImageView {
    public WidgetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getBitmap() {
        Drawable d = getDrawable();
        // Returns null when the drawable is absent or is not a BitmapDrawable.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /**
     * Where the preview is drawn inside this view.
     */
    public Rect getBitmapBounds() {
        Drawable d = getDrawable();
        // The drawable's bounds go through the image matrix and are then shifted by the padding,
        // since the matrix works inside the content area; with no drawable an empty rect is
        // mapped, giving a point.
        RectF bounds = new RectF(d == null ? new Rect() : d.getBounds());
        getImageMatrix().mapRect(bounds);
        bounds.offset(getPaddingLeft(), getPaddingTop());
        Rect out = new Rect();
        // Each edge rounds to the nearest integer, so 10.5 becomes 11.
        bounds.round(out);
        return out;
    }
}
