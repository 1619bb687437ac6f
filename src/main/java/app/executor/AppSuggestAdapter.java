/*
 * Binds ShortcutInfo entries to labels that draw their icon as a top compound drawable. Each bind
 * builds a fresh drawable, sizes it to the launcher's icon size and sets a new
 * ShortcutClickListener. Nothing from a label's earlier item stays after rebinding.
 */
package app.executor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.clock.IOSClock;
import com.smarttool.ioslauncher.R;

import java.util.ArrayList;

/**
 * Suggested apps, each shown as a text label with its icon above. The context given must let
 * Launcher.getLauncher reach the launcher, since its device profile and lock check are used.
 */
public class AppSuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Read at each bind and count, so the list shown is whatever this field holds when the adapter
     * is notified.
     */
    public ArrayList<ShortcutInfo> apps;

    /**
     * The only view held is the label, whose id is img_contact.
     */
    public class AppSuggestViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public AppSuggestViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.img_contact);
        }
    }

    public AppSuggestAdapter(Context context, ArrayList<ShortcutInfo> apps) {
        this.context = context;
        this.apps = apps;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppSuggestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_suggest, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AppSuggestViewHolder h = (AppSuggestViewHolder) holder;
        ShortcutInfo info = apps.get(position);
        // Looked up at each bind from the stored context rather than the parent's; it supplies the
        // icon size and goes to the click listener.
        Launcher launcher = Launcher.getLauncher(this.context);
        h.label.setTextColor(Color.WHITE);
        Drawable icon;
        // A clock app gets a live IOSClock drawable. Other apps use their stored bitmap.
        if (info.isClockPackage(h.label.getContext())) {
            icon = new IOSClock(h.label.getContext());
        } else {
            icon = new BitmapDrawable(h.label.getResources(), info.iconBitmap);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
        // would not appear at the launcher's icon size.
        icon.setBounds(0, 0, launcher.mDeviceProfile.iconSizePx, launcher.mDeviceProfile.iconSizePx);
        h.label.setCompoundDrawables(null, icon, null, null);

        h.label.setText(info.title);

        // Each bind gives the label a new listener carrying this holder and shortcut, which
        // replaces the one from its previous item.
        h.label.setOnClickListener(new ShortcutClickListener(h, info, launcher));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

}
