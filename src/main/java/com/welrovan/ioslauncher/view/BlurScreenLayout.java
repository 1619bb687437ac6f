/*
 * Full-screen overlay whose background is a blurred picture of the wallpaper with a captured view
 * drawn over it. blurBackgroundFrom captures a view into a bitmap and hands it to
 * setBlurredBackground, which composes the picture on a worker HandlerThread, blurs it with
 * BitmapBlurer and posts the result to the main thread to become the background. The worker thread
 * and its handler are created in onAttachedToWindow, so blurring needs the view to be attached
 * first. The view starts at alpha 0 and is only made visible through setDim once a background
 * exists; hiding it drops the background.
 */
package com.welrovan.ioslauncher.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.InsettableFrameLayout;
import com.android.launcher3.Launcher;

import app.common.BitmapBlurer;

public class BlurScreenLayout extends InsettableFrameLayout {

    /**
     * Origin used when laying out the captured view in captureViewBitmap.
     */
    public static final int ZERO_VALUE = 0;
    /**
     * Copied from launcher.defaultBitmap on each call; it is drawn when no wallpaper bitmap is
     * usable.
     */
    public Bitmap blurredBitmap = null;
    public HandlerThread blurThread;
    /**
     * Bound to blurThread's looper, so each composition and blur runs off the main thread.
     */
    public Handler blurHandler;
    public Launcher launcher;

