/*
 * Binds each WidgetListItem to a card whose icon and label are picked by its numeric type, and
 * reports taps through ClickListener with that type. The host may set listener and bottomInset
 * after construction, because bind reads bottomInset and each tap reads listener only when they
 * run.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.smarttool.ioslauncher.R;

import java.util.List;

import app.model.WidgetListItem;

/**
 * The add-widget sheet's list: one card per widget kind with its icon and name. A tap hands the
 * kind to the listener; the last card keeps clear of the bottom inset.
 */
public class AddOpenWidgetsAdapter extends RecyclerView.Adapter<AddOpenWidgetsAdapter.KindHolder> {
    /**
     * Receives the same type value that the tapped item's WidgetListItem carries.
     */
    public interface ClickListener {
        void onWidgetClick(int type);
    }

    public List<WidgetListItem> listObject;
    public Context context;
    /**
     * Bottom padding in pixels given only to the last card; it stays 0 until the host sets it.
     */
    public int bottomInset;
    public ClickListener listener;

    public AddOpenWidgetsAdapter(List<WidgetListItem> listObject, Context context) {
        this.listObject = listObject;
        this.context = context;
    }

    @NonNull
    @Override
    public KindHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KindHolder(LayoutInflater.from(context).inflate(R.layout.item_add_open_widget, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull KindHolder holder, int position) {
        // Read once and captured by the click lambda, so the listener reports the kind this
        // position held when it was bound.
        int type = listObject.get(position).type;
        switch (type) {
            case 1: holder.bind(R.drawable.ic_weather, R.string.weather); break;
            case 2: holder.bind(R.drawable.contact_icon, R.string.favorites); break;
            case 3: holder.bind(R.drawable.ic_home, R.string.suggestions); break;
            case 4: holder.bind(R.drawable.photos_icon, R.string.gallery); break;
            case 5: holder.bind(R.drawable.calendar_icon, R.string.calendar); break;
            case 7: holder.bind(R.drawable.icon_iphone, R.string.battery); break;
        }
        View item = holder.itemView;
        // Every card's bottom padding is rewritten, not only the last one's, because holders are
        // recycled: a holder that carried the inset gets 0 again when it is bound elsewhere. With
        // 6 items only position 5 gets bottomInset; left, top and right padding are kept.
        item.setPadding(item.getPaddingLeft(), item.getPaddingTop(), item.getPaddingRight(),
                position == listObject.size() - 1 ? bottomInset : 0);
        item.setOnClickListener(v -> {
            // Checked at tap time, so a listener set after binding still receives clicks.
            if (listener != null) listener.onWidgetClick(type);
        });
    }

    @Override
    public int getItemCount() {
        return listObject.size();
    }

    public static class KindHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public KindHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.widget_icon);
            name = view.findViewById(R.id.widget_name);
        }

        void bind(int iconRes, int nameRes) {
            icon.setImageResource(iconRes);
            name.setText(nameRes);
        }
    }
}
