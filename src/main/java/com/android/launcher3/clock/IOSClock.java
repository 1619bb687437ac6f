/*
 * Draws an analogue clock face with twelve tick marks and hour, minute and second hands set from
 * the current time. Each draw schedules run for the next whole second, and run invalidates, which
 * draws and schedules again. The loop keeps going only while a callback is attached to carry the
 * schedule.
 */
package com.android.launcher3.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.util.Calendar;

/**
 * A live analogue clock face showing the current time; it redraws itself every second while a
 * view shows it.
 */
public class IOSClock extends Drawable implements Runnable {
    public final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IOSClock(Context context) {
        facePaint.setColor(Color.WHITE);
        handPaint.setColor(Color.BLACK);
        handPaint.setStrokeCap(Paint.Cap.ROUND);
        secondPaint.setColor(0xFFFF9500);
        secondPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        // The face fills the shorter side, and every stroke width and hand length scales with r.
        float r = Math.min(b.width(), b.height()) / 2f;
        canvas.drawCircle(cx, cy, r, facePaint);
        handPaint.setStrokeWidth(r * 0.04f);
        for (int i = 0; i < 12; i++) {
            // Each hour mark is π/6, or 30 degrees. x uses sin and y uses minus cos, so angle 0
            // points up and angles turn clockwise on a screen whose y grows downward.
            double a = Math.PI * i / 6;
            canvas.drawLine(cx + (float) Math.sin(a) * r * 0.8f, cy - (float) Math.cos(a) * r * 0.8f,
                    cx + (float) Math.sin(a) * r * 0.9f, cy - (float) Math.cos(a) * r * 0.9f, handPaint);
        }
        Calendar now = Calendar.getInstance();
        float seconds = now.get(Calendar.SECOND);
        float minutes = now.get(Calendar.MINUTE) + seconds / 60f;
        // Calendar.HOUR runs from 0 to 11, and the added fractions move the hands between marks:
        // at 3:30:00, hours is 3.5, a turn of about 0.29.
        float hours = now.get(Calendar.HOUR) + minutes / 60f;
        handPaint.setStrokeWidth(r * 0.08f);
        drawHand(canvas, cx, cy, hours / 12f, r * 0.5f, handPaint);
        handPaint.setStrokeWidth(r * 0.06f);
        drawHand(canvas, cx, cy, minutes / 60f, r * 0.72f, handPaint);
        secondPaint.setStrokeWidth(r * 0.03f);
        drawHand(canvas, cx, cy, seconds / 60f, r * 0.8f, secondPaint);
        canvas.drawCircle(cx, cy, r * 0.06f, secondPaint);
        // Removing the pending tick first keeps a single callback queued even when something else
        // triggers a redraw.
        unscheduleSelf(this);
        // The delay reaches the next wall-clock second: at 678 ms past a second it is 322 ms.
        scheduleSelf(this, SystemClock.uptimeMillis() + 1000 - System.currentTimeMillis() % 1000);
    }

    public void drawHand(Canvas canvas, float cx, float cy, float turn, float length, Paint paint) {
        // turn is a fraction of a full circle, so 0.25 points to 3 o'clock.
        double a = 2 * Math.PI * turn;
        canvas.drawLine(cx, cy, cx + (float) Math.sin(a) * length, cy - (float) Math.cos(a) * length, paint);
    }

    @Override
    public void run() {
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        facePaint.setAlpha(alpha);
        handPaint.setAlpha(alpha);
        secondPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        facePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The round face leaves the corners transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
