/*
 * Persists an edited shortcut off the main thread and then refreshes the list. onPreExecute shows
 * a spinner HUD on the activity. doInBackground writes the shortcut's bitmap and title to the icon
 * database, updates an existing in-memory cache entry under the cache lock, and deletes the
 * custom-icon rows for entries that are no longer customised. onPostExecute resorts the list when
 * asked, then refreshes either the whole adapter with a scroll to the item or just the item's row,
 * and dismisses the HUD.
 */
package app.launcher.actions;

import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.UserHandle;

import com.android.launcher3.IconCache;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.util.ComponentKey;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welrovan.ioslauncher.activity.EditAppActivity;

import java.util.ArrayList;

import app.common.ShortcutUtils;
import app.model.CustomizedApp;

public class SaveShortcutTask extends AsyncTask<Object, Object, Object> {
    public final EditAppActivity activity;
    public final ShortcutInfo info;
    public final boolean scrollToItem;
    public final ArrayList<CustomizedApp> customIconsToRemove;

    public SaveShortcutTask(EditAppActivity activity, ShortcutInfo info, boolean scrollToItem, ArrayList<CustomizedApp> customIconsToRemove) {
        this.activity = activity;
        this.info = info;
        this.scrollToItem = scrollToItem;
        this.customIconsToRemove = customIconsToRemove;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        IconCache iconCache = activity.appState.mIconCache;
        // All four values are needed to build the database row. If any is null, the icon and title
        // are not saved, though the removal step below still runs.
        if (info.iconBitmap != null && info.intent != null && info.title != null && info.getPackageName() != null) {
            // Store the edited icon and title in the icon database
            ContentValues values = iconCache.newContentValues(info.iconBitmap, info.title.toString(), info.getPackageName());
            // For the current user no flags are needed. For another profile,
            // MATCH_UNINSTALLED_PACKAGES lets the lookup still find the package.
            int flags = android.os.Process.myUserHandle().equals(info.user) ? 0 : PackageManager.MATCH_UNINSTALLED_PACKAGES;
            PackageInfo packageInfo;
            try {
                packageInfo = iconCache.mPackageManager.getPackageInfo(info.getPackageName(), flags);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A missing package does not stop the write: addIconToDB is called with a null
                // PackageInfo.
                packageInfo = null;
            }
            long serialNumber = iconCache.mUserManager.getSerialNumberForUser(info.user);
            iconCache.addIconToDB(values, info.intent.getComponent(), packageInfo, serialNumber);
            // Update the in-memory cache entry as well
            synchronized (iconCache) {
                if (info.getTargetComponent() != null && info.user != null && info.iconBitmap != null && info.title != null) {
                    UserHandle user = info.user;
                    ComponentKey key = new ComponentKey(info.getTargetComponent(), user);
                    IconCache.CacheEntry cacheEntry = iconCache.mCache.get(key);
                    // Only an entry already in the cache is updated. A missing entry is not
                    // created here.
                    if (cacheEntry != null) {
                        cacheEntry.icon = info.iconBitmap;
                        CharSequence title = cacheEntry.title = info.title;
                        cacheEntry.contentDescription = iconCache.mUserManager.getBadgedLabelForUser(title, user);
                    }
                }
            }
        }
        if (!customIconsToRemove.isEmpty()) {
            for (CustomizedApp entry :
                    customIconsToRemove) {
                IconCache cache = activity.appState.mIconCache;
                synchronized (cache) {
                    // Rows are matched by component name and profile serial, the same pair that
                    // built the iconMap key. The lock is taken separately for each deleted entry.
                    cache.mCustomIconDB.delete("componentName = ? AND profileId = ?",
                            new String[]{entry.componentName, Long.toString(entry.profileId)});
                }
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (scrollToItem) {
            // Resorts the shared list here on the main thread, where the adapter reads it, so the
            // whole adapter is refreshed below rather than a single row.
            ShortcutUtils.sortByTitle(activity.shortcuts);
        }
        // indexOf matches by equals, and gives -1 if the shortcut is no longer in the list, so the
        // range checks below skip the scroll or row refresh.
        int position = activity.shortcuts.indexOf(info);
        if (scrollToItem) {
            activity.adapter.notifyDataSetChanged();
            if (position >= 0 && position < activity.shortcuts.size()) {
                activity.recyclerView.getLayoutManager().scrollToPosition(position);
            }
        } else {
            if (position >= 0 && position < activity.shortcuts.size()) {
                activity.adapter.notifyItemChanged(position);
            }
        }
        // Errors while dismissing the HUD, such as the activity's window already being gone, are
        // ignored so they cannot break the rest of the post-save flow.
        try {
            if (activity.progressHud != null && activity.progressHud.isShowing()) {
                activity.progressHud.dismiss();
            }
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // No HUD is created for a finishing activity. progressHud then keeps its earlier value,
        // which onPostExecute dismisses only if it is still showing.
        if (!activity.isFinishing()) {
            KProgressHUD hud = new KProgressHUD(activity);
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.setAnimationSpeed(2);
            hud.setDimAmount(0.35f);
            hud.show();
            activity.progressHud = hud;
        }
    }
}
