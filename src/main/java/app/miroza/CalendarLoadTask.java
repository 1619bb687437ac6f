/*
 * Loads the widget's events for the current local day from the calendar provider. run works out
 * the day's start and end and queries CalendarContract.Instances for that range. It formats each
 * row into a CalendarEvent, then posts a lambda that replaces widget.events, refreshes
 * eventAdapter, toggles noEventView and sets loaded. The widget's shared list and views are
 * changed only inside that post.
 */
package app.miroza;

import android.database.Cursor;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Runs on the widget's calendar thread: reads today's event instances in start order, then, on the
 * UI thread, shows them (or the "no event" text) and marks the widget loaded.
 */
public class CalendarLoadTask implements Runnable {
    public final CalendarWidget widget;

    public CalendarLoadTask(CalendarWidget widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long begin = calendar.getTimeInMillis();
        // Adding a day moves to the next local midnight, across month ends too; on a
        // daylight-saving change the range is 23 or 25 hours long.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long end = calendar.getTimeInMillis();

        ArrayList<CalendarWidget.CalendarEvent> events = new ArrayList<>();
        String[] projection = {CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.DISPLAY_COLOR,
                CalendarContract.Instances.TITLE, CalendarContract.Instances.BEGIN,
                CalendarContract.Instances.END, CalendarContract.Instances.ALL_DAY};
        // The range goes into the URI as two path segments of epoch milliseconds, as Instances
        // requires. A null cursor is not closed by try-with-resources, and the loop below skips
        // it.
        try (Cursor cursor = widget.getContext().getContentResolver().query(
                CalendarContract.Instances.CONTENT_URI.buildUpon().appendPath(Long.toString(begin))
                        .appendPath(Long.toString(end)).build(),
                projection, null, null, CalendarContract.Instances.BEGIN + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 id, 1 color, 2 title, 3 begin, 4
                // end, 5 all-day.
                boolean allDay = cursor.getInt(5) != 0;
                // All-day events are stored in UTC and show their date only.
                String time = DateUtils.formatDateRange(widget.getContext(), cursor.getLong(3), cursor.getLong(4),
                        allDay ? DateUtils.FORMAT_UTC : DateUtils.FORMAT_SHOW_TIME);
                events.add(widget.new CalendarEvent(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), time));
            }
        } catch (RuntimeException e) {
            // no calendar provider or no permission: nothing to show
        }

        widget.post(() -> {
            widget.events.clear();
            widget.events.addAll(events);
            widget.eventAdapter.notifyDataSetChanged();
            widget.noEventView.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
            widget.loaded = true;
        });
    }
}
