/*
 * Lets the user choose which applications are locked. LoadAppsTask reads the application rows from
 * the launcher favorites provider on the thread pool and marks each row locked when its
 * package-and-profile key is in the saved lock set. Visible unlocked rows go into a sorted list
 * shown by AppsAdapter, and visible locked rows go into holdLocks. onPostExecute publishes that
 * list and sets savedLocks, which onBackPressed requires before it does anything. On Back, a copy
 * of holdLocks is saved on a new thread and compared with savedLocks to pick the result code and
 * decide whether to broadcast a reload; navigation then continues on the UI thread.
 */
package com.welrovan.ioslauncher.activity;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.IconCache;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.graphics.LauncherIcons;
import com.android.launcher3.util.ComponentKey;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welrovan.ioslauncher.view.CustomLinearLayoutManager;
import com.welrovan.ioslauncher.view.SwitchIOS;
import com.smarttool.ioslauncher.R;

import app.base.BaseActivity;

import app.common.LauncherPrefsStorage;
import app.common.AppPreferences;
import app.common.IconResolver;

import app.model.AppEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

public class ListAppsActivity extends BaseActivity implements View.OnClickListener {

  public static final int DEFAULT_VALUE = 0;
  /**
   * The adapter wraps this instance, so the loaded entries are appended to it rather than
   * replacing it.
   */
  public ArrayList<AppEntry> allApps = new ArrayList<>();
  public AppsAdapter adapter;
  public KProgressHUD progressHud;
  public RecyclerView recyclerView;
  /**
   * Holds keys built by LauncherPrefsStorage.buildKey from a package name and profile id, and
   * stays null until LoadAppsTask finishes.
   */
  public HashSet<String> savedLocks;
  /**
   * LoadAppsTask fills this from its worker thread with the visible rows that were already locked.
   * It is read only after savedLocks is set, and Back saves a copy of it.
   */
  public ArrayList<AppEntry> holdLocks = new ArrayList<>();
  public LauncherAppState launcherAppState;