    public BlurScreenLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setAlpha(0f);
        launcher = Launcher.getLauncher(getContext());
    }

    /**
     * When either the launcher default bitmap or the given bitmap is null, the default wallpaper
     * resource is decoded and set unblurred, and no blur work is queued.
     */
    public final void setBlurredBackground(View view, Bitmap bitmap) {
        this.blurredBitmap = launcher.defaultBitmap;
        if (blurredBitmap == null || bitmap == null) {
            int resId = launcher.defaultWallpaperDrawable;
            if (resId > 0) {
                try {
                    setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), resId)));
                } catch (Exception e) {
                }
            }
            return;
        }
        // Drops blur jobs still queued so only the latest request gets composed; a job already
        // running still completes.
        blurHandler.removeCallbacksAndMessages(null);
        blurHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bmp = bitmap;
                    if (bmp==null && view!=null){
                        bmp = captureViewBitmap(view);
                    }
                    // Layer size comes from the captured bitmap, else from the default bitmap; a
                    // zero size in either case ends the job without changing the background.
                    int newWidth = 0;
                    int newHeight = 0;

                    if (bmp != null) {
                        newWidth = bmp.getWidth();
                        newHeight = bmp.getHeight();
                    }
                    else if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                        newWidth = blurredBitmap.getWidth();
                        newHeight = blurredBitmap.getHeight();
                    }
                    if (newHeight == 0 || newWidth == 0) {
                        return;
                    }
                    Bitmap layer = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(layer);

                    // The destination covers the captured bitmap, or this view's size; if that
                    // width is 0 the drawing falls through to the Matrix paths below.
                    Rect dest = new Rect();
                    if (bmp != null){
                        dest.right = bmp.getWidth();
                        dest.bottom = bmp.getHeight();
                    }
                    else {
                        dest.right = getWidth();
                        dest.bottom = getHeight();
                    }
                    // Without a usable wallpaper bitmap, the default bitmap is stretched into the
                    // destination instead.
                    if (launcher.mWallpaperBitmap == null || launcher.mWallpaperBitmap.isRecycled()) {
                        if (dest.width() > 0)
                            canvas.drawBitmap(blurredBitmap, new Rect(0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight()), dest, null);
                        else
                            canvas.drawBitmap(blurredBitmap, new Matrix(), null);
                    } else {
                        // A live frame is asked for at the layer size, with the static wallpaper
                        // as fallback; if neither is usable the job ends.
                        Bitmap currentLivePaper = launcher.getCurrentLivePaperBitmap(newWidth, newHeight);
                        if (currentLivePaper == null) {
                            currentLivePaper = launcher.mWallpaperBitmap;
                        }
                        if (currentLivePaper == null || currentLivePaper.isRecycled()) {
                            return;
                        }

                        if (dest.width() > 0) {
                            canvas.drawBitmap(currentLivePaper, new Rect(0, 0, currentLivePaper.getWidth(), currentLivePaper.getHeight()), dest, null);
                        }
                        else {
                            Matrix matrix = new Matrix();
                            // Scales each axis only when the layer is larger in either one: layer
                            // 1080x2340 over a 540x1170 wallpaper gives scale 2,2; a wallpaper at
                            // least as large as the layer is drawn unscaled from the top-left and
                            // cropped.
                            if (layer.getWidth()>currentLivePaper.getWidth() || layer.getHeight() > currentLivePaper.getHeight()) {
                                matrix.postScale((float) layer.getWidth() / currentLivePaper.getWidth(), (float) layer.getHeight() / currentLivePaper.getHeight(), 0, 0);
                            }
                            canvas.drawBitmap(currentLivePaper, matrix, null);
                        }
                        // Only the temporary frame is recycled. mWallpaperBitmap belongs to the
                        // launcher.
                        if (currentLivePaper != launcher.mWallpaperBitmap) {
                            currentLivePaper.recycle();
                        }
                    }

                    // The captured view is drawn over the wallpaper at the origin and then
                    // recycled, so callers must not use that bitmap after passing it in.
                    if (bmp != null) {
                        canvas.drawBitmap(bmp, 0, 0, null);
                        bmp.recycle();
                    }
                    Bitmap blurBitmap = BitmapBlurer.blur(layer, 0.06f, 5);
                    // The layer is recycled once blurred; only blurBitmap is carried to the main
                    // thread.
                    layer.recycle();
                    // Views must be changed on the main thread; the previous background bitmap is
                    // recycled after the swap, including one decoded from the fallback resource.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            Drawable bitmapDrawable = new BitmapDrawable(getResources(), blurBitmap);
                            final Drawable wallpaper = getBackground();
                            setBackground(bitmapDrawable);
                            if (wallpaper != null && wallpaper instanceof BitmapDrawable) {
                                ((BitmapDrawable) wallpaper).getBitmap().recycle();
                            }
                        }
                    });
                }
                catch (Exception ignore){

                }
            }
        });
    }


    /**
     * Hiding clears the background, so setDim has no effect until a new background is set.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            try {
                setBackground(null);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Tries three captures in turn: drawing the view at its measured size, its drawing cache, then
     * the hosting Activity's decor view; returns null if all fail. A zero measured size makes
     * createBitmap throw, which moves on to the cache path.
     */
    public final Bitmap captureViewBitmap(View bitmapView) {
        Bitmap bitmap = null;

        try {
            bitmapView.layout(ZERO_VALUE, ZERO_VALUE, bitmapView.getMeasuredWidth(), bitmapView.getMeasuredHeight());
            bitmap = Bitmap.createBitmap(bitmapView.getMeasuredWidth(),
                    bitmapView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            Drawable bgDrawable = bitmapView.getBackground();
            if (bgDrawable != null) {
                bgDrawable.draw(c);
            }
            bitmapView.draw(c);
        } catch (Throwable th) {
            bitmap = null;
        }

        try {
            if (bitmap == null) {
                // Drawing-cache settings and alpha are forced temporarily and restored afterwards;
                // the cache is copied so the result survives destroyDrawingCache.
                boolean willNotCache = bitmapView.willNotCacheDrawing();
                bitmapView.setWillNotCacheDrawing(false);
                int color = bitmapView.getDrawingCacheBackgroundColor();
                bitmapView.setDrawingCacheBackgroundColor(0);
                float alpha = bitmapView.getAlpha();
                bitmapView.setAlpha(1.0f);
                // A cache built with a non-zero background color is discarded so the rebuild uses
                // the transparent color set above.
                if (color != 0) {
                    bitmapView.destroyDrawingCache();
                }
                bitmapView.buildDrawingCache();
                Bitmap cacheBmp = bitmapView.getDrawingCache();
                if (cacheBmp != null) {
                    bitmap = Bitmap.createBitmap(cacheBmp);
                    bitmapView.destroyDrawingCache();
                }
                bitmapView.setAlpha(alpha);
                bitmapView.setWillNotCacheDrawing(willNotCache);
                bitmapView.setDrawingCacheBackgroundColor(color);
            }
            if (bitmap != null) {
                return bitmap;
            }
            // Needs the context to be an Activity; a failed cast is caught and null is returned.
            View decorView = ((Activity) getContext()).getWindow().getDecorView();
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache();
            Bitmap decorViewBmp = Bitmap.createBitmap(decorView.getDrawingCache());
            decorView.setDrawingCacheEnabled(false);
            return decorViewBmp;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The capture runs synchronously on the caller's thread, and bringToFront raises this overlay
     * above its siblings.
     */
    public void blurBackgroundFrom(View view) {
        setBlurredBackground(null, captureViewBitmap(view));
        bringToFront();
    }

    /**
     * Each attach starts a fresh worker thread and quits the previous one if it is still alive.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (blurThread != null && blurThread.isAlive()) {
            blurThread.quitSafely();
        }
        blurThread = new HandlerThread(this.getClass().getName());
        blurThread.start();
        blurHandler = new Handler(blurThread.getLooper());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (blurThread != null && blurThread.isAlive()) {
            blurThread.quitSafely();
        }
    }

    /**
     * Alpha changes only once a background exists, so the overlay stays invisible at its initial
     * alpha 0 until a blur or fallback image is set.
     */
    public void setDim(float dim) {
        if (getBackground() != null) {
            setAlpha(dim);
        }
    }
}
