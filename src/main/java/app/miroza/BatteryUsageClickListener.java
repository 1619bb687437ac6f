/*
 * Click handler that opens the system battery usage summary screen from the widget's context.
 */
package app.miroza;

import android.content.Intent;
import android.view.View;

public class BatteryUsageClickListener implements View.OnClickListener {
    public final BatteryWidget widget;
    public BatteryUsageClickListener(BatteryWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        // If starting the activity throws for any reason, such as nothing handling the action, the
        // exception is swallowed and the tap does nothing.
        try {
            Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            widget.getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }
}
