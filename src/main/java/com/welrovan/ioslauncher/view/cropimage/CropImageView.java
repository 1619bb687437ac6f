/*
 * Keeps two rectangles in view pixels: imageRect, where the bitmap is drawn, and cropRect, the
 * window, kept inside imageRect. resetCropRect rebuilds both whenever the options, the bitmap or
 * the view size change. onTouchEvent picks a drag mode on down and updates cropRect on each move,
 * shifting the window itself or passing a corner to dragCorner. onDraw paints the image, dims
 * everything outside the window and strokes the border, and getCroppedImage maps cropRect back to
 * bitmap pixels.
 */
package com.welrovan.ioslauncher.view.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image fitted to the view with a crop window over it. Dragging inside the window moves
 * it, dragging near a corner resizes it (keeping the aspect ratio when the options fix one), and
 * getCroppedImage cuts the window's part out of the image.
 */
public class CropImageView extends View {

    public enum CropShape { RECTANGLE }

    /**
     * When the guidelines show: ON_TOUCH shows them while the window is being dragged.
     */
    public enum TouchMode { ON_TOUCH }

    public enum ScaleType { FIT_CENTER }

    /**
     * Holds only the uri of the saved crop; CropImage.ActivityResult adds parceling on top of it.
     */
    public static class CropResult {
        public Uri uri;

        public CropResult(Uri uri) {
            this.uri = uri;
        }
    }

    /**
     * Defaults until setOptions replaces them.
     */
    public CropImageOptions options = new CropImageOptions();
    public Bitmap bitmap;
    /**
     * Stays empty until the first reset that has both a bitmap and a nonzero view size.
     */
    public RectF imageRect = new RectF();
    public RectF cropRect = new RectF();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 0 while idle, 1 while moving the window, 2 to 5 while dragging a corner (left-top,
     * right-top, left-bottom, right-bottom).
     */
    public int dragMode;
    /**
     * Previous pointer position, so each move applies only the change since the last event.
     */
    public float lastX;
    public float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOptions(CropImageOptions options) {
        this.options = options;
        setBackgroundColor(options.backgroundColor);
        // Resets at once so the new padding and aspect ratio take effect.
        resetCropRect();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits the image and resets the window, discarding any adjustment the user
        // made.
        resetCropRect();
    }

