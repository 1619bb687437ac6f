/*
 * Launcher widget that shows today's date and a list of calendar events, or a permission prompt
 * when READ_CALENDAR is not granted. On attach it registers with the default EventBus and starts a
 * fresh background HandlerThread. It then checks the permission and fills in the date. With the
 * permission held and nothing loaded yet, it posts CalendarLoadTask to that thread. The loaded
 * flag decides when a load is queued; detach and the two update messages clear it.
 */
package app.miroza;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.welrovan.ioslauncher.view.CustomLinearLayoutManager;
import com.smarttool.ioslauncher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.common.GuideDialogs;
import app.common.IconResolver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarWidget extends RelativeLayout implements View.OnClickListener {
    public Handler calendarHandler;
    public HandlerThread calendarThread;
    public EventAdapter eventAdapter;
    public RecyclerView eventList;
    /**
     * This same list instance is handed to EventAdapter, so replacing it with a new list would
     * leave the adapter reading the old one.
     */
    public ArrayList<CalendarEvent> events = new ArrayList();
    public TextView errorView;
    public Launcher launcher;
    /**
     * updatePermissionState queues a load only while this is false, and detach and the update
     * messages reset it.
     */
    public boolean loaded = false;
    public TextView noEventView;
    public TextView permissionButton;

    /**
     * One list row: eventId goes into the view URI, color paints the row's bar, and title and time
     * are shown as text.
     */
    public class CalendarEvent {
        public int color;
        public String title;
        public String time;
        public int eventId;

        public CalendarEvent(int eventId, int color, String title, String time) {
            this.eventId = eventId;
            this.color = color;
            this.title = title;
            this.time = time;
        }
    }

    public CalendarWidget(Context context) {
        super(context);
        this.launcher = Launcher.getLauncher(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.extendsition_calendar_widget, this, true);
        this.eventList = findViewById(R.id.event_all);
        this.errorView = findViewById(R.id.calendar_error);
        this.permissionButton = findViewById(R.id.button_request_calendar_permission);
        this.permissionButton.setOnClickListener(this);
        this.eventAdapter = new EventAdapter(this.events);
        this.eventList.setAdapter(this.eventAdapter);
        this.eventList.setLayoutManager(new CustomLinearLayoutManager(getContext()));
        this.noEventView = findViewById(R.id.calendar_no_event);
    }

    /**
     * With READ_CALENDAR granted it shows the event area and may queue a load. On Android 6 and
     * later without it, it shows the error text and request button instead. Below Android 6
     * without it, nothing is changed.
     */
    public final void updatePermissionState() {
        View permissionLayout = findViewById(R.id.calendar_widget_permission);
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            this.errorView.setVisibility(View.GONE);
            this.permissionButton.setVisibility(View.GONE);
            findViewById(R.id.expandable_layout).setVisibility(View.VISIBLE);
            // A load is posted only once the handler exists (after attach) and nothing is loaded
            // yet, and pending loads are removed first so only one is queued.
            if (!(this.calendarHandler == null || this.loaded)) {
                this.calendarHandler.removeCallbacksAndMessages(null);
                this.calendarHandler.post(new CalendarLoadTask(this));
            }
            permissionLayout.setVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById(R.id.expandable_layout).setVisibility(View.GONE);
            this.errorView.setVisibility(View.VISIBLE);
            this.permissionButton.setVisibility(View.VISIBLE);
            permissionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * "dd" gives a two-digit day such as 05, and "EEEE" gives the full weekday name in the default
     * locale.
     */
    public final void updateDate() {
        Date time = Calendar.getInstance().getTime();
        String day = new SimpleDateFormat("dd", Locale.getDefault()).format(time);
        String dayOfWeek = new SimpleDateFormat("EEEE", Locale.getDefault()).format(time);
        TextView dayView = findViewById(R.id.calendar_day);
        // Without a day view the method returns early, so the weekday is not set either.
        if (dayView == null) {
            return;
        }
        dayView.setText(day);
        TextView dayOfWeekView = findViewById(R.id.calendar_day_in_week);
        if (!(dayOfWeekView == null)) {
            dayOfWeekView.setText(dayOfWeek);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        // Each attach replaces calendarThread and calendarHandler, so any thread still alive is
        // quit before the new one starts.
        if (this.calendarThread != null && this.calendarThread.isAlive()) {
            this.calendarThread.quitSafely();
        }
        this.calendarThread = new HandlerThread("LOAD_EVENT_CALENDAR");
        this.calendarThread.start();
        this.calendarHandler = new Handler(this.calendarThread.getLooper());
        updatePermissionState();
        updateDate();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_request_calendar_permission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The permission is requested directly when the system wants a rationale shown, or on
            // the first tap, since the stored flag defaults to true. Otherwise the guide dialog
            // with the calendar permission text is shown.
            if (this.launcher.shouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR) || IconResolver.getWidgetBoolean(getContext(), CalendarWidget.class.getName(), true)) {
                // Request code 124 comes back with the result in the launcher activity's
                // onRequestPermissionsResult.
                this.launcher.requestPermissions(new String[]{Manifest.permission.READ_CALENDAR}, 124);
                // false is stored under this class name, so later taps request again only when a
                // rationale is due.
                IconResolver.setWidgetBoolean(getContext(), CalendarWidget.class.getName(), false);
                return;
            }
            GuideDialogs.showPermissionDialog(getContext(), getResources().getString(R.string.grant_calendar_event_permission));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing loaded makes the next attach queue a fresh load.
        this.loaded = false;
        EventBus.getDefault().unregister(this);
        if (this.calendarThread != null && this.calendarThread.isAlive()) {
            this.calendarThread.quitSafely();
        }
    }

    /**
     * Runs on the main thread. "load_event_calendar" only rechecks the permission, which loads if
     * nothing is loaded yet. The two update actions also clear loaded and refresh the date first,
     * forcing a reload. Any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        if (message == null) {
            return;
        }
        if (!message.equals("load_event_calendar")) {
            if (!message.equals("ACTION_UPDATE_CALENDAR") && !message.equals("ACTION_UPDATE_EVENT_CALENDAR")) {
                return;
            }
            this.loaded = false;
            updateDate();
        }
        updatePermissionState();
    }

    /**
     * getItemCount reads the widget's shared list directly, so the adapter shows whatever that
     * list holds at bind time.
     */
    public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {
        public ArrayList<CalendarEvent> events;
        // Owning widget, used by the item click listeners
        final CalendarWidget calendarWidget = CalendarWidget.this;

        public class EventViewHolder extends RecyclerView.ViewHolder {
            public AppCompatTextView title;
            public AppCompatTextView time;
            public View colorBar;

            public EventViewHolder(View view) {
                super(view);
                this.title = view.findViewById(R.id.event_name);
                this.time = view.findViewById(R.id.event_time);
                this.colorBar = view.findViewById(R.id.event_color);
            }
        }

        @Override
        public int getItemCount() {
            return this.events.size();
        }

        @Override
        public void onBindViewHolder(EventViewHolder eventViewHolder, int position) {
            CalendarEvent calendarEvent = this.events.get(position);
            eventViewHolder.colorBar.setBackgroundColor(calendarEvent.color);
            eventViewHolder.title.setText(calendarEvent.title);
            eventViewHolder.time.setText(calendarEvent.time);
            // A new listener is made on each bind and carries the event at this position, so a
            // recycled row opens the right event.
            eventViewHolder.itemView.setOnClickListener(new CalendarEventClickListener(this, calendarEvent, eventViewHolder));
        }

        public EventAdapter(ArrayList<CalendarEvent> events) {
            this.events = events;
        }

        @Override
        public EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new EventViewHolder(((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.event_item, null, false));
        }
    }
}
