/*
 * Drives the widget list: onCreateViewHolder builds a view for each item type, and
 * onBindViewHolder gives it a type-specific size and margins. For editable holders,
 * onBindViewHolder also wires the delete icon and plays the edit-mode animations. editMode and
 * clickListener are plain fields set by the caller. editMode is read only during binding, so a
 * change shows once items are rebound, and clickListener only reaches edit buttons created after
 * it is set. Deleting removes the item from the shared items list and notifies the adapter.
 */
package app.executor;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.miroza.BatteryWidget;
import app.miroza.CalendarWidget;
import app.miroza.ContactWidget;
import app.miroza.SuggestionWidget;
import app.launcher.view.EditButton;
import app.model.WidgetItem;
import app.cymevik.CymeVikView;
import com.android.launcher3.Launcher;
import com.android.launcher3.clock.IOSClock;
import com.welrovan.ioslauncher.activity.ActivityGoPremium;
import com.welrovan.ioslauncher.widget.DarkenRoundedBackgroundFrameLayout;
import com.welrovan.ioslauncher.widget.FragmentWidget;
import com.welrovan.ioslauncher.widget.more.AdsWidget;
import com.welrovan.ioslauncher.widget.weather.WeatherView;
import com.smarttool.ioslauncher.R;

import java.util.ArrayList;

/**
 * Widget list where each WidgetItem's type picks the view: 1 weather, 2 contacts, 3 suggestions, 4
 * photo slide, 5 calendar, 6 clock, 7 battery, 60 edit button, 62 ad, 63 premium promotion. Types
 * 1-7 get editable holders that wobble and show a delete icon in edit mode.
 */
