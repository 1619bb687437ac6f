/*
 * Removes one app from the search dialog's app list and refreshes search results and suggestions.
 * It holds the dialog's lock while rebuilding allApps from a filtered copy, reruns the search,
 * strips suggestions for the app, refills the suggestion view and posts a reload event on the
 * default EventBus.
 */
package app.search;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.ShortcutInfo;
import com.welrovan.ioslauncher.fragment.SearchFullScreenDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RemoveAppRunnable implements Runnable {

    public final SearchFullScreenDialog dialog;
    public final ItemInfo info;

    @Override
    public void run() {
        // Locking on the dialog serializes this with the other runnables that lock it, since all
        // of them rewrite allApps.
        synchronized (this.dialog) {
            try {
                ArrayList remaining = new ArrayList(this.dialog.allApps);
                // Scans from the end and stops at the first id match, so only the last entry with
                // that id is removed; every list element must be a ShortcutInfo or the cast
                // throws.
                for (int index = remaining.size() - 1; index >= 0; index--) {
                    if (((ShortcutInfo) remaining.get(index)).id == this.info.id) {
                        remaining.remove(index);
                        break;
                    }
                }
                // Contents are replaced in place, keeping the same list object that other code
                // holds.
                this.dialog.allApps.clear();
                this.dialog.allApps.addAll(remaining);
                // Search runs on the updated list before suggestions are cleaned, so results stop
                // showing the removed app.
                SearchFullScreenDialog.performSearch(this.dialog);
                SearchFullScreenDialog.removeSuggestionsForPackage(this.dialog, this.info);
                SearchFullScreenDialog.fillSuggestions(this.dialog, this.dialog.suggestList);
                EventBus.getDefault().post("RELOAD_SUGGESITION_APP");
            } catch (Exception e) {
            }
        }
    }

    public RemoveAppRunnable(SearchFullScreenDialog fullScreenDialog, ItemInfo itemInfo) {
        this.dialog = fullScreenDialog;
        this.info = itemInfo;
    }
}
