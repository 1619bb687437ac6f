/*
 * Lists the launcher's application rows in two lists, apps shown and apps hidden, and writes a
 * change of an app's hidden state back to the favorites table. onCreate wires both lists to
 * adapters over the shared visibleApps and hiddenApps lists, then starts LoadAppsTask on a pool
 * thread; the task fills its own lists off the main thread and copies them into the shared lists
 * only in onPostExecute, on the main thread. saveVisibility writes one row and, for the first
 * change after each resume, calls LauncherAppState.destroy and broadcasts a home reload, with the
 * dirty flag tying these together.
 */
package com.welrovan.ioslauncher.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.IconCache;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.graphics.LauncherIcons;
import com.android.launcher3.util.ComponentKey;
import com.welrovan.ioslauncher.view.CustomLinearLayoutManager;
import com.smarttool.ioslauncher.R;

import java.util.ArrayList;

import app.base.BaseActivity;
import app.common.IconResolver;
import app.common.ShortcutUtils;

/**
 * Hidden apps: the launcher's apps in two lists, hidden and shown. Tapping an app moves it to the
 * other list and writes its favorites row's visible column (1 = hidden), which the home screen
 * leaves out.
 */
public class HiddenAppActivity extends BaseActivity {
    /**
     * Both lists are handed to the adapters by reference and are only refilled in place with clear
     * and addAll, so the adapters keep seeing them.
     */
    public ArrayList<ShortcutInfo> visibleApps = new ArrayList<>();
    public ArrayList<ShortcutInfo> hiddenApps = new ArrayList<>();
    public HiddenAppAdapter visibleAdapter;
    public HiddenAppAdapter hiddenAdapter;
    /**
     * Read by LoadAppsTask on its worker thread to reach the icon cache; it is assigned before the
     * task starts.
     */
    public LauncherAppState launcherAppState;
    /**
     * Set by the first change after each resume, which alone reloads the home screen.
     */
    public boolean dirty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_app);
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.action_bar_label)).setText(R.string.hidden_apps);

        // Each adapter wraps one of the shared lists, and the flag marks which one is the hidden
        // list.
        hiddenAdapter = new HiddenAppAdapter(hiddenApps, true);
        visibleAdapter = new HiddenAppAdapter(visibleApps, false);
        RecyclerView hiddenList = findViewById(R.id.list_hidden);
        hiddenList.setLayoutManager(new CustomLinearLayoutManager(this));
        hiddenList.setAdapter(hiddenAdapter);
        RecyclerView visibleList = findViewById(R.id.list_apps);
        visibleList.setLayoutManager(new CustomLinearLayoutManager(this));
        visibleList.setAdapter(visibleAdapter);

        launcherAppState = LauncherAppState.getInstance(this);
        // Runs on the thread pool rather than the serial executor, so this load does not wait
        // behind other AsyncTasks.
        new LoadAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume so the next change after returning here triggers one reload again.
        dirty = false;
    }

    /**
     * Stores one app's hidden state in its favorites row.
     */
    public void saveVisibility(ShortcutInfo info, boolean hidden) {
        ContentValues values = new ContentValues();
        // 1 stores hidden and 0 stores shown, matching how LoadAppsTask splits rows.
        values.put("visible", hidden ? 1 : 0);
        // The uri carries the item's id, so only that row is updated and no selection is needed.
        getContentResolver().update(LauncherSettings.Favorites.getContentUri(info.id), values, null, null);
        // Only the first change after a resume calls destroy and sends the broadcast; later
        // changes just write their rows, so hiding three apps in a row sends one broadcast.
        if (!dirty) {
            LauncherAppState.destroy(this, false);
            sendBroadcast(new Intent("RELOAD_HOME_LAUNCHER"));
        }
        dirty = true;
    }

    /**
     * Reads the application rows of other packages from the favorites table and splits them by
     * their visible column.
     */
    public class LoadAppsTask extends AsyncTask<Object, Object, Object> {
        /**
         * Filled on the worker thread and published only in onPostExecute, so the shared lists are
         * never touched off the main thread.
         */
        public ArrayList<ShortcutInfo> shown = new ArrayList<>();
        public ArrayList<ShortcutInfo> hidden = new ArrayList<>();

        @Override
        public Object doInBackground(Object[] params) {
            UserManagerCompat userManager = UserManagerCompat.getInstance(HiddenAppActivity.this);
            // Maps each profile's serial number to its UserHandle, because rows store the profile
            // as a serial number in profileId.
            LongSparseArray<UserHandle> users = new LongSparseArray<>();
            for (UserHandle user : userManager.getUserProfiles()) {
                users.put(userManager.getSerialNumberForUser(user), user);
            }
            // Queries every row with all columns and filters row by row below; try-with-resources
            // closes the cursor even when a row throws.
            try (Cursor cursor = getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, null, null, null)) {
                // A null cursor ends the loop at once, leaving both lists empty.
                while (cursor != null && cursor.moveToNext()) {
                    String intentUri = cursor.getString(cursor.getColumnIndexOrThrow("intent"));
                    // Only application rows that have an intent are kept.
                    if (cursor.getInt(cursor.getColumnIndexOrThrow("itemType")) != LauncherSettings.Favorites.ITEM_TYPE_APPLICATION || intentUri == null) {
                        continue;
                    }
                    ShortcutInfo info = new ShortcutInfo();
                    // A malformed intent uri throws and leaves the loop through the outer catch,
                    // so the rows after it are not read.
                    info.intent = Intent.parseUri(intentUri, 0);
                    // Rows without a component and rows that point at this launcher's own package
                    // are skipped.
                    if (info.intent.getComponent() == null || info.intent.getComponent().getPackageName().equals(getPackageName())) {
                        continue;
                    }
                    String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    // An empty or null title becomes an empty string; any other title goes through
                    // Utilities.trim.
                    info.title = TextUtils.isEmpty(title) ? "" : Utilities.trim(title);
                    info.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    // A serial number with no matching current profile leaves user null.
                    info.user = users.get(cursor.getLong(cursor.getColumnIndexOrThrow("profileId")));
                    IconCache.CacheEntry entry = new IconCache.CacheEntry();
                    // A cache entry, when found, supplies the icon and, if non-empty, a title that
                    // overrides the row's title.
                    if (launcherAppState.mIconCache.getEntryFromDB(new ComponentKey(info.intent.getComponent(), info.user), entry, false)) {
                        info.iconBitmap = entry.icon;
                        if (!TextUtils.isEmpty(entry.title)) {
                            info.title = entry.title;
                        }
                    }
                    // Icon fallback order: the cache entry first, then the icon blob stored in the
                    // row, then the IconResolver drawable or the package manager's icon for the
                    // package.
                    byte[] icon = cursor.getBlob(cursor.getColumnIndexOrThrow("icon"));
                    if (info.iconBitmap == null && icon != null) {
                        info.iconBitmap = LauncherIcons.createIconBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length), HiddenAppActivity.this);
                    }
                    if (info.iconBitmap == null) {
                        String packageName = info.intent.getComponent().getPackageName();
                        Drawable drawable = IconResolver.drawableForPackage(packageName, getBaseContext());
                        try {
                            // getApplicationIcon throws for a package that is not installed; such
                            // rows are dropped rather than listed without an icon.
                            info.iconBitmap = LauncherIcons.createIconBitmap(drawable != null ? drawable : getPackageManager().getApplicationIcon(packageName), getBaseContext(), 1.0f);
                        } catch (Exception e) {
                            continue;
                        }
                    }
                    (cursor.getInt(cursor.getColumnIndexOrThrow("visible")) == 0 ? shown : hidden).add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sorting happens on the worker thread, so onPostExecute only copies.
            ShortcutUtils.sortByTitle(shown);
            ShortcutUtils.sortByTitle(hidden);
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            // Runs on the main thread and swaps contents in place, so each adapter's reference
            // stays valid, then both lists redraw.
            visibleApps.clear();
            visibleApps.addAll(shown);
            hiddenApps.clear();
            hiddenApps.addAll(hidden);
            visibleAdapter.notifyDataSetChanged();
            hiddenAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One of the two lists; showingHidden tells which.
     */
    public class HiddenAppAdapter extends RecyclerView.Adapter<HiddenAppAdapter.AppViewHolder> {
        public final HiddenAppActivity activity = HiddenAppActivity.this;
        public ArrayList<ShortcutInfo> items;
        public boolean showingHidden;

        public HiddenAppAdapter(ArrayList<ShortcutInfo> items, boolean showingHidden) {
            this.items = items;
            this.showingHidden = showingHidden;
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hidden_app_item, parent, false));
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            ShortcutInfo info = items.get(position);
            // A new BitmapDrawable is built from the stored bitmap on each bind.
            holder.iconView.setImageDrawable(new BitmapDrawable(getResources(), info.iconBitmap));
            holder.nameView.setText(info.title);
            // A fresh listener on each bind captures this adapter, the item and its position at
            // bind time.
            holder.itemView.setOnClickListener(new HiddenAppClickListener(this, info, position));
        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly.
            return items.size();
        }

        /**
         * Looks up the icon and name views once for each inflated row.
         */
        public class AppViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public TextView nameView;

            public AppViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.image);
                nameView = itemView.findViewById(R.id.name);
            }
        }
    }
}
