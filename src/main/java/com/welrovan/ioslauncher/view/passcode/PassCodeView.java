/*
 * Draws the row of passcode dots: an outline for each position and a filled circle for each
 * entered digit, spaced evenly across the width. PassCodeScreen sets the dot count and the fill
 * count. After a wrong code it sets showError and starts flashAnimator: each repeat removes one
 * dot, the update listener fades the error paint, and the end clears every dot.
 */
package com.welrovan.ioslauncher.view.passcode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.smarttool.ioslauncher.R;

public class PassCodeView extends View {

    public Paint fillPaint;
    public Paint strokePaint;
    public Paint errorPaint;
    public int viewWidth;
    public int viewHeight;
    public float circleRadius;
    public boolean needsLayout = false;
    public int dotCount = 6;
    public float dotSpacing;
    public int filledCount = 0;
    public ValueAnimator flashAnimator;
    public boolean showError = false;
    public float strokeWidth;
    /**
     * clearFill sets this to hide the filled dots for the next draw only, and onDraw clears it
     * afterwards.
     */
    public boolean resetPending = false;

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int defaultColor = getResources().getColor(R.color.default_color_passcode);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(defaultColor);
        fillPaint.setStyle(Paint.Style.FILL);

        errorPaint = new Paint();
        errorPaint.setAntiAlias(true);
        errorPaint.setColor(defaultColor);
        errorPaint.setStyle(Paint.Style.FILL);
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.stroke_pass_code);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(defaultColor);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        flashAnimator = ValueAnimator.ofInt(255, 0);
        // Uses dotCount as it is at this point, which is 6, and setPassCodeSize does not change
        // it. The end listener clears all dots however many repeats have run.
        flashAnimator.setRepeatCount(dotCount);
        flashAnimator.setRepeatMode(ValueAnimator.RESTART);
        flashAnimator.setInterpolator(new DecelerateInterpolator());
        flashAnimator.addListener(new FlashAnimatorListener());
        flashAnimator.addUpdateListener(new FlashUpdateListener());

    }

    public void setPassCodeSize(int passCodeSize) {
        // needsLayout makes the next onDraw recompute the spacing for the new count.
        dotCount = passCodeSize;
        needsLayout = true;
        invalidate();
    }

    public void setFillCount(int count) {
        filledCount = count;
        this.invalidate();
    }

    public void clearFill() {
        filledCount = 0;
        resetPending = true;
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Geometry is cached and recomputed on the first draw or after a size change. With width
        // 350 and 6 dots, the spacing is 350 / 7 = 50, so the dot centers sit at 50, 100, and so
        // on up to 300.
        if (viewWidth == 0 || viewHeight == 0 || needsLayout) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            circleRadius = viewHeight / 2f;
            dotSpacing = viewWidth / (dotCount + 1f);
            needsLayout = false;
        }

        for (int i = 1; i <= dotCount; i++) {
            // The radius is half the height minus the stroke width, so the outline stays inside
            // the view's height.
            canvas.drawCircle(dotSpacing * i, circleRadius, circleRadius - strokeWidth, strokePaint);
            if (i <= filledCount && !resetPending) {
                // During the error flash, only the last position uses the fading errorPaint. Once
                // a repeat lowers filledCount below dotCount, that dot is no longer drawn filled.
                if (showError && i == dotCount) {
                    canvas.drawCircle(dotSpacing * i, circleRadius, circleRadius - strokeWidth, errorPaint);
                } else {
                    canvas.drawCircle(dotSpacing * i, circleRadius, circleRadius - strokeWidth, fillPaint);
                }
            }
        }
        resetPending = false;
    }

    public class FlashAnimatorListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {

            filledCount = 0;
            showError = false;
            errorPaint.setAlpha(255);
            invalidate();
            super.onAnimationEnd(animation);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            super.onAnimationRepeat(animation);
            // Each repeat removes one dot, starting from the right.
            filledCount -= 1;
        }
    }

    public class FlashUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (animation != null) {
                // The alpha falls from 255 to 0 during each cycle.
                int alpha = (int) animation.getAnimatedValue();
                errorPaint.setAlpha(alpha);
                invalidate();
            }
        }
    }

}
