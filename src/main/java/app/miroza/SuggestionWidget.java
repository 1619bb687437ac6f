/*
 * Shows the launcher's suggested apps in a four-column grid, refilling one list from
 * Launcher.getSuggestList on each attach and on a RELOAD_SUGGESITION_APP event received while
 * attached.
 */
package app.miroza;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutInfo;
import com.welrovan.ioslauncher.view.CustomGridLayoutManager;
import com.smarttool.ioslauncher.R;

import app.executor.AppSuggestAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SuggestionWidget extends RelativeLayout {
    public RecyclerView recyclerView;
    public final ArrayList<ShortcutInfo> apps = new ArrayList<>();
    public AppSuggestAdapter adapter;

    public SuggestionWidget(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.suggestion_widget_layout, this, true);
        recyclerView = findViewById(R.id.rcv_app_suggest);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The list is filled and the adapter created on attach rather than in the constructor, so
        // each attach builds a new adapter over the same apps list, which is refilled in place.
        Launcher launcher = Launcher.getLauncher(getContext());
        apps.clear();
        apps.addAll(launcher.getSuggestList());

        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 4));
        adapter = new AppSuggestAdapter(getContext(), apps);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Registering after the adapter is set means the event handler never finds adapter null
        // during this attach; the registration is undone on detach.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if (event == null) {
            return;
        }
        // The event string is matched exactly as spelled; any other string is ignored.
        if (event.equals("RELOAD_SUGGESITION_APP")) {
            Launcher launcher = Launcher.getLauncher(getContext());
            apps.clear();
            apps.addAll(launcher.getSuggestList());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
