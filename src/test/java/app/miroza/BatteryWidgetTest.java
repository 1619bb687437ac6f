/*
 * Checks the battery widget's percentage, ring colour and periodic refresh from the battery
 * broadcast, and the tap that opens the battery usage screen.
 */
package app.miroza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.smarttool.ioslauncher.R;
import com.welrovan.ioslauncher.activity.HomeActivity;
import com.welrovan.ioslauncher.widget.WidgetPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatteryWidgetTest {

    static void battery(int level, int scale) {
        Context context = ApplicationProvider.getApplicationContext();
        // The broadcast is sticky, so a receiver registered later still gets the last level.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale));
    }

    @Test
    public void showsTheLevelInARingEvery90SecondsAndATapOpensBatteryUsage() {
        // level 4 of scale 50 is 8 %, red
        battery(4, 50);
        HomeActivity home = WidgetPage.open(7);
        BatteryWidget widget = WidgetPage.find(home.mOpenWidgetView, BatteryWidget.class);
        TextView text = widget.findViewById(R.id.widget_battery_text);
        WidgetPage.settle(() -> text.length() > 0);
        assertEquals("8%", text.getText().toString());
        assertEquals(Color.RED, widget.strokePaint.getColor());

        // 45 of 50 is 90 %, which shows green.
        battery(45, 50);
        // Runs the clock 90 s, the refresh period the test name gives, so the new level is read.
        WidgetPage.idle(90_000);
        WidgetPage.settle(() -> text.getText().toString().equals("90%"));
        assertEquals("90%", text.getText().toString());
        assertEquals(Color.GREEN, widget.strokePaint.getColor());

        widget.performClick();
        // A tap starts POWER_USAGE_SUMMARY.
        assertEquals("android.intent.action.POWER_USAGE_SUMMARY", shadowOf(home).getNextStartedActivity().getAction());
    }
}
