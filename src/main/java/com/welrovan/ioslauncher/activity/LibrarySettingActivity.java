/*
 * Lists the launcher's application entries, read from the launcher favorites provider, next to a
 * switch whose starting state comes from the show-library preference. onCreate builds the adapter
 * over the activity's shortcuts list and then starts LoadLibraryTask. The task builds its own list
 * off the UI thread: it reads each row, resolves a title and icon, and sorts the entries by title.
 * In onPostExecute it copies them into the same list object the adapter holds. The static
 * IconResolver.availableIcons is cleared for the whole load and put back afterwards.
 */
package com.welrovan.ioslauncher.activity;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.IconCache;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.graphics.LauncherIcons;
import com.android.launcher3.util.ComponentKey;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welrovan.ioslauncher.lockscreenos.views.overScroll.OverScrollLayout;
import com.welrovan.ioslauncher.view.CustomLinearLayoutManager;
import com.welrovan.ioslauncher.view.SwitchIOS;
import com.welrovan.ioslauncher.view.alphabetrecycleview.AlphabetIndexFastScrollRecyclerView;
import com.smarttool.ioslauncher.R;

import app.launcher.actions.LibraryBackClickListener;
import app.launcher.actions.LibrarySelectionListener;
import app.launcher.actions.OverScrollTouchListener;
import app.launcher.actions.SwitchStatusListener;

import app.executor.AppListAdapter;

import app.base.BaseActivity;

