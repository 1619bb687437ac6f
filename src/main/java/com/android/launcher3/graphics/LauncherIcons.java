/*
 * Produces square icon bitmaps at the device profile's default icon size. createIconBitmap scales
 * any drawable into that square. createBadgedIconBitmap builds on it: it cuts unthemed icons to
 * the rounded shape with getRoundedCornerBitmap, adds the system user badge for other profiles,
 * and redraws the result to size.
 */
package com.android.launcher3.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.UserHandle;

import com.android.launcher3.LauncherAppState;

/**
 * Makes the square icon bitmaps of the home screen, at the profile's icon size.
 */
public class LauncherIcons {
    /** Corner radius of the rounded icon shape, as a fraction of its size. */
    public static final float CORNER_RATIO = 0.225f;

    public static Bitmap createIconBitmap(Bitmap icon, Context context) {
        // Wrapping the bitmap with the resources sets the drawable's density from the display.
        return createIconBitmap(new BitmapDrawable(context.getResources(), icon), context, 1f);
    }

    /**
     * Draws the drawable scaled into the icon square, centred, keeping its aspect ratio.
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context, float scale) {
        int size = LauncherAppState.getIDP(context).getDefaultIconSize();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // A drawable with no intrinsic size reports -1 and is treated as filling the square.
        int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : size;
        int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : size;
        // The longer side is fitted: with size 192 and a 96 by 48 drawable, fit is 2 and the
        // bounds become (0, 48, 192, 144).
        float fit = scale * size / Math.max(w, h);
        int dw = Math.round(w * fit);
        int dh = Math.round(h * fit);
        // The drawable's own bounds are restored afterwards, so a caller that draws it elsewhere
        // is unaffected.
        Rect old = new Rect(icon.getBounds());
        icon.setBounds((size - dw) / 2, (size - dh) / 2, (size + dw) / 2, (size + dh) / 2);
        icon.draw(new Canvas(bitmap));
        icon.setBounds(old);
        return bitmap;
    }

    /**
     * An icon for the user's profile. An icon the app's own theme mapped is drawn as it is; any
     * other is cut to the rounded shape over white. Icons of other profiles get the system badge.
     */
    public static Bitmap createBadgedIconBitmap(Drawable icon, UserHandle user, Context context, boolean mapped) {
        Bitmap bitmap = createIconBitmap(icon, context, 1f);
        if (!mapped) {
            bitmap = getRoundedCornerBitmap(bitmap, LauncherAppState.getIDP(context).iconBackground);
        }
        if (user != null && !user.equals(Process.myUserHandle())) {
            Drawable badged = context.getPackageManager().getUserBadgedIcon(
                    new BitmapDrawable(context.getResources(), bitmap), user);
            // The badged drawable is drawn again so the output stays at the icon size.
            bitmap = createIconBitmap(badged, context, 1f);
        }
        return bitmap;
    }

    /**
     * The bitmap cut to the rounded icon shape, over the given background colour.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int background) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        RectF rect = new RectF(0, 0, w, h);
        // At 192 px the corner radius is 43.2 px.
        float radius = Math.min(w, h) * CORNER_RATIO;
        paint.setColor(background);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // SRC_ATOP draws the icon only where the rounded background already lies, clipping it to
        // that shape, and the icon's transparent pixels show the background colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