  /**
   * Back does nothing until savedLocks has been loaded. Saving runs on a worker thread, and navigation
   * continues on the UI thread afterwards.
   */
  @Override
  public void onBackPressed() {
    if (savedLocks != null) {
      // The worker saves and prunes its own copy, taken here on the main thread, so holdLocks
      // itself is never pruned and a second Back saves the full list again.
      final ArrayList<AppEntry> locks = new ArrayList<>(holdLocks);
      new Thread(new Runnable() {
        @Override
        public void run() {
          // Saved before the pruning below, so the full list is persisted.
          LauncherPrefsStorage.saveLockedApps(ListAppsActivity.this, locks);
          // The result Intent carries no extras; the result code alone tells the caller whether
          // the lock set gained entries.
          Intent result = new Intent();
          // Walking backwards means removing index i never shifts an element that has not been
          // visited yet.
          for (int i = locks.size() - 1; i >= 0; i--) {
            AppEntry appEntry = locks.get(i);
            String key = LauncherPrefsStorage.buildKey(appEntry.getPackageName(), appEntry.profileId);
            if (savedLocks.contains(key)) {
              locks.remove(i);
            }
          }
          // After pruning, the copy holds only keys that were not in the loaded set. Example: savedLocks
          // {a,b} and holdLocks [a,b,c] leave [c], giving RESULT_OK and the reload broadcast.
          // holdLocks [a] leaves nothing, giving RESULT_CANCELED.
          if (locks.size() > 0) {
            setResult(RESULT_OK, result);
            sendBroadcast(new Intent("RELOAD_LOCKED_APPS"));
          } else {
            setResult(RESULT_CANCELED, result);
          }
          // The result code is already set when Back is handed to the dispatcher, so the finishing
          // activity reports it.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              getOnBackPressedDispatcher().onBackPressed();
            }
          });
        }
      }).start();
    }
  }

  /**
   * Loads app rows in the background, splitting them into the visible list and holdLocks, and
   * loads the saved lock set into the activity's savedLocks field.
   */
  public class LoadAppsTask extends AsyncTask {

    /**
     * Local to the task and copied into allApps only in onPostExecute.
     */
    public ArrayList<AppEntry> apps = new ArrayList<>();
    public HashSet<String> lockedSet;

    @Override
    public Object doInBackground(Object[] objects) {
      // Same handling as in the library screen: the static icon map is nulled for the load and
      // restored in finally.
      HashMap<Integer, Integer> previousIcons = IconResolver.availableIcons;
      IconResolver.availableIcons = null;
      Cursor cursor = null;
      final UserManagerCompat userManager = UserManagerCompat.getInstance(ListAppsActivity.this);

      // Load the user profiles once
      final LongSparseArray<UserHandle> allUsers = new LongSparseArray<UserHandle>();
      for (UserHandle user : userManager.getUserProfiles()) {
        allUsers.put(userManager.getSerialNumberForUser(user), user);
      }

      try {
        final ContentResolver cr = getContentResolver();
        Uri uri = LauncherSettings.Favorites.CONTENT_URI;
        cursor = cr.query(uri, null, null, null, null);

        PackageManager pm = getPackageManager();
        // savedLocks stays null until onPostExecute hands this over, once holdLocks is complete, and
        // onBackPressed checks that before doing anything.
        lockedSet = LauncherPrefsStorage.loadLockedApps(ListAppsActivity.this);
        if (cursor != null) {
          while (cursor.moveToNext()) {
            AppEntry appEntry = new AppEntry();
            int itemType = cursor.getInt(cursor.getColumnIndexOrThrow("itemType"));
            // Only application items
            if (itemType != LauncherSettings.Favorites.ITEM_TYPE_APPLICATION) {
              continue;
            }

            int visible = cursor.getInt(cursor.getColumnIndexOrThrow("visible"));
            byte[] icon = cursor.getBlob(cursor.getColumnIndexOrThrow("icon"));
            String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            // The id is read as an int and stored as a long; it serves both as the lock key's
            // profile part and as the key for the user lookup.
            long profileId = cursor.getInt(cursor.getColumnIndexOrThrow("profileId"));

            appEntry.title = TextUtils.isEmpty(title) ? "" : Utilities.trim(title);
            appEntry.profileId = profileId;

            String intentDescription = cursor.getString(cursor.getColumnIndexOrThrow("intent"));
            if (intentDescription != null) {
              appEntry.intent = LauncherModel.parseIntent(intentDescription);
            }

            if (appEntry.intent == null
                    || appEntry.intent.getComponent() == null
                    || appEntry.intent.getComponent().getPackageName() == null
                    || appEntry.getPackageName() == null) {
              continue;
            }

            // onBackPressed builds keys the same way when pruning, so the two key sources have to
            // agree on package name and profile id.
            String key = LauncherPrefsStorage.buildKey(appEntry.getPackageName(), profileId);
            if (!lockedSet.contains(key)) {
              appEntry.locked = false;
            } else {
              appEntry.locked = true;
            }
            // A profileId with no matching profile gives the key a null user.
            ComponentKey componentKey = new ComponentKey(appEntry.intent.getComponent(), allUsers.get(profileId));
            IconCache.CacheEntry cacheEntry = new IconCache.CacheEntry();
            // A cache hit supplies the icon when it has one, and replaces the title only when its
            // title is non-empty.
            boolean found = launcherAppState.mIconCache.getEntryFromDB(componentKey, cacheEntry, false);
            if (found) {
              if (cacheEntry.icon != null) {
                appEntry.icon = cacheEntry.icon;
              }
              if (!TextUtils.isEmpty(cacheEntry.title)) {
                appEntry.title = cacheEntry.title;
              }
            }

            // Decode the icon.
            if (appEntry.icon == null) {
              if (icon != null) {
                try {
                  appEntry.icon = LauncherIcons.createIconBitmap(
                      BitmapFactory.decodeByteArray(icon, 0, icon.length), ListAppsActivity.this);
                } catch (Exception ignored) {
                }
              } else {
                if (appEntry.intent != null) {
                  Drawable drawable = null;

                  boolean isSystemApp = Utilities.isSystemApp(getBaseContext(), appEntry.intent);
                  if (appEntry.intent.getPackage() != null) {
                    if (isSystemApp) {
                      ComponentName componentName = appEntry.intent.getComponent();
                      String packageName = appEntry.intent.getPackage();
                      if (packageName.contains("com.android.contacts") && (componentName != null)) {
                        packageName = componentName.toString();
                      }
                      drawable = IconResolver.resolveIcon(packageName, getBaseContext(), componentName);
                    } else {
                      drawable = IconResolver.drawableForPackage(appEntry.intent.getPackage(), getBaseContext());
                    }
                  }
                  if (drawable == null) {
                    try {
                    drawable = pm.getApplicationIcon(appEntry.intent.getComponent().getPackageName());
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                  }
                  if (drawable != null) {
                    appEntry.icon = LauncherIcons.createIconBitmap(drawable, getBaseContext(), 1.0f);
                  }
                }
              }
            }
            // Rows for which every icon source failed are left out of both lists.
            if (appEntry.icon == null) {
              continue;
            }
            if (appEntry.intent == null || appEntry.intent.getComponent() == null) {
              continue;
            }
            // Only rows with visible equal to 0 are kept. Locked ones go to holdLocks instead of
            // the shown list, so the shown list starts with every switch off.
            if (visible == 0) {
              if (appEntry.locked) {
                holdLocks.add(appEntry);
              } else {
                apps.add(appEntry);
              }
            }
          }
        }
        // Orders titles ignoring case and breaks ties with a case-sensitive compare. For example,
        // "mail" and "Mail" tie on the first compare, and "Mail" sorts first because 'M' (77) is
        // less than 'm' (109).
        Collections.sort(apps, new Comparator() {
          @Override
          public int compare(Object o1, Object o2) {
            AppEntry first = (AppEntry) o1;
            AppEntry second = (AppEntry) o2;
            int compare = first.title.toString().compareToIgnoreCase(second.title.toString());
            return compare == 0 ? first.title.toString().compareTo(second.title.toString()) : compare;
          }
        });
      } catch (Exception ignored) {
      } finally {
        if (cursor != null) {
          cursor.close();
        }
        IconResolver.availableIcons = previousIcons;
      }
      return null;
    }

    @Override
    public void onPreExecute() {
      super.onPreExecute();
      if (!isFinishing()) {
        KProgressHUD hud = new KProgressHUD(ListAppsActivity.this);
        hud
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setAnimationSpeed(2)
            .setDimAmount(0.35f);
        hud.show();
        progressHud = hud;
      }
    }

    @Override
    public void onPostExecute(Object o) {
      super.onPostExecute(o);
      // Appended to the adapter's own list instance, then the adapter is told the data changed.
      allApps.addAll(apps);
      adapter.notifyDataSetChanged();
      // Set after the list is published; from this point Back saves holdLocks and works out the
      // result.
      savedLocks = lockedSet;
      try {
        if (progressHud != null && progressHud.isShowing()) {
          progressHud.dismiss();
        }
      } catch (Exception ignored) {
      }
    }
  }

  public class AppsAdapter extends RecyclerView.Adapter {

    /**
     * Refers to the enclosing activity; the listeners below are built with the adapter itself.
     */
    public final ListAppsActivity activity = ListAppsActivity.this;
    public ArrayList<AppEntry> items;

    public class AppViewHolder extends RecyclerView.ViewHolder {

      public TextView nameView;
      public ImageView iconView;
      public SwitchIOS switchView;
      public View blankView;

      public AppViewHolder(View convertView) {
        super(convertView);
        this.nameView = convertView.findViewById(R.id.name);
        this.iconView = convertView.findViewById(R.id.image);
        this.switchView = convertView.findViewById(R.id.switchCompat);
        this.blankView = convertView.findViewById(R.id.blank_view);
      }
    }

    public AppsAdapter(ArrayList<AppEntry> apps) {
      this.items = apps;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(ListAppsActivity.this);
      // With no parent given, the inflater does not apply layout params from a container to the
      // item's root view.
      View view = inflater.inflate(R.layout.lock_app_item_layout, null, false);
      return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      AppViewHolder viewHolder = (AppViewHolder) holder;
      final AppEntry appEntry = items.get(position);
      // A new BitmapDrawable is wrapped around the entry's bitmap on every bind.
      viewHolder.iconView.setImageDrawable(new BitmapDrawable(getResources(), appEntry.icon));
      viewHolder.nameView.setText(appEntry.title);
      viewHolder.itemView.setOnClickListener(new ListAppsClickListener(this, viewHolder));
      // The switch listener gets the entry and the holder before the switch is set to the entry's
      // current locked state.
      viewHolder.switchView.setStatusResult(new ListAppsSwitchListener(this, appEntry, viewHolder));
      viewHolder.switchView.setChecked(appEntry.locked);
    }

    @Override
    public int getItemCount() {
      return items.size();
    }
  }

  @Override
  public void onClick(View view) {
    // Only the done button is handled, and it takes the same save path as the back button and
    // system Back.
    if (view.getId() == R.id.action_done) {
      onBackPressed();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_list_apps);

    recyclerView = findViewById(R.id.list_apps);
    recyclerView.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    adapter = new AppsAdapter(allApps);
    recyclerView.setAdapter(adapter);

    launcherAppState = LauncherAppState.getInstance(this);

    // Runs on the thread pool, so the load is not queued behind other AsyncTasks on the default
    // serial executor.
    new LoadAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    // The toolbar back button also goes through onBackPressed, so it saves the lock list too.
    findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

    TextView label = findViewById(R.id.action_bar_label);
    label.setText(R.string.all_apps_button_label);

    // This is the same view given the click listener above; only its text changes here.
    TextView cancel = findViewById(R.id.action_back);
    cancel.setText(R.string.str_app_lock);

    if (AppPreferences.getInstance(this).isFirstStart()) {
      Toast.makeText(this, R.string.please_start_launcher, Toast.LENGTH_SHORT).show();
    }

    findViewById(R.id.action_done).setOnClickListener(this);
    // The done button is made visible, because this screen relies on it to save.
    findViewById(R.id.action_done).setVisibility(View.VISIBLE);
  }

  @Override
  public void onDestroy() {
    // The HUD is dismissed here in case the activity is destroyed while it is still showing.
    super.onDestroy();
    try {
      if (progressHud != null && progressHud.isShowing()) {
        progressHud.dismiss();
      }
    } catch (Exception ignored) {
    }
  }
}
