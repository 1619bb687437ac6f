package app.miroza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarttool.ioslauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatteryWidgetTest {

    @Test
    public void showsTheBatteryLevelOnceAttached() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 45).putExtra("scale", 50));
        BatteryWidget widget = new BatteryWidget(activity);
        activity.setContentView(widget);

        TextView text = widget.findViewById(R.id.widget_battery_text);
        long end = SystemClock.uptimeMillis() + 5000;
        while (text.getText().length() == 0 && SystemClock.uptimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // level 45 of scale 50 is 90 %
        assertEquals("90%", text.getText().toString());
        assertNotNull(((ImageView) widget.findViewById(R.id.widget_battery_progress)).getDrawable());
    }
}
