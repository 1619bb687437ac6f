/*
 * Draws one passcode keypad key: a large digit and an optional smaller caption, painted with a
 * bundled font onto an image view. It also runs scale animations that pop the key in and out. XML
 * attributes supply the digit, the caption, the color and whether animation is on. When animation
 * is on, the key starts at scale zero and grows back each time it becomes visible, with a delay
 * that depends on which digit it shows.
 */
package com.welrovan.ioslauncher.view.passcode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.smarttool.ioslauncher.R;

public class NumberImageView extends AppCompatImageView {
    public Paint textPaint;
    public int viewWidth;
    public int viewHeight;
    public Rect textBounds;
    /**
     * Either string becomes null when its XML attribute is absent, because getString returns null
     * then; onDraw checks for null before drawing.
     */
    public String number = "";
    public String text = "";
    public boolean animated = true;

    public NumberImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        textBounds = new Rect();
        viewWidth = 0;
        int defaultColor = getResources().getColor(R.color.default_color_passcode);
        int color = defaultColor;
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.NumberImageView);
            number = arr.getString(R.styleable.NumberImageView_number_count);
            text = arr.getString(R.styleable.NumberImageView_number_text);
            color = arr.getColor(R.styleable.NumberImageView_number_color, defaultColor);
            animated = arr.getBoolean(R.styleable.NumberImageView_number_anim, true);
            arr.recycle();
        }

        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SFProTextLight.otf");

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(typeFace);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Starts hidden by scale, so the first reveal in onVisibilityChanged grows the key from
        // nothing.
        if (animated) {
            setScaleX(0f);
            setScaleY(0f);
        }
    }

    public String getNumber() {
        return number;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        viewWidth = getWidth();
        viewHeight = getHeight();
        int centerX = viewWidth / 2;

        if (number != null) {
            // The digit size is 55% of the view height, so a 100px key uses 55px text.
            textPaint.setTextSize((float) (viewHeight * 0.55));
            textPaint.getTextBounds(number, 0, number.length(), textBounds);

            int txtHeight = textBounds.height();

            // Zero is centered vertically: with height 100 and a 40px glyph, the baseline is 100 -
            // 30 = 70. Other digits sit higher, at 100/5 + 40 = 60, which leaves room for the
            // caption whose baseline is at 80.
            if (number.equals("0")) {
                canvas.drawText(number, centerX, viewHeight - ((viewHeight - txtHeight) / 2), textPaint);
            } else {
                canvas.drawText(number, centerX, viewHeight / 5 + txtHeight, textPaint);
            }
        }

        if (text != null && !text.isEmpty()) {
            textBounds.setEmpty();
            // The caption is one-eighth of the height and reuses the same paint, so the digit size
            // is set again on the next draw.
            textPaint.setTextSize(viewHeight / 8f);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);

            canvas.drawText(text, centerX, (viewHeight * 4 / 5f), textPaint);
        }

    }

    /**
     * Shrinks the key to nothing in 136 ms; PassCodeScreen calls this on every key when its
     * fade-out starts.
     */
    public void animateHide() {
        ViewPropertyAnimator anim = animate();
        anim.scaleX(0f)
                .scaleY(0f)
                .setDuration(136)
                .setStartDelay(0)
                .setInterpolator(new AccelerateInterpolator())
                .start();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        int delay = 100;
        if (animated) {
            if (visibility == VISIBLE) {
                // The delays stagger the keys: 0 starts after 100 ms, then 7–9 at 220 ms, 4–6 at
                // 330 ms and 1–3 at 440 ms. For example, a 5 reaches full size at 330 + 333 = 663
                // ms. Any other number returns early and leaves the scale as it is.
                int num = Integer.parseInt(number);
                if (num == 0) {
                    delay = 100;
                } else if (num == 7 || num == 8 || num == 9) {
                    delay = 220;
                } else if (num == 4 || num == 5 || num == 6) {
                    delay = 330;
                } else if (num == 1 || num == 2 || num == 3) {
                    delay = 440;
                } else {
                    return;
                }

                // Resets the scale to zero first, so the key grows from nothing even if it was
                // partly visible.
                setScaleX(0f);
                setScaleY(0f);

                ViewPropertyAnimator anim = animate();
                anim.scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(333)
                        .setStartDelay(delay)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
            } else {
                setScaleX(0f);
                setScaleY(0f);
            }
        }
    }

}
