/*
 * Removes every app that the given matcher accepts from the search dialog's list, under the
 * dialog's lock. It filters a copy of allApps, drops suggestions for each removed app, writes the
 * survivors back, reruns the search, and only when something was removed refills suggestions and
 * posts the reload event.
 */
package app.search;

import android.util.Log;

import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.util.ItemInfoMatcher;
import com.welrovan.ioslauncher.fragment.SearchFullScreenDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RemoveMatchingAppsRunnable implements Runnable {

    public final SearchFullScreenDialog dialog;
    public final ItemInfoMatcher matcher;

    @Override
    public void run() {
        synchronized (dialog) {
            try {
                ArrayList remaining = new ArrayList(dialog.allApps);
                // Flag: 0 means nothing removed yet, 1 means at least one app matched and the
                // suggestions need refreshing.
                int pendingRefresh = 0;
                // Walking backwards keeps the remaining indices valid after remove(index).
                for (int index = remaining.size() - 1; index >= 0; index -= 1) {
                    ShortcutInfo item = (ShortcutInfo) remaining.get(index);
                    // Items without a target component are always kept, since the matcher is only
                    // asked about items that have one.
                    if (item.getTargetComponent() != null && matcher.matches(item, item.getTargetComponent())) {
                        remaining.remove(index);
                        SearchFullScreenDialog.removeSuggestionsForPackage(dialog, item);
                        Log.e("thanh", "removeApps search:" + item.title);
                        pendingRefresh = 1;
                    }
                }
                dialog.allApps.clear();
                dialog.allApps.addAll(remaining);
                // The search reruns even when nothing matched; only the suggestion refresh depends
                // on the flag.
                SearchFullScreenDialog.performSearch(dialog);
                if (pendingRefresh != 0) {
                    SearchFullScreenDialog.fillSuggestions(dialog, dialog.suggestList);
                    EventBus.getDefault().post("RELOAD_SUGGESITION_APP");
                }
            } catch (Exception e) {
            }
        }
    }

    public RemoveMatchingAppsRunnable(SearchFullScreenDialog fullScreenDialog, ItemInfoMatcher itemInfoMatcher) {
        matcher = itemInfoMatcher;
        dialog = fullScreenDialog;
    }
}
