/*
 * Adds search state to the suggestion adapter and keeps track of which label shows the first
 * result. The suggestions are shown until search results take their place. The executor and the
 * handler let searches run off the main thread and hand their results back to it.
 */
package app.executor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.ShortcutInfo;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The search panel's app grid. It shows suggestList while the query is empty and SearchTask's
 * results otherwise; a tap opens the app through the launcher's lock check, as in the suggestion
 * widget.
 */
public class SearchAppsAdapter extends AppSuggestAdapter {
    public ArrayList<ShortcutInfo> allApps;
    public ArrayList<ShortcutInfo> suggestList;
    /**
     * One thread runs the submitted SearchTasks in submission order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Used to post back to the main thread, where the views and the adapter may be changed.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The launcher's own entry, set by SuggestionRefresher.
     */
    public ShortcutInfo splashShortcut;
    /**
     * The view of the first search result, which the keyboard's Go key clicks; null while
     * suggestions or no results are shown.
     */
    public View firstResult;

    public SearchAppsAdapter(Context context, ArrayList<ShortcutInfo> allApps, ArrayList<ShortcutInfo> suggestList) {
        // The suggestions start out as apps, so they are shown before any search runs.
        super(context, suggestList);
        this.allApps = allApps;
        this.suggestList = suggestList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        View label = ((AppSuggestViewHolder) holder).label;
        // Results are shown when apps is any list other than suggestList, compared by reference. A
        // label recycled to another position, or to the suggestions, drops the reference, so Go
        // never clicks an item that is no longer first.
        if (position == 0 && apps != suggestList)
            firstResult = label;
        else if (firstResult == label)
            firstResult = null;
    }
}
