/*
 * Main-thread step of the battery refresh: shows the ring bitmap most recently drawn by
 * BatteryWidget.refresh and the percent text for the level this task was posted with.
 */
package app.miroza;

import android.widget.ImageView;
import android.widget.TextView;

import com.smarttool.ioslauncher.R;

public class BatteryUpdateTask implements Runnable {
    public final BatteryWidget widget;
    public final int level;
    public BatteryUpdateTask(BatteryWidget widget, int level) {
        this.widget = widget;
        this.level = level;
    }

    @Override
    public void run() {
        ImageView imageView = widget.findViewById(R.id.widget_battery_progress);
        imageView.setImageBitmap(widget.bitmap);
        imageView.invalidate();
        ((TextView) widget.findViewById(R.id.widget_battery_text)).setText(String.format("%s%%", this.level));
    }
}
