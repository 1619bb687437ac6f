/*
 * Draws the launcher's blurred wallpaper bitmap behind a view, or a translucent overlay when that
 * bitmap cannot be used. updateOffsets works out the horizontal shift from the bitmap width, the
 * real screen width and the page count. setOffset stores the vertical shift and redraws, and draw
 * chooses a path on each frame. The bitmap belongs to the launcher and can be null or recycled at
 * any time, so each path checks it first.
 */
package app.launcher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;

/**
 * Draws the launcher's blurred wallpaper bitmap, or a translucent overlay when the blur cannot be
 * shown.
 */
public class WallpaperBlurDrawable extends Drawable {

    /**
     * When true, the horizontal shift gains one page's share of the bitmap width beyond the
     * screen.
     */
    public final boolean multiPage;
    public final Launcher launcher;
    public final Paint bitmapPaint = new Paint(
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final RectF bounds = new RectF();

    /**
     * Horizontal shift in pixels, negated when drawn so the bitmap moves left.
     */
    public float scrollOffset;
    /**
     * Vertical shift set through setOffset, negated when drawn.
     */
    public float offset;

    /**
     * Becomes false whenever setAlpha gets anything below 255, which stops all drawing.
     */
    public boolean opaque = true;

    public float cornerRadius;
    /**
     * Only mode 3 draws the bitmap; mode 2 draws a grey overlay and any other mode the tinted
     * overlay.
     */
    public int mode;

    public int lightColor = 0x40FFFFFF;
    public int darkColor = 0x4D000000;

    public int alpha = 255;

    public boolean ready;

    public WallpaperBlurDrawable(Launcher launcher, float cornerRadius, boolean multiPage, int type) {
        Paint multiplyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.launcher = launcher;
        mode = type;
        multiplyPaint.setColor(lightColor);
        this.ready = true;
        this.cornerRadius = cornerRadius;
        this.multiPage = multiPage;
        multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // Offsets are computed once here, so updateOffsets must be called again when the bitmap or
        // the page count changes.
        updateOffsets();
    }

    public boolean hasBlurBitmap() {
        return launcher.mBlurWallpaperBitmap != null && !launcher.mBlurWallpaperBitmap.isRecycled();
    }

    public void updateOffsets() {
        scrollOffset = 0;
        if (launcher.mBlurWallpaperBitmap != null && !launcher.mBlurWallpaperBitmap.isRecycled()) {
            Display display = ((WindowManager) launcher.
                    getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            // Only a bitmap wider than the real screen has extra width to shift across; otherwise
            // scrollOffset stays 0.
            if (this.launcher.mBlurWallpaperBitmap.getWidth() > dm.widthPixels) {
                // In right-to-left layouts the start is the right edge, so the shift begins at the
                // full extra width.
                scrollOffset = Utilities.isRtl(launcher.getResources()) ?
                        (launcher.mBlurWallpaperBitmap.getWidth() - dm.widthPixels) : 0;
                int offsetX = 0;
                if (multiPage) {
                    if (launcher.mBlurWallpaperBitmap == null || launcher.mBlurWallpaperBitmap.isRecycled()
                            || launcher.mWorkspace.getPageCount() <= 1) {
                        offsetX = 0;
                    } else {
                        // Example: a 1620 px bitmap, a 1080 px screen and 4 pages give (1620 -
                        // 1080) / 3 = 180, so the shift is 180 in left-to-right and 540 - 180 =
                        // 360 in right-to-left; the integer division drops any remainder.
                        offsetX = (launcher.mBlurWallpaperBitmap.getWidth() - dm.widthPixels)
                                / (launcher.mWorkspace.getPageCount() - 1);
                    }
                }
                if (offsetX > 0) {
                    if (Utilities.isRtl(launcher.getResources())) {
                        scrollOffset -= offsetX;
                    } else {
                        scrollOffset += offsetX;
                    }
                }
            }
        }
    }

    public void setOffset(float offset) {
        this.offset = offset;
        // No redraw is requested once the activity is finishing.
        if (launcher.isFinishing())
            return;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (launcher.mBlurWallpaperBitmap == null || launcher.isFinishing()) return;
        // The overlay path is taken when the bitmap is recycled, the mode is not 3, or the
        // drawable is not ready.
        if (launcher.mBlurWallpaperBitmap.isRecycled() || mode != 3 || !ready) {
            if (!opaque) return;
            bounds.set(0, 0, getBounds().width(), getBounds().height());
            Paint paint = null;
            if (mode == 2) {
                overlayPaint.setColor(0x63B3B3B3);
                // With no positive corner radius the grey overlay is a plain rectangle.
                if (!(cornerRadius > 0)) {
                    canvas.drawRect(bounds, overlayPaint);
                    return;
                } else {
                    paint = overlayPaint;
                }
            } else {
                overlayPaint.setColor(lightColor);
                overlayPaint.setColor(darkColor);
                paint = overlayPaint;
            }
            float radius = cornerRadius;
            if (paint != null) {
                canvas.drawRoundRect(bounds, radius, radius, paint);
            }
            return;
        }
        if (!opaque) return;
        // Negating the offsets lines up the visible part of the wide bitmap with this drawable's
        // origin.
        final float xOffset = -scrollOffset;
        final float yOffset = -offset;
        bounds.set(0, 0, getBounds().width(), getBounds().height());
        if (cornerRadius > 0) {
            fillPaint.setColor(Color.TRANSPARENT);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        } else {
            canvas.drawRect(bounds, fillPaint);
        }
        // The bitmap is checked again just before drawing because it is shared and can be recycled
        // elsewhere.
        if (!launcher.mBlurWallpaperBitmap.isRecycled())
            canvas.drawBitmap(launcher.mBlurWallpaperBitmap, xOffset, yOffset, bitmapPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // The value is not stored, so getAlpha keeps returning 255.
        this.opaque = alpha == 255;
    }

    @Override
    public int getAlpha() {
        return this.alpha;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reports TRANSPARENT whatever it draws.
        return PixelFormat.TRANSPARENT;
    }
}
