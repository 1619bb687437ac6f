/*
 * Checks the calendar widget: today's day before permission, the event list after a grant, and
 * that tapping an event opens it by id.
 */
package app.miroza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.smarttool.ioslauncher.R;
import com.welrovan.ioslauncher.activity.HomeActivity;
import com.welrovan.ioslauncher.widget.WidgetPage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarWidgetTest {

    @Test
    public void grantingShowsTodaysEventsAndATapOpensTheEvent() {
        // Ten o'clock today puts the event inside today's instances whatever time the test runs.
        Calendar ten = Calendar.getInstance();
        ten.set(Calendar.HOUR_OF_DAY, 10);
        ten.set(Calendar.MINUTE, 0);
        WidgetPage.provide("com.android.calendar");
        // Answers with one event: id 42, a display colour, one hour long (3,600,000 ms) and not
        // all-day.
        WidgetPage.Rows.answer("/instances/when/", new Object[]{"event_id", "displayColor", "title", "begin", "end", "allDay"},
                new Object[]{42, 0xFF2196F3, "Dentist", ten.getTimeInMillis(), ten.getTimeInMillis() + 3600_000, 0});

        HomeActivity home = WidgetPage.open(5);
        CalendarWidget widget = WidgetPage.find(home.mOpenWidgetView, CalendarWidget.class);
        // The day number shows before any permission is granted.
        assertEquals(new SimpleDateFormat("dd", Locale.getDefault()).format(new Date()),
                ((TextView) widget.findViewById(R.id.calendar_day)).getText().toString());
        assertEquals(View.VISIBLE, widget.permissionButton.getVisibility());
        widget.permissionButton.performClick();
        // The grant below must repeat this request code 124 to reach the widget.
        assertEquals(124, shadowOf(home).getLastRequestedPermission().requestCode);
        WidgetPage.grant(home, 124, Manifest.permission.READ_CALENDAR);
        WidgetPage.settle(() -> widget.eventList.getChildCount() > 0);
        View event = widget.eventList.getChildAt(0);
        assertEquals("Dentist", ((TextView) event.findViewById(R.id.event_name)).getText().toString());
        // With an event listed, the no-event view is hidden.
        assertEquals(View.GONE, widget.noEventView.getVisibility());

        event.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The view URI ends with the row's event_id, 42.
        assertEquals("content://com.android.calendar/events/42", open.getDataString());
    }
}