    /**
     * Fits the image in the view (FIT_CENTER) and puts the window inside it, inset by the padding
     * ratio and narrowed to the aspect ratio when one is fixed.
     */
    public void resetCropRect() {
        // Needs both a bitmap and a measured size, so whichever of the two arrives last triggers
        // the real fit.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fit-center scale: the smaller ratio keeps the whole image visible, so a 2000 x 1000
        // bitmap in a 1000 x 1000 view scales by 0.5 to 1000 x 500 and sits from y 250 to 750.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        cropRect.set(imageRect);
        // Insets each side by the padding ratio; with 0.1, that 1000 x 500 image gives a window
        // from (100, 300) to (900, 700).
        cropRect.inset(w * options.initialCropWindowPaddingRatio, h * options.initialCropWindowPaddingRatio);
        if (options.fixAspectRatio) {
            float ratio = options.aspectRatioX / (float) options.aspectRatioY;
            // Trims the longer side around the centre; for a 1:1 ratio the 800 x 400 window loses
            // 200 px from each side and becomes 400 x 400.
            if (cropRect.width() / cropRect.height() > ratio) {
                cropRect.inset((cropRect.width() - cropRect.height() * ratio) / 2, 0);
            } else {
                cropRect.inset(0, (cropRect.height() - cropRect.width() / ratio) / 2);
            }
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(options.overlayColor);
        // Four dimmed bands cover the image outside the window: full-width strips above and below
        // it, then side strips level with it.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, paint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, paint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, paint);

        paint.setStyle(Paint.Style.STROKE);
        // The thirds guidelines appear only while a drag is active and the touch mode is ON_TOUCH.
        if (dragMode != 0 && options.touchMode == TouchMode.ON_TOUCH) {
            paint.setColor(options.guidelineColor);
            paint.setStrokeWidth(options.guidelineThickness);
            for (int i = 1; i < 3; i++) {
                float x = cropRect.left + cropRect.width() * i / 3;
                float y = cropRect.top + cropRect.height() * i / 3;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, paint);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, paint);
            }
        }
        paint.setColor(options.borderColor);
        paint.setStrokeWidth(options.borderLineThickness);
        canvas.drawRect(cropRect, paint);
        paint.setStrokeWidth(options.borderCornerThickness);
        float off = options.borderCornerOffset;
        float len = options.borderCornerLength;
        // i % 2 picks the left or right side and i < 2 picks the top or bottom; each mark is two
        // strokes of borderCornerLength pointing inward from a point pushed outward by
        // borderCornerOffset.
        for (int i = 0; i < 4; i++) {
            float x = i % 2 == 0 ? cropRect.left - off : cropRect.right + off;
            float y = i < 2 ? cropRect.top - off : cropRect.bottom + off;
            float dx = i % 2 == 0 ? len : -len;
            float dy = i < 2 ? len : -len;
            canvas.drawLine(x, y, x + dx, y, paint);
            canvas.drawLine(x, y, x, y + dy, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = 0;
                // A touch within borderCornerLength of a corner on both axes grabs that corner; if
                // several corners match, the last in loop order wins, and a corner always wins
                // over the interior.
                float reach = options.borderCornerLength;
                for (int i = 0; i < 4; i++) {
                    float cx = i % 2 == 0 ? cropRect.left : cropRect.right;
                    float cy = i < 2 ? cropRect.top : cropRect.bottom;
                    if (Math.abs(x - cx) < reach && Math.abs(y - cy) < reach) {
                        dragMode = 2 + i;
                    }
                }
                if (dragMode == 0 && cropRect.contains(x, y)) {
                    dragMode = 1;
                }
                lastX = x;
                lastY = y;
                invalidate();
                // Returning false for a down that misses the window and its corners leaves the
                // rest of that gesture unhandled here.
                return dragMode != 0;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 1) {
                    // The step is clamped so the window stops at the image edges: with the left
                    // edge 10 px inside imageRect, a -30 px move shifts by only -10.
                    float dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, x - lastX));
                    float dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, y - lastY));
                    cropRect.offset(dx, dy);
                } else if (dragMode > 1) {
                    dragCorner(dragMode - 2, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = 0;
                invalidate();
                return true;
        }
        return false;
    }

    /**
     * Moves one corner to (x, y) while the opposite corner stays, within the image and no smaller
     * than the minimum window size.
     */
    public void dragCorner(int corner, float x, float y) {
        // Even corner numbers are left and 0 or 1 are top, matching the order of dragMode 2 to 5.
        boolean left = corner % 2 == 0;
        boolean top = corner < 2;
        // The opposite corner is the anchor and stays in place.
        float anchorX = left ? cropRect.right : cropRect.left;
        float anchorY = top ? cropRect.bottom : cropRect.top;
        float maxW = left ? anchorX - imageRect.left : imageRect.right - anchorX;
        float maxH = top ? anchorY - imageRect.top : imageRect.bottom - anchorY;
        // Size is the finger's distance from the anchor, raised to the minimum and then capped at
        // the room left in the image, with the cap applied last.
        float w = Math.min(maxW, Math.max(options.minCropWindowWidth, Math.abs(x - anchorX)));
        float h = Math.min(maxH, Math.max(options.minCropWindowHeight, Math.abs(y - anchorY)));
        if (options.fixAspectRatio) {
            float ratio = options.aspectRatioX / (float) options.aspectRatioY;
            // Widens w to match h at the ratio, but no further than either limit allows, then
            // derives h from w; with ratio 1, w 120, h 150, maxW 300 and maxH 140, w becomes
            // min(150, 140) = 140 and h becomes 140.
            w = Math.min(Math.max(w, h * ratio), Math.min(maxW, maxH * ratio));
            h = w / ratio;
        }
        // Builds the rect outward from the anchor, so the anchor stays the fixed corner even if
        // the finger crosses past it.
        cropRect.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
                left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
    }

    /**
     * The part of the image under the window, at the image's own resolution.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null || imageRect.width() <= 0) {
            return null;
        }
        // One scale serves both axes because fit-center keeps the aspect ratio; a 2000 px wide
        // bitmap shown 1000 px wide gives 2, so a window from (100, 300) to (900, 700) over an
        // image placed at (0, 250) cuts 1600 x 800 pixels starting at (200, 100).
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
        int top = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
        // Clamped to the bitmap so rounding cannot run past its edge, and at least 1 pixel each
        // way is requested below.
        int width = Math.min(bitmap.getWidth() - left, Math.round(cropRect.width() * scale));
        int height = Math.min(bitmap.getHeight() - top, Math.round(cropRect.height() * scale));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
    }
}
