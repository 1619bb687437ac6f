/*
 * setWind turns a compass-point abbreviation into an angle and asks for a redraw. onDraw sizes
 * everything from the smaller half-side of the view and draws the ring, the N mark and the speed,
 * plus the rotated needle when the angle is valid. One Paint is reused, so each drawing step sets
 * its own style and size again.
 */
package com.welrovan.ioslauncher.widget.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * A compass dial with a needle pointing to the wind's compass point and the speed (km/h) in the
 * middle.
 */
public class WindCompassView extends View {
    private static final String[] DIRECTIONS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 keeps the needle hidden until setWind gives a valid angle.
     */
    private float degrees = -1;
    private int speed;

    public WindCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * A direction that is no compass point hides the needle.
     */
    public void setWind(double windSpeed, String windDirection) {
        // The cast drops the fraction, so 12.9 km/h shows as 12.
        speed = (int) windSpeed;
        // The 16 points are 22.5 degrees apart: "ESE" at index 6 gives 135; an unknown or null
        // direction gives indexOf -1, so -22.5, which onDraw skips.
        degrees = Arrays.asList(DIRECTIONS).indexOf(windDirection) * 22.5f;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 30);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius / 5);
        canvas.drawText("N", cx, cy - radius * 0.7f, paint);
        canvas.drawText(speed + " km/h", cx, cy + radius / 15, paint);
        if (degrees >= 0) {
            canvas.save();
            // A positive angle turns the canvas clockwise, matching bearings from north; save and
            // restore keep the rotation off later draws.
            canvas.rotate(degrees, cx, cy);
            paint.setStrokeWidth(radius / 15);
            canvas.drawLine(cx, cy - radius * 0.95f, cx, cy - radius * 0.35f, paint);
            canvas.restore();
        }
    }
}