import app.common.AppPreferences;
import app.common.IconResolver;
import app.common.ShortcutUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LibrarySettingActivity extends BaseActivity implements View.OnClickListener {

  public static final int DEFAULT_VALUE = 0;
  public SwitchIOS switchView;
  public AppListAdapter adapter;
  /**
   * The adapter is given this exact instance in onCreate, so it is only ever refilled in place and
   * never reassigned.
   */
  public ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
  public boolean dirty;
  public AlphabetIndexFastScrollRecyclerView recyclerView;
  /**
   * Only set when onPreExecute runs for an activity that is not finishing, so it can still be null
   * when onPostExecute checks it.
   */
  public KProgressHUD progressHud;
  public LauncherAppState launcherAppState;

  /**
   * Collects entries into its own list on a worker thread and publishes them only in
   * onPostExecute, so the adapter's list is not changed while rows are being read.
   */
  public class LoadLibraryTask extends AsyncTask {

    public ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();

    @Override
    public void onPreExecute() {
      super.onPreExecute();
      // An activity that is already finishing gets no HUD, and progressHud keeps whatever value it
      // had before.
      if (!isFinishing()) {
        KProgressHUD hud = new KProgressHUD(LibrarySettingActivity.this);
        hud
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setAnimationSpeed(2)
            .setDimAmount(0.35f);
        hud.show();
        progressHud = hud;
      }
    }

    @Override
    public Object doInBackground(Object[] objects) {
      // The shared static map is nulled for the whole load and restored in the finally block, even
      // when the query or an icon lookup throws.
      HashMap<Integer, Integer> previousIcons = IconResolver.availableIcons;
      IconResolver.availableIcons = null;
      Cursor cursor = null;
      try {
        final ContentResolver cr = getContentResolver();
        Uri uri = LauncherSettings.Favorites.CONTENT_URI;
        cursor = cr.query(uri, null, null, null, null);

        PackageManager pm = getPackageManager();

        final UserManagerCompat userManager = UserManagerCompat.getInstance(LibrarySettingActivity.this);

        // Load the user profiles once
        final LongSparseArray<UserHandle> allUsers = new LongSparseArray<UserHandle>();
        // Maps each profile's serial number to its UserHandle, so each row's profileId turns into
        // a user with one lookup; an unknown profileId gives a null user.
        for (UserHandle user : userManager.getUserProfiles()) {
          allUsers.put(userManager.getSerialNumberForUser(user), user);
        }

        if (cursor != null) {
          while (cursor.moveToNext()) {
            ShortcutInfo shortcutInfo = new ShortcutInfo();
            int itemType = cursor.getInt(cursor.getColumnIndexOrThrow("itemType"));
            int visible = cursor.getInt(cursor.getColumnIndexOrThrow("visible"));
            // Only visible application items
            if (itemType != LauncherSettings.Favorites.ITEM_TYPE_APPLICATION || visible != 0) {
              continue;
            }

            byte[] icon = cursor.getBlob(cursor.getColumnIndexOrThrow("icon"));
            String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            int library = cursor.getInt(cursor.getColumnIndexOrThrow("library"));

            // A null or empty title becomes "", so sorting and binding always get a non-null
            // title.
            shortcutInfo.title = TextUtils.isEmpty(title) ? "" : Utilities.trim(title);
            shortcutInfo.library = library;
            shortcutInfo.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            // The int profileId column is widened to a long key for the serial-number map built
            // above.
            shortcutInfo.user = allUsers.get(cursor.getInt(cursor.getColumnIndexOrThrow("profileId")));

            String intentDescription = cursor.getString(cursor.getColumnIndexOrThrow("intent"));
            if (intentDescription != null) {
              // A malformed intent string gives a null intent, so the row is skipped below.
              shortcutInfo.intent = LauncherModel.parseIntent(intentDescription);
            }

            // The ComponentKey and the PackageManager fallback both need a component with a
            // package name, so rows without one are dropped here.
            if (shortcutInfo.intent == null
                    || shortcutInfo.intent.getComponent() == null
                    || shortcutInfo.intent.getComponent().getPackageName() == null) {
              continue;
            }

            ComponentKey key = new ComponentKey(shortcutInfo.intent.getComponent(), shortcutInfo.user);
            IconCache.CacheEntry cacheEntry = new IconCache.CacheEntry();
            // The icon cache database is tried first; a hit supplies the icon when it has one, and
            // replaces the row's title only when its title is non-empty.
            boolean found = launcherAppState.mIconCache.getEntryFromDB(key, cacheEntry, false);
            if (found) {
              if (cacheEntry.icon != null) {
                shortcutInfo.iconBitmap = cacheEntry.icon;
              }
              if (!TextUtils.isEmpty(cacheEntry.title)) {
                shortcutInfo.title = cacheEntry.title;
              }
            }

            // Decode the icon.
            if (shortcutInfo.iconBitmap == null) {
              if (icon != null) {
                try {
                  shortcutInfo.iconBitmap = LauncherIcons.createIconBitmap(
                      BitmapFactory.decodeByteArray(icon, 0, icon.length), LibrarySettingActivity.this);
                } catch (Exception ignored) {
                }
              } else {
                if (shortcutInfo.intent != null) {
                  Drawable drawable = null;

                  boolean isSystemApp = Utilities.isSystemApp(getBaseContext(), shortcutInfo.intent);
                  if (shortcutInfo.intent.getPackage() != null) {
                    if (isSystemApp) {
                      ComponentName componentName = shortcutInfo.intent.getComponent();
                      String packageName = shortcutInfo.intent.getPackage();
                      // For a system app whose package name contains com.android.contacts, the
                      // component's toString() is passed in place of the package name.
                      if (packageName.contains("com.android.contacts") && (componentName != null)) {
                        packageName = componentName.toString();
                      }
                      drawable = IconResolver.resolveIcon(packageName, getBaseContext(), componentName);
                    } else {
                      drawable = IconResolver.drawableForPackage(shortcutInfo.intent.getPackage(), getBaseContext());
                    }
                  }
                  if (drawable == null) {
                    // A package that is not installed leaves the row without an icon, so it is
                    // left out.
                    try {
                    drawable = pm.getApplicationIcon(shortcutInfo.intent.getComponent().getPackageName());
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                  }
                  if (drawable != null) {
                    shortcutInfo.iconBitmap = LauncherIcons.createIconBitmap(drawable, getBaseContext(), 1.0f);
                  }
                }
              }
            }
            // Entries are listed only if some source produced an icon; a row where every source
            // failed is dropped without notice.
            if (shortcutInfo.iconBitmap != null) {
              shortcuts.add(shortcutInfo);
            }
          }
        }

        // Sorting happens on the worker's list, before the UI thread ever sees it.
        ShortcutUtils.sortByTitle(shortcuts);
      } catch (Exception ignored) {
      } finally {
        // The cursor is closed whether the loop finished or threw, and any rows added before an
        // exception are still published in onPostExecute.
        if (cursor != null) {
          cursor.close();
        }
        IconResolver.availableIcons = previousIcons;
      }
      return null;
    }

    @Override
    public void onPostExecute(Object o) {
      super.onPostExecute(o);
      try {
        // The dismiss is wrapped so that a failure there cannot stop the list from being published
        // below.
        if (progressHud != null && progressHud.isShowing()) {
          progressHud.dismiss();
        }
      } catch (Exception ignored) {

      }

      // Clears and refills the adapter's own list instance; assigning a new list would leave the
      // adapter showing the old one.
      LibrarySettingActivity.this.shortcuts.clear();
      LibrarySettingActivity.this.shortcuts.addAll(shortcuts);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_library_setting);
    switchView = findViewById(R.id.switchCompat);
    switchView.setStatusResult(new SwitchStatusListener(this));
    switchView.setChecked(AppPreferences.getInstance(this).isShowLibraryApp());

    findViewById(R.id.action_back).setOnClickListener(new LibraryBackClickListener(this));

    recyclerView = findViewById(R.id.recyclerView);
    // The adapter shares the shortcuts list, which is still empty at this point and is filled by
    // LoadLibraryTask.
    adapter = new AppListAdapter(shortcuts, new LibrarySelectionListener(this));
    adapter.showLibrary = true;

    OverScrollLayout overScrollLayout = findViewById(R.id.overscroll_layout);
    recyclerView.setLayoutManager(new CustomLinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
    recyclerView.setIndexBarHighLateTextVisibility(true);
    recyclerView.setIndexbarHighLateTextColor(R.color.color_text_hightline_alpha_table);
    // Touches on the index scroller are routed through a listener that also holds the overscroll
    // layout.
    recyclerView.getScroller().touchListener = new OverScrollTouchListener(this, overScrollLayout);

    // This must be assigned before the task starts, because doInBackground reads its icon cache.
    launcherAppState = LauncherAppState.getInstance(this);
    new LoadLibraryTask().execute();

    TextView label = findViewById(R.id.action_bar_label);
    label.setText(R.string.library_search_hint);

    if (AppPreferences.getInstance(this).isFirstStart()) {
      Toast.makeText(this, R.string.please_start_launcher, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onClick(View view) {
    // Every click delivered here is forwarded to the switch, whatever view was clicked.
    switchView.onClick(view);
  }

  @Override
  public void onResume() {
    super.onResume();
    // dirty is cleared each time the activity returns to the foreground.
    dirty = false;
  }
}
