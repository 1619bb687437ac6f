/*
 * Launcher widget that draws battery charge as a ring around a phone icon and shows the percent
 * beside it. Attaching starts a background HandlerThread and posts refresh to it. Refresh reads
 * the sticky battery broadcast and redraws only when the whole-percent level changed. It hands the
 * new bitmap to the main thread through BatteryUpdateTask and re-posts itself every 90 seconds.
 * Detaching clears both handlers' queues and quits the thread, so the next attach builds a new
 * one.
 */
package app.miroza;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.smarttool.ioslauncher.R;

public class BatteryWidget extends FrameLayout {
    public final RectF arcRect = new RectF();
    public Bitmap bitmap;
    public Drawable icon;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public int iconSize;
    /**
     * -1 is not a level that a nonnegative battery reading can produce, so the first refresh
     * always draws.
     */
    public int lastLevel = -1;
    public Paint strokePaint;
    public float strokeWidth;
    public HandlerThread workThread;
    public Handler workHandler;
    public Paint trackPaint;

    public BatteryWidget(Context context) {
        super(context);
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.extension_battery_widget, this, true);
        findViewById(R.id.widget_battery_layout).setBackgroundColor(Color.TRANSPARENT);
        setOnClickListener(new BatteryUsageClickListener(this));
    }

    // Redraws the battery ring when the level changed, then schedules the next check
    public static void refresh(BatteryWidget batteryWidget) {
        // Registering a null receiver only returns the current sticky ACTION_BATTERY_CHANGED
        // intent and registers nothing.
        Intent batteryIntent = batteryWidget.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int rawLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
        // A missing scale defaults to 1, and a zero or negative scale is replaced by 100, so the
        // division below never divides by zero.
        if (scale <= 0) {
            scale = 100;
        }
        // The percent is truncated by integer division, so a raw level of 37 on a scale of 50
        // gives 3700 / 50 = 74.
        int level = (rawLevel * 100) / scale;
        // An unchanged percent skips all drawing, but the next check is still scheduled below.
        if (level != batteryWidget.lastLevel) {
            batteryWidget.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            batteryWidget.strokePaint.setStyle(Paint.Style.STROKE);
            batteryWidget.strokePaint.setStrokeWidth(5.0f);
            batteryWidget.strokePaint.setStrokeCap(Paint.Cap.ROUND);
            int batteryColor = Color.rgb(0, 255, 0);
            batteryWidget.strokePaint.setColor(batteryColor);
            batteryWidget.trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            batteryWidget.trackPaint.setStyle(Paint.Style.STROKE);
            batteryWidget.trackPaint.setStrokeWidth(6.0f);
            batteryWidget.trackPaint.setStrokeCap(Paint.Cap.ROUND);
            batteryWidget.trackPaint.setColor(-2130706433);
            batteryWidget.iconSize = batteryWidget.getResources().getDimensionPixelSize(R.dimen.battery_progress_size);
            // The stroke is 10% wider than the dimension, and it replaces the fixed widths set on
            // both paints above.
            batteryWidget.strokeWidth = batteryWidget.getResources().getDimensionPixelSize(R.dimen.battery_progress_stroke) * 1.1f;
            batteryWidget.icon = batteryWidget.getResources().getDrawable(R.drawable.icon_iphone);
            batteryWidget.lastLevel = level;
            int size = batteryWidget.iconSize;
            // Each redraw takes a new bitmap, published when drawn, so this thread never draws on
            // the one the image view shows.
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // The arc box is inset by one stroke width on every side, so the round-capped stroke,
            // centred on the box edge, stays inside the bitmap.
            batteryWidget.arcRect.set(batteryWidget.strokeWidth, batteryWidget.strokeWidth, batteryWidget.iconSize - batteryWidget.strokeWidth, batteryWidget.iconSize - batteryWidget.strokeWidth);
            batteryWidget.trackPaint.setStrokeWidth(batteryWidget.strokeWidth);
            if (level < 10) {
                batteryColor = Color.RED;
            }
            batteryWidget.strokePaint.setColor(batteryColor);
            batteryWidget.strokePaint.setStrokeWidth(batteryWidget.strokeWidth);
            canvas.drawArc(batteryWidget.arcRect, 0.0f, 360.0f, false, batteryWidget.trackPaint);
            // The sweep starts at 270 degrees, the top in Android's clockwise angles, and each
            // percent adds 3.6 degrees, so 74% sweeps 266.4 degrees.
            canvas.drawArc(batteryWidget.arcRect, 270.0f, level * 3.6f, false, batteryWidget.strokePaint);
            // The icon sits inside the ring with a margin of 3.2 stroke widths, so a 10 px stroke
            // leaves 32 px on each side.
            int inset = (int) (batteryWidget.strokeWidth * 3.2d);
            batteryWidget.icon.setBounds(inset, inset, batteryWidget.iconSize - inset, batteryWidget.iconSize - inset);
            batteryWidget.icon.draw(canvas);
            // The field is assigned only after drawing is done, and the posted task reads it when
            // it runs on the main thread.
            batteryWidget.bitmap = bitmap;
            batteryWidget.mainHandler.post(new BatteryUpdateTask(batteryWidget, level));
        }
        // The queue is cleared before re-posting, so at most one refresh is pending even when
        // onAttachedToWindow has also posted one.
        batteryWidget.workHandler.removeCallbacksAndMessages(null);
        batteryWidget.workHandler.postDelayed(new BatteryRefreshTask(batteryWidget), 90000);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow nulls workThread, so each attach cycle creates its own thread and
        // handler.
        if (workThread == null) {
            workThread = new HandlerThread("LOAD batery");
            this.workThread.start();
            this.workHandler = new Handler(this.workThread.getLooper());
        }
        this.workHandler.post(new Runnable() {
            @Override
            public void run() {
                BatteryWidget.refresh(BatteryWidget.this);
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any queued BatteryUpdateTask so that no view update arrives after detach.
        this.mainHandler.removeCallbacksAndMessages(null);
        if (this.workHandler != null) {
            this.workHandler.removeCallbacksAndMessages(null);
        }
        if (this.workThread != null && this.workThread.isAlive()) {
            this.workThread.quitSafely();
        }
        this.workThread = null;
    }
}
