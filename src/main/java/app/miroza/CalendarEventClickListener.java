/*
 * Tap handler for one calendar event row. It opens that event in the system calendar provider with
 * an ACTION_VIEW intent, and shows an application-not-found toast if starting the activity fails.
 */
package app.miroza;

import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Toast;

import com.smarttool.ioslauncher.R;

import app.miroza.CalendarWidget.CalendarEvent;
import app.miroza.CalendarWidget.EventAdapter;
import app.miroza.CalendarWidget.EventAdapter.EventViewHolder;

public class CalendarEventClickListener implements View.OnClickListener {
    public final EventAdapter adapter;
    public final CalendarEvent event;
    public final EventViewHolder holder;

    public CalendarEventClickListener(EventAdapter eventAdapter, CalendarEvent calendarEvent, EventViewHolder eventViewHolder) {
        this.adapter = eventAdapter;
        this.event = calendarEvent;
        this.holder = eventViewHolder;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri.Builder uriBuilder = CalendarContract.Events.CONTENT_URI.buildUpon();
            // The event id is appended as a path segment, so id 42 gives the Events content URI
            // followed by /42.
            uriBuilder.appendPath(Long.toString((long) this.event.eventId));
            intent.setData(uriBuilder.build());
            // NEW_TASK is needed when the starting context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.holder.itemView.getContext().startActivity(intent);
        } catch (Throwable th) {
            // Throwable is caught, so any failure ends in this toast, not only a missing app, and
            // the toast text comes from the owning widget's resources.
            Toast.makeText(this.adapter.calendarWidget.getContext(), adapter.calendarWidget.getResources().getString(R.string.application_not_found), Toast.LENGTH_LONG).show();
        }
    }
}
