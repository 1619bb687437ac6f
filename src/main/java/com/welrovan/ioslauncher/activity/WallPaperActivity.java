/*
 * Lists wallpapers in a grid with span count 3 and, when ads are enabled, places a special add
 * item among them. LoadWallpapersTask builds the list off the UI thread, extra wallpapers first
 * and then regular ones. Its onPostExecute puts that list into wallpaperItems behind a blank
 * leading item and notifies the adapter. builtWithAds records the AdsManager.adsEnabled value the
 * list was built with, and onActivityResult rebuilds the list in place when that value has
 * changed. onNewIntent reruns the load with the add item marked as loading.
 */
package com.welrovan.ioslauncher.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.welrovan.ioslauncher.view.CustomGridLayoutManager;
import com.smarttool.ioslauncher.R;

import app.executor.WallpaperAdapter;
import app.common.AdsManager;
import app.model.WallpaperItem;
import app.launcher.actions.SetupActivity;
import app.launcher.actions.WallPaperBackListener;
import app.launcher.actions.WallpaperSpanSizeLookup;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class WallPaperActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public WallpaperAdapter wallpaperAdapter;
    /**
     * This is the list the adapter holds; it is cleared and refilled rather than replaced, so the
     * adapter keeps the same object.
     */
    public ArrayList<WallpaperItem> wallpaperItems;
    /**
     * One type 1 item is reused across reloads; insertAddItem adds it, and onActivityResult strips
     * type 1 items.
     */
    public WallpaperItem addItem;
    public boolean builtWithAds;

    public WallPaperActivity() {
        this.wallpaperItems = new ArrayList<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean adsEnabled = AdsManager.adsEnabled;
        if (builtWithAds != adsEnabled) {
            // The copy holds the same item objects, so the adsEnabled updates below also reach the
            // items currently shown.
            ArrayList<WallpaperItem> updatedList = new ArrayList<>(this.wallpaperItems);
            // Walking backward keeps each removal from shifting indexes that are not yet visited.
            for (int i = updatedList.size() - 1; i >= 0; i--) {
                WallpaperItem wallpaperItem = updatedList.get(i);
                if (wallpaperItem != null) {
                    if (wallpaperItem.type == 1) {
                        updatedList.remove(i);
                    }
                    // Only the extra wallpapers carry the ads flag, as in the first load.
                    if (Arrays.asList(SetupActivity.extraWallpaperNames).contains(wallpaperItem.resourceName)) {
                        wallpaperItem.adsEnabled = AdsManager.adsEnabled;
                    }
                }
            }
            addItem.loading = true;
            // The leading blank item is set aside while the add item goes in, so that it lands at
            // adapter position 6, as in the first load.
            WallpaperItem blank = updatedList.isEmpty() ? null : updatedList.remove(0);
            insertAddItem(updatedList);
            if (blank != null) {
                updatedList.add(0, blank);
            }
            this.wallpaperItems.clear();
            this.wallpaperItems.addAll(updatedList);
            // Recording the new value stops a later result from rebuilding again unless the
            // setting changes once more.
            builtWithAds = AdsManager.adsEnabled;
            wallpaperAdapter.notifyDataSetChanged();
        }
    }

    public class LoadWallpapersTask extends AsyncTask<Object, Object, Object> {
        /**
         * Filled on the pool thread and read in onPostExecute; each load creates a new task, so
         * the list starts empty.
         */
        public ArrayList pendingItems;

        public LoadWallpapersTask() {
            this.pendingItems = new ArrayList<>();
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Recorded at build time so onActivityResult can tell whether the setting changed
            // afterwards.
            WallPaperActivity.this.builtWithAds = AdsManager.adsEnabled;
            int i = 0;
            int j = 0;
            while (true) {
                String[] names = SetupActivity.extraWallpaperNames;
                if (j >= names.length) {
                    break;
                }
                WallpaperItem wallpaperItem = new WallpaperItem();
                wallpaperItem.resourceName = names[j];
                // Only the extra wallpapers get the ads flag; the regular ones keep the
                // WallpaperItem default.
                wallpaperItem.adsEnabled = AdsManager.adsEnabled;
                this.pendingItems.add(wallpaperItem);
                j++;
            }
            while (true) {
                String[] names = SetupActivity.wallpaperNames;
                if (i < names.length) {
                    WallpaperItem wallpaperItem = new WallpaperItem();
                    wallpaperItem.resourceName = names[i];
                    this.pendingItems.add(wallpaperItem);
                    i++;
                } else {
                    // The add item goes in before onPostExecute prepends the blank item, so index
                    // 5 here becomes adapter position 6.
                    WallPaperActivity.this.insertAddItem(this.pendingItems);
                    return null;
                }
            }
        }

        @Override
        public void onPostExecute(Object obj) {
            // An empty result leaves the shown list alone; otherwise the list is fully replaced,
            // so reruns from onNewIntent never duplicate entries.
            if (this.pendingItems.size() > 0) {
                WallPaperActivity.this.wallpaperItems.clear();
                WallPaperActivity.this.wallpaperItems.add(new WallpaperItem());
                WallPaperActivity.this.wallpaperItems.addAll(this.pendingItems);
                WallPaperActivity.this.wallpaperAdapter.notifyDataSetChanged();
            }
            super.onPostExecute(obj);
        }
    }

    /**
     * With ads on, addItem goes to index 5 when there are more than 5 items and to the end
     * otherwise: 10 items give index 5, and 3 items give index 3. With ads off the list is
     * untouched.
     */
    public final void insertAddItem(ArrayList<WallpaperItem> items) {
        if (AdsManager.adsEnabled) {
            if (items.size() > 5) {
                items.add(5, addItem);
            } else {
                items.add(addItem);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_wall_paper_setting);
        findViewById(R.id.action_back).setOnClickListener(new WallPaperBackListener(this));
        ((TextView) findViewById(R.id.action_bar_label)).setText(R.string.wallpaper_button_text);
        this.recyclerView = findViewById(R.id.recyclerView);
        this.wallpaperAdapter = new WallpaperAdapter(this.wallpaperItems);
        this.recyclerView.setAdapter(this.wallpaperAdapter);
        GridLayoutManager gridLayoutManager = new CustomGridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new WallpaperSpanSizeLookup(this));
        this.recyclerView.setLayoutManager(gridLayoutManager);
        // Created before the task starts, because the background build inserts this same object.
        this.addItem = new WallpaperItem();
        this.addItem.type = 1;
        new LoadWallpapersTask().executeOnExecutor(Utilities.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The reused add item is flagged as loading again before the list is rebuilt.
        this.addItem.loading = true;
        new LoadWallpapersTask().executeOnExecutor(Utilities.THREAD_POOL_EXECUTOR);
    }
}
