/*
 * Runnable posted by BatteryWidget.refresh on the work handler to run refresh again for one
 * widget.
 */
package app.miroza;

public class BatteryRefreshTask implements Runnable {
    public final BatteryWidget widget;
    public BatteryRefreshTask(BatteryWidget widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        BatteryWidget.refresh(widget);
    }
}
