/*
 * Makes blurred copies of bitmaps with a box blur run on packed ARGB int arrays. blur(Context,
 * Bitmap) turns 8 dp into pixels and calls the general blur. The general blur scales the bitmap,
 * copies its pixels out and runs blurRows four times. Each run blurs one direction and transposes,
 * so the next run works on the other axis.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;

public class BitmapBlurer {
    /**
     * One dp in pixels, -1 until first computed.
     */
    public static float oneDpInPixels = -1;

    /**
     * Blurs a wallpaper by 8 dp at full size. Always returns a new bitmap.
     */
    public static Bitmap blur(Context context, Bitmap bitmap) {
        // Computed once from the first caller's display metrics and reused by every later call.
        if (oneDpInPixels == -1) {
            oneDpInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        }
        // At a density of 2.75, 8 dp rounds to 22 pixels, which gives a 45-pixel averaging window.
        return blur(bitmap, 1f, Math.round(8 * oneDpInPixels));
    }

    /**
     * Scales src by scale, then box-blurs it twice with the given radius in pixels of the scaled
     * bitmap. Returns a new bitmap; src is left as it is.
     */
    public static Bitmap blur(Bitmap src, float scale, int radius) {
        int width = Math.max(1, Math.round(src.getWidth() * scale));
        int height = Math.max(1, Math.round(src.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        // When no scaling is needed, the scaled bitmap can be src itself, and this check keeps the
        // caller's bitmap from being recycled.
        if (scaled != src) {
            scaled.recycle();
        }
        for (int pass = 0; pass < 2; pass++) {
            blurRows(pixels, buffer, width, height, radius);
            // The rows are blurred into buffer, transposed. The transposed rows, which are the
            // original columns, are then blurred back into pixels, so each pass ends in the
            // original orientation.
            blurRows(buffer, pixels, height, width, radius);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each row of src over 2 * radius + 1 pixels, edges repeated, and writes the result
     * transposed into dst, so two calls blur both ways.
     */
    private static void blurRows(int[] src, int[] dst, int width, int height, int radius) {
        int size = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            // Clamped indices repeat the row's first pixel for positions left of it, so the window
            // is full from the start.
            for (int i = -radius; i <= radius; i++) {
                int p = src[row + Math.min(Math.max(i, 0), width - 1)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Sliding window: after writing x, the pixel at x+radius+1 enters the sums and the
                // one at x-radius leaves. With radius 1 and a row of 10, 20, 30, the sums 40, 60
                // and 80 give 13, 20 and 26.
                dst[x * height + y] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | (b / size);
                int in = src[row + Math.min(x + radius + 1, width - 1)];
                int out = src[row + Math.max(x - radius, 0)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
