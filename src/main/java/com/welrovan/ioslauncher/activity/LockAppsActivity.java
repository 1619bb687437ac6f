/*
 * Shows the apps marked as locked and the switch that turns the launcher passcode on or off. The
 * saved use_passcode flag drives refreshLockState, which shows or hides the list, the add button
 * and the change-passcode row. The buttons start other activities, and their results come back
 * through onActivityResult to refresh the views or reload the list. LoadAppsTask reads launcher
 * favourites in the background, keeps application rows whose key is in the locked-apps set, gives
 * each an icon and sorts them by title. On the main thread the result replaces appItems, which is
 * the same list AppAdapter renders.
 */
package com.welrovan.ioslauncher.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.launcher.actions.FadeInClickListener;

import app.common.AdsManager;
import app.common.LauncherPrefsStorage;
import app.common.AppPreferences;
import app.common.IconResolver;
import app.common.PrefUtils;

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
import com.welrovan.ioslauncher.view.passcode.PassCodeScreen;
import com.smarttool.ioslauncher.R;

import app.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.model.AppEntry;

public class LockAppsActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView appList;
    public AppAdapter adapter;
    public LauncherAppState appState;
    /**
     * Backing list shared with the adapter; its contents are replaced only in
     * LoadAppsTask.onPostExecute.
     */
    public ArrayList<AppEntry> appItems = new ArrayList<>();

    /**
     * Overlay that asks for the saved passcode before the lock can be turned off.
     */
    public PassCodeScreen passCodeScreen;

    public KProgressHUD progressHud;
    public SwitchIOS passcodeSwitch;
    public View changePasscodeView;
    public View addButton;
    public ExecutorService executor;

    @Override
    public void onBackPressed() {
        // While the passcode overlay is up, Back closes only the overlay and the activity stays.
        if (passCodeScreen != null && passCodeScreen.getVisibility() == View.VISIBLE) {
            passCodeScreen.dismiss();
            return;
        }
        super.onBackPressed();
    }

    public void onClick(View v) {
        // The passcode switch and the turn_on view share one branch; every request sent with code
        // 11 ends in refreshLockState through onActivityResult.
        switch (v.getId()) {
            case R.id.switchPasscode:
            case R.id.turn_on:
                // The switch and views are reset to the saved flag first, so whatever state the
                // tap left the switch in is overwritten until a change is actually stored.
                refreshLockState();
                // The target state is the opposite of the saved one: true means the lock is being
                // turned on.
                final boolean enablePasscode = !PrefUtils.getBoolean(LockAppsActivity.this, "use_passcode");
                final Intent changePasscode = new Intent(this, ChangePassCodeActivity.class);
                if (enablePasscode) {
                    // Turning on goes through ChangePassCodeActivity with change_passcode_option
                    // false; the flag is not written here, and the result under request 11 only
                    // refreshes the views.
                    changePasscode.putExtra("change_passcode_option", false);
                    startActivityForResult(changePasscode, 11);
                    // Any failure while showing the interstitial is printed and ignored, so the
                    // activity already started is unaffected.
                    try {
                        AdsManager.showInterstitial(LockAppsActivity.this, new AdsManager.AdFinishedListener() {
                            @Override
                            public void onAdFinished() {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                } else {
                    // Runs once the saved passcode has been entered, turning the lock off
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            PrefUtils.putBoolean("use_passcode", LockAppsActivity.this, enablePasscode);
                            refreshLockState();
                        }
                    };
                    passCodeScreen.setRunnable(runnable);
                    // The overlay starts transparent and on top, so the fade-in below reveals it
                    // over the list.
                    passCodeScreen.setAlpha(0f);
                    passCodeScreen.bringToFront();
                    String passcode = PrefUtils.getString("passcode_bar", LockAppsActivity.this);
                    ViewPropertyAnimator animator = null;
                    passCodeScreen.dismissListener = new FadeInClickListener(LockAppsActivity.this);
                    // With a saved passcode and the overlay hidden, the user must enter it and the
                    // runnable fires afterwards; if the overlay is already visible or no passcode
                    // is saved, the lock is turned off at once with no prompt.
                    if (passcode != null) {
                        if (passCodeScreen.getVisibility() != View.VISIBLE) {
                            passCodeScreen.setVisibility(View.VISIBLE);
                            passCodeScreen.setPassCodeSaved(passcode);
                            animator = passCodeScreen.animate().alpha(1f).setDuration(368L)
                                    .setInterpolator(new AccelerateInterpolator());
                            // The add button fades out along with the overlay; refreshLockState
                            // sets its alpha back to 1 while the lock is on.
                            addButton.animate().alpha(0f).setDuration(368L)
                                    .setInterpolator(new AccelerateInterpolator()).start();
                        } else {
                            runnable.run();
                        }
                    } else {
                        runnable.run();
                    }
                    // The animator is set only in the branch that shows the overlay, and is
                    // started after the rest of the setup.
                    if (animator != null) {
                        animator.start();
                    }
                }
                break;
            case R.id.btn_add:
                // Apps are picked in ListAppsActivity; a RESULT_OK under request 1213 makes
                // onActivityResult reload the list.
                startActivityForResult(new Intent(this, ListAppsActivity.class), 1213);
                try {
                    AdsManager.showInterstitial(LockAppsActivity.this, new AdsManager.AdFinishedListener() {
                        @Override
                        public void onAdFinished() {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.change_passcode:
                Intent changePasscodeIntent = new Intent(this, ChangePassCodeActivity.class);
                // Same activity as for enabling, but with change_passcode_option true; request 11
                // again refreshes the views on return.
                changePasscodeIntent.putExtra("change_passcode_option", true);
                startActivityForResult(changePasscodeIntent, 11);
                try {
                    AdsManager.showInterstitial(LockAppsActivity.this, new AdsManager.AdFinishedListener() {
                        @Override
                        public void onAdFinished() {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_apps);
        appList = findViewById(R.id.list_apps);
        appList.setLayoutManager(new CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter holds appItems itself, so later changes to appItems reach the list through
        // notifyDataSetChanged.
        adapter = new AppAdapter(appItems);
        appList.setAdapter(adapter);
        executor = Executors.newSingleThreadExecutor();
        // AdsManager.instance is created here only when nothing has set it yet.
        if (AdsManager.instance == null) {
            AdsManager.instance = new AdsManager(this);
        }

        appState = LauncherAppState.getInstance(this);
        // The first load starts before the remaining views are looked up; it only needs appItems
        // and the adapter, which already exist.
        new LoadAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.action_bar_label)).setText(R.string.str_app_lock);
        if (AppPreferences.getInstance(this).isFirstStart()) {
            Toast.makeText(this, R.string.please_start_launcher, Toast.LENGTH_SHORT).show();
        }

        addButton = findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);

        changePasscodeView = findViewById(R.id.change_passcode);

        passcodeSwitch = findViewById(R.id.switchPasscode);
        passcodeSwitch.setOnClickListener(this);

        passCodeScreen = findViewById(R.id.passCodeView);

        findViewById(R.id.passcode_content).setBackgroundColor(getResources().getColor(R.color.ios_white_background));

        // Must run after addButton, passcodeSwitch and changePasscodeView are looked up, because
        // it uses all three.
        refreshLockState();
    }

    /**
     * Makes the screen match the saved use_passcode flag: the list and add button are shown, and
     * the change-passcode row is enabled, only while it is true. The flag is read again on every
     * call, so callers invoke this after any write.
     */
    public final void refreshLockState() {
        final boolean enablePasscode = PrefUtils.getBoolean(LockAppsActivity.this, "use_passcode");
        TextView changeSummary = findViewById(R.id.change_passcode_text);
        Resources resources = getResources();
        if (enablePasscode) {
            changeSummary.setTextColor(resources.getColor(R.color.color_black_base));
            appList.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            // Undoes the fade-out applied when the passcode overlay was shown.
            addButton.setAlpha(1f);
        } else {
            changeSummary.setTextColor(resources.getColor(R.color.main_arrow_color));
            appList.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        }
        passcodeSwitch.setChecked(enablePasscode);
        changePasscodeView.setEnabled(enablePasscode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 refreshes whatever the result code; any other request, such as 1213 from the
        // add button, reloads the list only on RESULT_OK.
        if (requestCode == 11) {
            refreshLockState();
        } else if (resultCode == RESULT_OK) {
            new LoadAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The HUD is closed together with the activity; errors while dismissing it are ignored.
        try {
            if (progressHud != null && progressHud.isShowing()) {
                progressHud.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An existing instance brought back with a new intent reloads, so it shows the current
        // locked apps.
        new LoadAppsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Each run fills its own apps list off the main thread and touches appItems only in
     * onPostExecute. Runs started from onCreate, onNewIntent and onActivityResult can overlap, and
     * the last one to finish decides what is shown.
     */
    public class LoadAppsTask extends AsyncTask {

        public ArrayList<AppEntry> apps = new ArrayList<>();

        LoadAppsTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The HUD is stored in progressHud so that onPostExecute and onDestroy can dismiss it;
            // one still showing for an earlier load is kept rather than replaced.
            if (!isFinishing() && (progressHud == null || !progressHud.isShowing())) {
                KProgressHUD hud = new KProgressHUD(LockAppsActivity.this);
                hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                hud.setAnimationSpeed(2);
                hud.setDimAmount(0.35f);
                hud.show();
                progressHud = hud;
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            Cursor cursor = null;
            // The shared icon map is switched off while loading and restored afterwards
            HashMap<Integer, Integer> previousIcons = IconResolver.availableIcons;
            IconResolver.availableIcons = null;

            // Maps each profile's serial number to its UserHandle, because favourites rows store
            // the serial in profileId; a serial with no matching profile gives a null user in the
            // ComponentKey below.
            UserManagerCompat userManagerCompat = UserManagerCompat.getInstance(LockAppsActivity.this);
            LongSparseArray<UserHandle> userMap = new LongSparseArray<>();
            for (UserHandle user : userManagerCompat.getUserProfiles()) {
                userMap.put(userManagerCompat.getSerialNumberForUser(user), user);
            }

            try {
                // All favourites rows and columns are read; filtering is done row by row below.
                cursor = getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, null, null, null);
                PackageManager pm = getPackageManager();
                // Keys are built from package name and profile serial, so the same package is
                // locked separately in each profile.
                HashSet<String> lockedApps = LauncherPrefsStorage.loadLockedApps(LockAppsActivity.this);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // A missing column throws. The outer catch then ends the whole scan, and
                        // rows added so far are still shown, unsorted. A bad intent URI leaves the
                        // row without an intent, so it is skipped.
                        final int itemType = cursor.getInt(cursor.getColumnIndexOrThrow("itemType"));
                        AppEntry item = new AppEntry();

                        int visible;
                        // Only application rows are handled; other item types fall through the
                        // switch and are dropped.
                        switch (itemType) {
                            case LauncherSettings.Favorites.ITEM_TYPE_APPLICATION:
                                visible = cursor.getInt(cursor.getColumnIndexOrThrow("visible"));

                                byte[] icon = cursor.getBlob(cursor.getColumnIndexOrThrow("icon"));
                                String name = cursor.getString(cursor.getColumnIndexOrThrow("title"));

                                // The profile serial is read as an int and widened to long.
                                long serialNumberForUser = cursor.getInt(cursor.getColumnIndexOrThrow("profileId"));

                                // Null or empty titles become empty strings, so the comparator's
                                // toString calls never see null.
                                item.title = TextUtils.isEmpty(name) ? "" : Utilities.trim(name);
                                item.profileId = serialNumberForUser;
                                String intentDescription = cursor.getString(cursor.getColumnIndexOrThrow("intent"));

                                Intent intent = null;
                                if (intentDescription != null) {
                                    intent = LauncherModel.parseIntent(intentDescription);
                                    item.intent = intent;
                                }

                                // Only rows whose intent names a component and whose
                                // package-and-profile key is in lockedApps get an icon lookup; all
                                // others are skipped.
                                if (item.intent != null
                                        && item.intent.getComponent() != null
                                        && item.intent.getComponent().getPackageName() != null
                                        && item.getPackageName() != null
                                        && lockedApps.contains(LauncherPrefsStorage.buildKey(item.getPackageName(), serialNumberForUser))) {
                                    ComponentKey key = new ComponentKey(item.intent.getComponent(), userMap.get(serialNumberForUser));
                                    IconCache.CacheEntry entry = new IconCache.CacheEntry();

                                    // The icon cache database is tried first, and its title
                                    // replaces the row's title when it is non-empty.
                                    if (appState.mIconCache.getEntryFromDB(key, entry, false)) {
                                        if (entry.icon != null) {
                                            item.icon = entry.icon;
                                        }
                                        if (!TextUtils.isEmpty(entry.title)) {
                                            item.title = entry.title;
                                        }
                                    }
                                    // Fallback order is the icon blob stored in the row, then the
                                    // installed package. A blob that fails to decode leaves the
                                    // icon null, and the row is then dropped.
                                    if (item.icon == null) {
                                        if (icon != null) {
                                            try {
                                                item.icon = LauncherIcons.createIconBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length), LockAppsActivity.this);
                                            } catch (Exception e) {
                                            }
                                        } else if (item.intent != null) {
                                            // fall back to the icon of the installed package
                                            Intent appIntent = item.intent;
                                            boolean isSystemApp = Utilities.isSystemApp(LockAppsActivity.this.getBaseContext(), appIntent);
                                            Drawable iconDrawable = null;
                                            // Only intents with an explicit package go through
                                            // IconResolver; an intent that names only a component
                                            // goes straight to the PackageManager lookup below.
                                            if (appIntent.getPackage() != null) {
                                                if (isSystemApp) {
                                                    String packageName = appIntent.getPackage();
                                                    ComponentName componentName = appIntent.getComponent();
                                                    // For a contacts package that has a component, the
                                                    // component's string form is passed instead of the
                                                    // package name.
                                                    if (appIntent.getPackage().contains("com.android.contacts") && componentName != null) {
                                                        packageName = componentName.toString();
                                                    }
                                                    iconDrawable = IconResolver.resolveIcon(packageName, LockAppsActivity.this.getBaseContext(), componentName);
                                                } else {
                                                    iconDrawable = IconResolver.drawableForPackage(appIntent.getPackage(), LockAppsActivity.this.getBaseContext());
                                                }
                                            }
                                            // Last resort: a package that is not installed throws
                                            // NameNotFoundException, which leaves the icon null.
                                            if (iconDrawable == null) {
                                                try {
                                                iconDrawable = pm.getApplicationIcon(appIntent.getComponent().getPackageName());
                                                } catch (PackageManager.NameNotFoundException e) {
                                                }
                                            }
                                            if (iconDrawable != null) {
                                                item.icon = LauncherIcons.createIconBitmap(iconDrawable, LockAppsActivity.this.getBaseContext(), 1.0f);
                                            }
                                        }
                                    }
                                    // A row is kept only with an icon, a component and visible
                                    // equal to 0; for example, a locked app whose row has visible
                                    // 1 is not listed.
                                    if (item.icon != null
                                            && item.intent != null
                                            && item.intent.getComponent() != null
                                            && visible == 0) {
                                        apps.add(item);
                                    }
                                }
                                break;
                        }

                    }
                }

                // Sorted by title ignoring case, with case-sensitive order as the tie-break:
                // "Mail" and "mail" are equal ignoring case, then 'M' (77) before 'm' (109) puts
                // "Mail" first.
                Collections.sort(this.apps, new Comparator<AppEntry>() {

                    @Override
                    public int compare(AppEntry a, AppEntry b) {

                        int result = a.title.toString().compareToIgnoreCase(b.title.toString());
                        if (result == 0) {
                            return a.title.toString().compareTo(b.title.toString());
                        }
                        return result;
                    }
                });
            } catch (Exception ex) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // Restored in finally, so the map comes back even when the scan throws.
                IconResolver.availableIcons = previousIcons;
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the main thread. The list is cleared first, so an empty result empties the
            // shown list.
            appItems.clear();
            appItems.addAll(apps);
            adapter.notifyDataSetChanged();
            try {
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Renders one row per AppEntry in items, which is appItems itself; every listed app is shown
     * with its switch on.
     */
    public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder> {
        public final LockAppsActivity activity = LockAppsActivity.this;
        public ArrayList<AppEntry> items;

        public AppAdapter(ArrayList<AppEntry> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AppViewHolder(LayoutInflater.from(LockAppsActivity.this).inflate(R.layout.lock_app_item_layout, null, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
            AppEntry item = this.items.get(position);
            holder.iconView.setImageDrawable(new BitmapDrawable(getResources(), item.icon));
            holder.nameView.setText(item.title);

            // The divider appears only under the last row: with 3 items, position 2 shows it and
            // positions 0 and 1 hide it. Both branches are set because holders are reused.
            if (position == items.size() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new NoopClickListener(this));
            // The listener gets the position at bind time, and the switch starts checked because
            // each listed app is locked.
            holder.switchView.setStatusResult(new LockAppsSwitchListener(this, position));
            holder.switchView.setChecked(true);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public class AppViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public ImageView iconView;
            public SwitchIOS switchView;
            public View divider;

            public AppViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.name);
                iconView = itemView.findViewById(R.id.image);
                switchView = itemView.findViewById(R.id.switchCompat);
                switchView.setChecked(true);

                divider = itemView.findViewById(R.id.blank_view);
            }
        }
    }
}