public class WidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public boolean editMode = false;
    /**
     * widgetWidth is the side length of the square calendar and battery widgets.
     */
    public int screenWidth, widgetWidth;

    /**
     * Shared with the caller. The constructor takes a raw ArrayList, so every element must be a
     * WidgetItem, or getItemViewType fails with a ClassCastException.
     */
    public ArrayList<WidgetItem> items;

    public WidgetAdapter(ArrayList widgets, Context context) {
        this.items = widgets;
        Point point = new Point();
        Launcher launcher = Launcher.getLauncher(context);
        launcher.getWindowManager().getDefaultDisplay().getSize(point);
        screenWidth = point.x;
        // Example: a 1080 px screen with a 40 px margin gives (1080 - 120) / 2 = 480 px per
        // widget.
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.margin_left_open_widget);
        // two square widgets per row with three margins
        widgetWidth = (screenWidth - 3 * margin) / 2;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type without a case falls through to the final return null, so items must use only
        // the listed types.
        switch (viewType) {
            case 1: {
                WeatherView view = new WeatherView(parent.getContext());
                return new WeatherWidgetViewHolder(view);
            }

            case 2: {
                ContactWidget view = new ContactWidget(parent.getContext());
                return new ContactWidgetViewHolder(view);
            }

            case 3: {
                SuggestionWidget view = new SuggestionWidget(parent.getContext());
                return new SuggestionWidgetViewHolder(view);
            }
            case 4: {
                CymeVikView view = new CymeVikView(parent.getContext());
                return new PhotoWidgetViewHolder(view);
            }
            case 5: {
                CalendarWidget view = new CalendarWidget(parent.getContext());
                return new CalendarWidgetViewHolder(view);
            }
            case 6: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.extension_clock_widget, parent, false);
                ((ImageView) view.findViewById(R.id.clock_view)).setImageDrawable(new IOSClock(parent.getContext()));
                // The clock uses the base editable holder, so it wobbles and can be deleted like
                // the typed widgets.
                return new EditableWidgetViewHolder(view);
            }
            // centered edit button
            case 60: {
                FrameLayout frame = new FrameLayout(parent.getContext());
                FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                buttonParams.gravity = Gravity.CENTER;
                EditButton editButton = new EditButton(parent.getContext());
                // The listener is read when the button is created, so it must be set before this
                // item's holder is first created.
                if (clickListener != null) editButton.setOnClickListener(clickListener);
                frame.addView(editButton,buttonParams);
                return new FrameViewHolder(frame);
            }
            case 7: {
                BatteryWidget view = new BatteryWidget(parent.getContext());
                return new EditableWidgetViewHolder(view);
            }
            // ad slot
            case 62: {
                AdsWidget view = new AdsWidget(parent.getContext());
                return new AdsWidgetViewHolder(view);
            }
            // premium promotion
            case 63: {
                // Inflated without a parent; onBindViewHolder sets its layout params.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.promote_layout, null);
                return new PromoViewHolder(v);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Fresh params on every bind mean no size or margin carries over from a recycled holder;
        // every type gets the same top margin.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = holder.itemView.getResources().getDimensionPixelOffset(R.dimen.margin_left_open_widget);
        params.topMargin = margin;
        switch (holder.getItemViewType()) {
            case 1: {
                params.height = holder.itemView.getResources().getDimensionPixelOffset(R.dimen.extensition_widget_height);
                break;
            }
            case 2: {
                params.height = holder.itemView.getResources().getDimensionPixelOffset(R.dimen.extensition_widget_favorites_height);
                break;
            }
            case 3:
            case 4: {
                params.height = holder.itemView.getResources().getDimensionPixelOffset(R.dimen.extensition_widget_height);
                break;
            }
            case 5: {
                // Calendar and battery are squares with widgetWidth on each side; the other types
                // fill the width and take a height from a dimension resource.
                params.width = widgetWidth;
                params.height = widgetWidth;
                break;
            }
            case 6: {
                params.height = holder.itemView.getResources().getDimensionPixelOffset(R.dimen.extensition_widget_clock_height);
                break;
            }
            case 7: {

                params.width = widgetWidth;
                params.height = widgetWidth;
                break;
            }
            case 60:
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            case 62:
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.setMarginStart(margin);
                break;
            case 63:
                params.height = holder.itemView.getResources().getDimensionPixelOffset(R.dimen.extensition_promote_widget_height);
                params.setMarginStart(margin);
                break;
        }

        // Editable holders, types 1-7, all get a start margin, as do the ad and promotion items
        // above.
        if (holder instanceof EditableWidgetViewHolder) {
            params.setMarginStart(margin);
            EditableWidgetViewHolder h = (EditableWidgetViewHolder) holder;
            // The position is read at tap time, not bind time, so a delete still hits the right
            // item after earlier items are removed. A holder with no adapter position yields -1,
            // remove throws, and the exception is only printed.
            h.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        items.remove(holder.getAdapterPosition());
                        notifyItemRemoved(holder.getAdapterPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (editMode) {
                if (h.deleteIcon != null) {
                    // Any running scale animation is cancelled first. Cancelling a shrink fires
                    // HideDeleteIconListener, which hides the icon, so VISIBLE is set after the
                    // new grow animation starts.
                    if (h.scaleAnimator != null) h.scaleAnimator.cancel();
                    h.scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(h.deleteIcon,
                            PropertyValuesHolder.ofFloat("scaleX", 1f),
                            PropertyValuesHolder.ofFloat("scaleY", 1f));
                    h.scaleAnimator.setDuration(300);
                    h.scaleAnimator.start();
                    h.deleteIcon.setVisibility(View.VISIBLE);
                }

                // The wobble repeats in reverse until it is cancelled in the other branch.
                if (h.wobbleAnimator != null) {
                    h.wobbleAnimator.start();
                }

            } else {
                if (h.wobbleAnimator != null) {
                    h.wobbleAnimator.cancel();
                }

                if (h.deleteIcon != null) {
                    // Shrinks the icon to zero over 300 ms; HideDeleteIconListener then hides it
                    // at end or on cancel.
                    if (h.scaleAnimator != null) h.scaleAnimator.cancel();
                    h.scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(h.deleteIcon,
                            PropertyValuesHolder.ofFloat("scaleX", 0f),
                            PropertyValuesHolder.ofFloat("scaleY", 0f));

                    h.scaleAnimator.setDuration(300);
                    h.scaleAnimator.addListener(new HideDeleteIconListener(h));
                    h.scaleAnimator.start();
                }

                // Cancelling the wobble leaves the widget at whatever angle it had, so the
                // rotation is reset to upright.
                h.widgetView.setRotation(0);

            }
        } else if (holder instanceof PromoViewHolder) {
            // Opens ActivityGoPremium; NEW_TASK lets the start succeed from a context that is not
            // an Activity.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ActivityGoPremium.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().startActivity(intent);
                }
            });
        }
        // Applied last, so the type-specific sizes and margins set above take effect together.
        holder.itemView.setLayoutParams(params);

    }

    /**
     * Click listener for the edit button built for type 60.
     */
    public View.OnClickListener clickListener;

    /**
     * These holder subclasses add nothing to EditableWidgetViewHolder; they only give each widget
     * type its own holder class. The instanceof check in onBindViewHolder treats them all as
     * editable.
     */
    public static class WeatherWidgetViewHolder extends EditableWidgetViewHolder {

        public WeatherWidgetViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class ContactWidgetViewHolder extends EditableWidgetViewHolder {

        public ContactWidgetViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class SuggestionWidgetViewHolder extends EditableWidgetViewHolder {

        public SuggestionWidgetViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class PhotoWidgetViewHolder extends EditableWidgetViewHolder {

        public PhotoWidgetViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class CalendarWidgetViewHolder extends EditableWidgetViewHolder {

        public CalendarWidgetViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Plain holders for the edit-button frame, the ad slot and the promotion card. Of these, only
     * PromoViewHolder is checked in onBindViewHolder, to attach its click handler.
     */
    public static class FrameViewHolder extends RecyclerView.ViewHolder {

        public FrameViewHolder(View v) {
            super(v);
        }
    }

    public static class AdsWidgetViewHolder extends RecyclerView.ViewHolder {

        public AdsWidgetViewHolder(View v) {
            super(v);
        }
    }

    public static class PromoViewHolder extends RecyclerView.ViewHolder {

        public PromoViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Holds the widget root, its optional delete icon and the two animators that onBindViewHolder
     * drives. The wobble animator is built once per holder and reused across binds.
     */
    public static class EditableWidgetViewHolder extends RecyclerView.ViewHolder {

        public View deleteIcon;
        public View widgetView;
        public ObjectAnimator wobbleAnimator, scaleAnimator;

        public EditableWidgetViewHolder(View v) {
            super(v);
            widgetView = v;
            // The size is read at construction and feeds the pivot bounds. For example, a 400 px
            // width and a random value of 0.5 give a pivot of (0.2 + 0.19) * 400 = 156 px.
            int width = widgetView.getWidth(), height = widgetView.getHeight();
            // Null when the layout has no delete icon; the animation code in onBindViewHolder
            // checks for null.
            deleteIcon = widgetView.findViewById(R.id.icon_delete_widget);
            // wobble used in edit mode; every pivot bound gets its own random position between 20% and 58% of the size
            ObjectAnimator wobble = ObjectAnimator.ofPropertyValuesHolder(widgetView,
                    PropertyValuesHolder.ofFloat("pivotX", (0.2f + (float) Math.random() * 0.38f) * width,
                            (0.2f + (float) Math.random() * 0.38f) * width),
                    PropertyValuesHolder.ofFloat("pivotY", (0.2f + (float) Math.random() * 0.38f) * height,
                            (0.2f + (float) Math.random() * 0.38f) * height),
                    PropertyValuesHolder.ofFloat("rotation", -0.433629f, 0.3926991f)
            );
            // Each holder picks its own period between 113 and 149 ms, and REVERSE makes the
            // rotation swing back and forth.
            wobble.setDuration((long) (113 + 36 * Math.random()));
            wobble.setRepeatCount(ObjectAnimator.INFINITE);
            wobble.setRepeatMode(ObjectAnimator.REVERSE);
            wobble.setInterpolator(new AccelerateDecelerateInterpolator());
            wobbleAnimator = wobble;
            DarkenRoundedBackgroundFrameLayout background = v.findViewById(R.id.background);
            // Only widgets whose layout has this background view get the transparent color, the
            // shared background style at 0.4 and the rounded radius.
            if (background != null) {
                int bgRadius = v.getResources().getDimensionPixelOffset(R.dimen.common_open_widget_radius);
                background.setBackgroundColor(Color.TRANSPARENT);
                FragmentWidget.applyBackgroundStyle(background, 0.4f);
                background.setRadius(bgRadius);
            }

        }
    }
}
