/*
 * A hotseat container that, on Android O and later, paints a blurred wallpaper behind itself and
 * clips itself and its children to a rounded rectangle. The blur drawable is created in the
 * constructor. After a layout change, and when updateBlurOffset is called, the drawable is told
 * the view's vertical position on screen so the blur lines up with the wallpaper behind it. When
 * attached, a child with id background, if it is a DarkenRoundedBackgroundFrameLayout, gets the
 * shared light or dark tint. setRadius keeps the clip, that child and the blur drawable on the
 * same corner radius.
 */
package com.welrovan.ioslauncher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.smarttool.ioslauncher.R;

import app.common.IconResolver;

import app.launcher.view.WallpaperBlurDrawable;

public class BlurHotseatLayout extends RelativeLayout {

    public WallpaperBlurDrawable blurDrawable;
    public Launcher launcher;
    public Path clipPath = new Path();
    public RectF clipBounds = new RectF();
    /**
     * The last screen Y passed to the blur drawable, kept so that an unchanged position skips the
     * update.
     */
    public int lastScreenY = 0;
    public int[] screenLocation = new int[2];
    public float cornerRadius;
    public DarkenRoundedBackgroundFrameLayout backgroundLayout;
    /**
     * Tint alpha used in light mode for the background child.
     */
    public float backgroundAlpha = 0.4f;

    public BlurHotseatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = Launcher.getLauncher(getContext());
        int radius = getResources().getDimensionPixelOffset(R.dimen._15sdp);
        this.cornerRadius = radius;
        Utilities.isRtl(getResources());
        if (IconResolver.isOreoOrLater()) {
            // Below Android O, blurDrawable stays null and every blur step in this class is
            // skipped.
            blurDrawable = new WallpaperBlurDrawable(Launcher.getLauncher(getContext()), cornerRadius, true, 3);
            setBackground(blurDrawable);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (blurDrawable != null) {
            // The offset is refreshed only when the layout actually changed and a blurred bitmap
            // exists. Any error from the update is dropped, so layout finishes either way.
            if (changed && blurDrawable.hasBlurBitmap()) {
                try {
                    updateBlurOffset();
                } catch (Throwable t) {
                }
            }
        }
    }

    public void updateBlurOffset() {
        if (blurDrawable == null || !blurDrawable.hasBlurBitmap())
            return;
        // Fills screenLocation with the on-screen x and y. Only y is used, as the vertical offset
        // into the blurred wallpaper.
        getLocationOnScreen(screenLocation);
        if (lastScreenY == screenLocation[1]) return;
        // Positions fully off screen are ignored. For example, with a screen height of 1920, y =
        // 2000 returns here. A 150 px tall view at y = -200 returns on the next check, since -200
        // + 150 <= 0.
        if (screenLocation[1] > launcher.getScreenHeight()) return;
        if (screenLocation[1] + getHeight() <= 0) return;
        lastScreenY = screenLocation[1];
        blurDrawable.setOffset(lastScreenY);
    }

    @Override
    public void draw(Canvas c) {
        // The path is rebuilt on every draw from the current size and radius, so resizes and
        // setRadius take effect without extra bookkeeping. Clipping before super.draw cuts the
        // blurred background and all children to the rounded shape.
        clipBounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipBounds, cornerRadius, cornerRadius, Path.Direction.CW);
        c.clipPath(clipPath);
        super.draw(c);
    }

    public void setRadius(float radius) {
        this.cornerRadius = radius;
        // Looked up on each call rather than read from backgroundLayout, so this also works before
        // the view is attached.
        View v = findViewById(R.id.background);
        if (v != null) {
            if (v instanceof DarkenRoundedBackgroundFrameLayout) {
                ((DarkenRoundedBackgroundFrameLayout) v).setRadius(radius);
            }
        }
        if (blurDrawable != null) {
            blurDrawable.cornerRadius = radius;
            // The drawable is invalidated because changing its radius field alone would not make
            // it redraw.
            blurDrawable.invalidateSelf();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View v = findViewById(R.id.background);
        if (v != null) {
            if (v instanceof DarkenRoundedBackgroundFrameLayout) {
                backgroundLayout = (DarkenRoundedBackgroundFrameLayout) v;
                // A transparent base under the rounded fill.
                backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
                // Over the blur on O and later, dark mode uses alpha 0.25. The older path uses the
                // shared style, whose dark alpha is 0.3.
                if (IconResolver.isOreoOrLater()) {
                    FragmentWidget.applyBackgroundStyleWithDarkAlpha(backgroundLayout, backgroundAlpha, 0.25f);
                } else {
                    FragmentWidget.applyBackgroundStyle(backgroundLayout, backgroundAlpha);
                }
            }
        }
    }
}
