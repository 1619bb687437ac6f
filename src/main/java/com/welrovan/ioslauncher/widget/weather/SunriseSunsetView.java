/*
 * Draws a day-curve widget: a horizontal line at mid-height, a sine curve across the full width,
 * and a sun circle placed on that curve. onSizeChanged stores the size and sizes the curve stroke.
 * setSunriseSunsetTime stores the time, chooses the dim circle style and triggers a redraw. A time
 * from 0 to 1 gives a large filled white sun; any other value gives a smaller translucent circle.
 * Before the first onSizeChanged the width and height are 0, so the loop draws no curve segments.
 */
package com.welrovan.ioslauncher.widget.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class  SunriseSunsetView extends View {
    public int viewWidth;
    public int viewHeight;
    public float sunTime;
    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint horizonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint sunPaint;
    public final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SunriseSunsetView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        arcPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        horizonPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        horizonPaint.setColor(0xffffffff);
        horizonPaint.setStrokeWidth(2f);
        dimPaint.setColor(0x80FFFFFF);
        dimPaint.setStrokeWidth(2f);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final float centerY = viewHeight / 2.f;
        // Amplitude of the wave, from an integer division of the height.
        final float deltaY = viewHeight / 3;

        // Horizon.
        canvas.drawLine(0, centerY, viewWidth, centerY, horizonPaint);

        // Sine wave drawn in segments of 3 pixels.
        for (int i = 0; i < viewWidth; i += 3) {
            int rootX = i;
            // The x value is shifted by width/1.32 and scaled by 6.2/width, so the full width
            // spans about 6.2 radians, nearly one period. With width 300, x=0 gives about -4.70
            // rad, sin ≈ 1, which is the lowest point; x≈227 gives 0, which lies on the horizon.
            int rootY = (int) (centerY + deltaY * (float) Math.sin((rootX - viewWidth / 1.32f) / viewWidth * 6.2));

            int nextRootX = i + 3;
            int nextRootY = (int) (centerY + deltaY * (float) Math.sin((nextRootX - viewWidth / 1.32f) / viewWidth * 6.2));
            // Canvas y grows downward, so a segment with either end at or below the horizon is
            // drawn dark.
            if (rootY >= centerY || nextRootY >= centerY) {
                arcPaint.setColor(0x80000000); // Below the horizon.
            } else {
                arcPaint.setColor(0x80FFFFFF); // Above the horizon.
            }
            canvas.drawLine(rootX, rootY, nextRootX, nextRootY, arcPaint);
        }

        // Sun position on the wave.
        int sunX = (int) (sunTime * viewWidth / 2f + viewWidth / 4);
        // Uses the same formula as the curve so that the sun sits on it. With width 300 and
        // sunTime 0.5, sunX is 225, the argument is about -0.047, and the sun lies just above the
        // horizon.
        int sunY = (int) (centerY + deltaY * (float) Math.sin((sunX - viewWidth / 1.32f) / viewWidth * 6.2));

        try {
            // With height 90 the dim circle has radius 2 and the full sun has radius 6.
            if (sunTime < 0 || sunTime > 1) {
                // Dim the sun, because it's beyond the horizon.
                canvas.drawCircle(sunX, sunY, viewHeight / 18f / 2.5f, dimPaint);
            } else {
                if (null == sunPaint) {
                    sunPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                }
                sunPaint.setColor(0xffffffff);
                sunPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawCircle(sunX, sunY, viewHeight / 6f / 2.5f, sunPaint);
            }
        } catch (Throwable e) {
            // If drawing throws, a larger dim circle of radius height/18 is drawn instead.
            canvas.drawCircle(sunX, sunY, viewHeight / 18f, dimPaint);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The stroke is recomputed on every resize; for example, a height of 100 gives 4 px.
        arcPaint.setStrokeWidth(viewHeight / 25f);
    }

    public void setSunriseSunsetTime(float sunriseSunsetTime) {
        sunTime = sunriseSunsetTime;

        // The dim paint is outlined only when the sun is out of range, so the style follows the
        // latest time that was set.
        dimPaint.setStyle(sunTime < 0 || sunTime > 1 ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);

        invalidate();
    }
}
