/*
 * Indexes launcher items for search under the dialog's lock. Top-level application shortcuts and
 * application shortcuts inside folders get a normalized search title, are appended to allApps, and
 * are added to a copy of the suggestion list up to eight entries. The launcher's splash activity
 * entry is kept as the adapter's splash shortcut and placed in the first suggestion slot. The
 * shared suggestion list is replaced and a reload event posted only when the result is non-empty.
 */
package app.search;

import android.content.ComponentName;

import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ShortcutInfo;
import com.welrovan.ioslauncher.fragment.SearchFullScreenDialog;

import java.util.ArrayList;
import java.util.List;

import app.common.SearchUtils;
import org.greenrobot.eventbus.EventBus;

public class SuggestionRefresher implements Runnable {

    public final SearchFullScreenDialog dialog;
    public final List items;

    @Override
    public void run() {
        synchronized (dialog) {
            try {
                // Results are gathered in local lists and written to the dialog only after the
                // loop, so an exception mid-loop leaves allApps and suggestList unchanged; titles
                // and the splash shortcut may already be set.
                ArrayList apps = new ArrayList();
                // Starting from the current suggestions means new items are appended after
                // existing ones, not rebuilt from scratch.
                List suggestions = new ArrayList(dialog.suggestList);
                ComponentName componentName;
                for (ItemInfo info : (List<ItemInfo>) items) {
                    if (info.getTargetComponent() != null && info.itemType == LauncherSettings.Favorites.ITEM_TYPE_APPLICATION && info instanceof ShortcutInfo) {
                        componentName = info.getTargetComponent();
                        ShortcutInfo item = (ShortcutInfo) info;
                        // Title is lowercased and then passed through SearchUtils.normalize,
                        // giving the form the search compares against.
                        item.titleForSearch = SearchUtils.normalize(item.title.toString().toLowerCase());
                        apps.add(item);

                        // the launcher's own entry always takes the first suggestion slot
                        if (componentName.flattenToString().equals("com.smarttool.ioslauncher/com.welrovan.ioslauncher.activity.SplashActivity")) {
                            dialog.appsAdapter.splashShortcut = item;
                            if (suggestions.size() > 0) {
                                // set replaces slot 0 instead of inserting, so the entry that was
                                // first is dropped; e.g. [A, B] becomes [splash, B].
                                suggestions.set(0, info);
                            } else {
                                suggestions.add(info);
                            }
                        } else if (suggestions.size() < 8) {
                            suggestions.add(info);
                        }
                    } else if (info.itemType == LauncherSettings.Favorites.ITEM_TYPE_FOLDER) {
                        // Folder-type items are cast without a check, so any item of that type
                        // must be a FolderInfo or the cast throws and the whole run is abandoned
                        // by the catch.
                        FolderInfo folderInfo = (FolderInfo) info;

                        // Iterates a copy of the folder contents so changes to the folder during
                        // the loop cannot break iteration.
                        for (ShortcutInfo folderItem : new ArrayList<>(folderInfo.contents)) {
                            if (folderItem.getTargetComponent() != null &&
                                    folderItem.itemType == LauncherSettings.Favorites.ITEM_TYPE_APPLICATION) {
                                ComponentName folderComponent = folderItem.getTargetComponent();
                                folderItem.titleForSearch = SearchUtils.normalize(folderItem.title.toString().toLowerCase());
                                apps.add(folderItem);
                                if (folderComponent.flattenToString().equals("com.smarttool.ioslauncher/com.welrovan.ioslauncher.activity.SplashActivity")) {
                                    dialog.appsAdapter.splashShortcut = folderItem;
                                    if (suggestions.size() > 0) {
                                        suggestions.set(0, folderItem);
                                    } else {
                                        suggestions.add(folderItem);
                                    }
                                } else if (suggestions.size() < 8) {
                                    suggestions.add(folderItem);
                                }
                            }
                        }
                    }
                }
                if (apps.size() > 0) {
                    // Apps are appended; existing entries in allApps are kept.
                    dialog.allApps.addAll(apps);
                }
                if (suggestions.size() > 0) {
                    // Replacing and notifying only when non-empty means an empty result never
                    // clears suggestions that are already shown.
                    dialog.suggestList.clear();
                    dialog.suggestList.addAll(suggestions);
                    EventBus.getDefault().post("RELOAD_SUGGESITION_APP");
                }
            } catch (Exception e) {
            }
        }
    }

    public SuggestionRefresher(SearchFullScreenDialog fullScreenDialog, List list) {
        this.dialog = fullScreenDialog;
        this.items = list;
    }
}
