/*
 * A RelativeLayout that paints one anti-aliased rounded rectangle, in a stored color and alpha,
 * across its full size beneath its children. Color and alpha come from the round_back_color and
 * background_alpha attributes, defaulting to white and 1. Callers later change them through
 * setBackGroundColor, setAlphaBackground and setRadius. The corner radius starts at the _15sdp
 * dimension. The setters only store values, and the next draw uses them.
 */
package com.welrovan.ioslauncher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.android.launcher3.Utilities;
import com.smarttool.ioslauncher.R;

import app.common.BitmapBlurer;

public class DarkenRoundedBackgroundFrameLayout extends RelativeLayout {

    public int backgroundColor;


    /**
     * Attribute order fixes the TypedArray indices read in the constructor: 0 is background_alpha,
     * 1 is round_back_color, 2 is round_number and 3 is round_type.
     */
    public static final int[] ATTRS = {
            R.attr.background_alpha,
            R.attr.round_back_color,
            R.attr.round_number,
            R.attr.round_type,
    };

    public float backgroundAlpha = 1f;
    public Paint fillPaint;
    public Paint drawPaint;
    public float cornerRadius;
    public float onePixel = 0;

    public DarkenRoundedBackgroundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A view group skips onDraw unless told otherwise, and onDraw paints the rounded fill.
        setWillNotDraw(false);

        TypedArray a = getContext().obtainStyledAttributes(attrs, ATTRS);
        this.backgroundColor = a.getColor(1, Color.WHITE);
        a.getInt(3, 1);
        a.getFloat(2, 0.f);
        this.backgroundAlpha = a.getFloat(0, 1.0f);
        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setAntiAlias(true);

        this.drawPaint = new Paint();
        this.drawPaint.setStyle(Paint.Style.FILL);
        this.drawPaint.setAntiAlias(true);
        a.recycle();

        int radius = getResources().getDimensionPixelOffset(R.dimen._15sdp);
        this.cornerRadius = radius;
        Utilities.isRtl(getResources());
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The view's own background is drawn before onDraw and the children after it, so the fill
        // lands over any background and under all children.
        super.onDraw(canvas);
        drawPaint.setColor(backgroundColor);
        // Alpha is set after the color because setColor also replaces the paint's alpha with the
        // color's own. The float maps to 0..255 by truncation: 0.4 gives 102 and 0.3 gives 76.
        drawPaint.setAlpha((int) (backgroundAlpha * 255));

        Paint targetPaint = drawPaint;
        if (onePixel == 0) {
            // One dp in pixels, computed once and cached in a shared static
            float pixelSize = BitmapBlurer.oneDpInPixels;
            // A value of -1 in the shared static means no view has computed it yet. The first view
            // to draw stores it for all the others.
            if (pixelSize == -1) {
                pixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                        getContext().getResources().getDisplayMetrics());
                BitmapBlurer.oneDpInPixels = pixelSize;
            }
            onePixel = pixelSize;
        }
        float rx = cornerRadius;
        float ry = cornerRadius;
        float w = getWidth();
        float h = getHeight();
        // Fills the full width and height, so the rounded shape always tracks the current size.
        canvas.drawRoundRect(0, 0, w, h, rx, ry, targetPaint);
    }

    public void setAlphaBackground(float alpha) {
        this.backgroundAlpha = alpha;
    }

    public void setBackGroundColor(int color){
        this.backgroundColor = color;
    }

    public void setRadius(float radius) {
        this.cornerRadius = radius;
    }
}
