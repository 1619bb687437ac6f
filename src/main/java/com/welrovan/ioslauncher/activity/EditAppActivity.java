/*
 * Lists the launcher's visible application entries so the user can pick one and change its label
 * or icon in a dialog. onCreate attaches the list to its adapter and starts LoadShortcutsTask. The
 * task reads the favorites table on a pool thread, resolves each row's icon and title, and sorts
 * the rows by title. On the main thread it then swaps the rows into the shared shortcuts list and,
 * if the intent named a target component, opens that row's dialog. showEditDialog builds the
 * dialog, and onActivityResult feeds a cropped image into it through setDialogIcon; onNewIntent
 * restarts the load for a new target.
 */
package com.welrovan.ioslauncher.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kaopiz.kprogresshud.KProgressHUD;

import com.android.launcher3.IconCache;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.graphics.LauncherIcons;
import com.android.launcher3.util.ComponentKey;
import com.welrovan.ioslauncher.lockscreenos.views.overScroll.OverScrollLayout;
import com.welrovan.ioslauncher.view.CustomLinearLayoutManager;
import com.welrovan.ioslauncher.view.alphabetrecycleview.AlphabetIndexFastScrollRecyclerView;
import com.welrovan.ioslauncher.view.cropimage.CropImage;
import com.welrovan.ioslauncher.view.cropimage.CropImageView;
import com.smarttool.ioslauncher.R;

import app.common.AdsManager;
import app.common.AppPreferences;
import app.common.IconResolver;
import app.common.LauncherPrefsStorage;
import app.common.ShortcutUtils;
import app.executor.AppListAdapter;
import app.launcher.actions.AppIconClickListener;
import app.launcher.actions.BackClickListener;
import app.launcher.actions.ClickActionHandler;
import app.launcher.actions.IconPickerClickListener;
import app.launcher.actions.LabelRefreshClickListener;
import app.launcher.actions.EditAppOverScrollTouchListener;
import app.launcher.actions.ReloadIconClickListener;
import app.launcher.actions.SaveAppClickListener;
import app.model.CustomizedApp;

import app.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class EditAppActivity extends BaseActivity {
    /**
     * Same list object the adapter was built with; onPostExecute replaces its contents in place
     * instead of reassigning it, so the adapter keeps seeing the current rows.
     */
    public ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
    public ArrayList<Integer> iconIds = new ArrayList<>();
    public AlphabetIndexFastScrollRecyclerView recyclerView;
    public AppListAdapter adapter;
    /**
     * Assigned from the background thread in doInBackground, from
     * LauncherPrefsStorage.loadChangeNameIcon.
     */
    public HashMap<String, CustomizedApp> iconMap;
    /**
     * Compared with each row's ComponentName.flattenToString(), so it must hold the full
     * "package/class" form to match; a bare package name never selects a row.
     */
    public String targetPackageName = null;
    /**
     * Only its size is read, by EditAppIconAdapter, to decide how many leading positions show a
     * lock.
     */
    public ArrayList<Integer> lockedItems = new ArrayList<>();
    /**
     * The load currently in flight; onNewIntent cancels it before starting a replacement.
     */
    public LoadShortcutsTask loadTask = null;

    public HandlerThread workerThread;
    public Handler workerHandler;

    /**
     * Supplies mIconCache to doInBackground, so it must be set before the task is executed.
     */
    public LauncherAppState appState;

    /**
     * Handles only request code 102 with RESULT_OK. The cropped image URI is decoded by Glide into
     * a square target of the device's default icon size, copied, rounded with the profile's icon
     * background, and shown in the open dialog. Setting iconChanged and clearing iconReset records
     * that the dialog now holds a picked image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == RESULT_OK && data != null) {
            CropImageView.CropResult result = (CropImage.ActivityResult) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
            if (result != null) {
                Uri uri = result.uri;
                if (uri != null) {
                    final InvariantDeviceProfile deviceProfile = LauncherAppState.getIDP(this);
                    // Used as both width and height of the Glide target, so the bitmap is
                    // requested at cellSize by cellSize.
                    final int cellSize = deviceProfile.getDefaultIconSize();
                    // The HUD shown here is dismissed in both onResourceReady and onLoadFailed, so
                    // it comes down whether the load succeeds or fails.
                    if (progressHud != null && !progressHud.isShowing()) {
                        progressHud.show();
                    }

                    RequestBuilder<Bitmap> request = Glide.with(this).asBitmap().load(uri);
                    request.into(new SimpleTarget<Bitmap>(cellSize, cellSize) {

                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            if (bitmap != null && !bitmap.isRecycled()) {
                                // The copy gives getRoundedCornerBitmap a separate mutable
                                // ARGB_8888 bitmap rather than the one Glide delivered.
                                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                                bitmap = LauncherIcons.getRoundedCornerBitmap(bitmap, deviceProfile.iconBackground);
                                // If rounding yields null, the flags and dialog stay as they were,
                                // but the HUD is still dismissed below.
                                if (bitmap != null) {
                                    iconChanged = true;
                                    iconReset = false;
                                    setDialogIcon(bitmap);
                                }
                            }
                            // Any exception from dismissing is swallowed so the callback always
                            // completes.
                            try {
                                if (progressHud != null && progressHud.isShowing()) {
                                    progressHud.dismiss();
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (progressHud != null && progressHud.isShowing()) {
                                progressHud.dismiss();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Created in LoadShortcutsTask.onPreExecute and null before that, which is why each use checks
     * for null first.
     */
    public KProgressHUD progressHud;
    public static final int DEFAULT_VALUE = 0;

    /**
     * Order matters: the adapter is bound to shortcuts before the load starts, and appState is
     * assigned before executeOnExecutor because doInBackground reads its icon cache.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_icon_setting);

        targetPackageName = getIntent().getStringExtra("change_name_icon_package_name");
        // Starts empty, so no position in EditAppIconAdapter is locked until it is filled.
        lockedItems = new ArrayList<>();


        findViewById(R.id.action_back).setOnClickListener(new BackClickListener(this));
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new AppListAdapter(shortcuts, new AppIconClickListener(this));
        adapter.hideIapIcon = true;

        OverScrollLayout overScrollLayout = findViewById(R.id.overscroll_layout);

        recyclerView.setLayoutManager(new CustomLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setIndexBarHighLateTextVisibility(true);
        recyclerView.setIndexbarHighLateTextColor(R.color.color_text_hightline_alpha_table);

        recyclerView.getScroller().touchListener = new EditAppOverScrollTouchListener(this, overScrollLayout);
        appState = LauncherAppState.getInstance(this);
        loadTask = new LoadShortcutsTask();
        // THREAD_POOL_EXECUTOR lets the load run in parallel instead of queuing behind other tasks
        // on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        TextView titleLabel = findViewById(R.id.action_bar_label);
        titleLabel.setText(R.string.title_name_icon_app);

        // Stops any existing worker before replacing it; quitSafely lets messages already due
        // finish first.
        if (workerThread != null && workerThread.isAlive()) {
            workerThread.quitSafely();
        }
        workerThread = new HandlerThread(this.getClass().getName());
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        if (AppPreferences.getInstance(this).isFirstStart()) {
            Toast.makeText(this, R.string.please_start_launcher, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (workerThread != null && workerThread.isAlive()) {
            workerThread.quitSafely();
        }
    }

    /**
     * Per-dialog state: showEditDialog clears both flags for each new dialog, and onActivityResult
     * sets iconChanged after a crop.
     */
    public boolean iconChanged = false;
    public boolean iconReset = false;
    /**
     * The single dialog currently open; setDialogIcon writes into it, and showEditDialog cancels
     * it before opening another.
     */
    public Dialog editDialog = null;

    /**
     * Does nothing when either the bitmap or the dialog is null. It looks up R.id.icon on each
     * call, so it always targets the most recently opened dialog.
     */
    public final void setDialogIcon(Bitmap bitmap) {
        if (bitmap != null && editDialog != null) {
            ImageView iconView = editDialog.findViewById(R.id.icon);
            iconView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        }
    }

    /**
     * Static, with the activity passed in. It resets the flags and pendingPackageName and cancels
     * a still-showing dialog so only one is open. It then inflates a titleless layout on a
     * transparent window and fills it from shortcutInfo. The EditText and ImageView go to
     * SaveAppClickListener so it can read the edited values, and the dialog goes to the save and
     * cancel handlers so they can close it.
     */
    public static void showEditDialog(final EditAppActivity activity, ShortcutInfo shortcutInfo) {
        activity.iconChanged = false;
        activity.iconReset = false;
        activity.pendingPackageName = null;

        if (activity.editDialog != null && activity.editDialog.isShowing()) {
            activity.editDialog.cancel();
        }

        LayoutInflater factory = LayoutInflater.from(activity);
        View layout = factory.inflate(R.layout.edit__app_dialog, null);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(layout);
        ImageView iconView = layout.findViewById(R.id.icon);
        // Every listed shortcut has a non-null iconBitmap, because the loader drops rows without
        // one.
        iconView.setImageDrawable(new BitmapDrawable(activity.getResources(), shortcutInfo.iconBitmap));
        iconView.setOnClickListener(new IconPickerClickListener(activity, shortcutInfo));
        final EditText title = layout.findViewById(R.id.title);
        title.setText(shortcutInfo.title);

        layout.findViewById(R.id.reset_title).setOnClickListener(new LabelRefreshClickListener(activity, shortcutInfo, title));

        layout.findViewById(R.id.reset_icon).setOnClickListener(new ReloadIconClickListener(activity, shortcutInfo));

        layout.findViewById(R.id.ok).setOnClickListener(new SaveAppClickListener(activity, shortcutInfo, title, iconView, dialog));

        layout.findViewById(R.id.cancel).setOnClickListener(new ClickActionHandler(dialog));

        // Stored before show so that setDialogIcon and later calls to showEditDialog can reach it.
        activity.editDialog = dialog;
        dialog.show();
    }

    /**
     * Rows are gathered into the task's own list and handed to the activity only in onPostExecute
     * on the main thread, so the adapter's list is never modified from the background thread.
     */
    public class LoadShortcutsTask extends AsyncTask {
        public ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
        /**
         * First listed row whose target component matches targetPackageName; it stays null when
         * there is no target or no match.
         */
        public ShortcutInfo defaultShortcut = null;

        @Override
        public Object doInBackground(Object[] objects) {
            // The static IconResolver.availableIcons is nulled for the whole load and restored in
            // the finally block, whether the load succeeds or throws.
            HashMap<Integer, Integer> savedIcons = IconResolver.availableIcons;
            IconResolver.availableIcons = null;
            iconMap = LauncherPrefsStorage.loadChangeNameIcon(EditAppActivity.this);

            Cursor cursor = null;
            try {
                // Queries every column of every favorites row; filtering happens per row below.
                cursor = getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, null, null, null, null);
                final PackageManager pm = getPackageManager();

                final UserManagerCompat userManager = UserManagerCompat.getInstance(EditAppActivity.this);

                // Maps profile serial numbers to UserHandles so the profileId column can be turned
                // into a user; a serial with no current profile gives a null user.
                LongSparseArray<UserHandle> userMap = new LongSparseArray<>();
                for (UserHandle user : userManager.getUserProfiles()) {
                    userMap.put(userManager.getSerialNumberForUser(user), user);
                }
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ShortcutInfo shortcut = new ShortcutInfo();
                        final int itemType = cursor.getInt(cursor.getColumnIndexOrThrow("itemType"));
                        final int hideSetting = cursor.getInt(cursor.getColumnIndexOrThrow("visible"));

                        // Only visible application entries are listed
                        if (itemType == LauncherSettings.Favorites.ITEM_TYPE_APPLICATION && hideSetting == 0) {
                            byte[] iconData = cursor.getBlob(cursor.getColumnIndexOrThrow("icon"));
                            String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                            int library = cursor.getInt(cursor.getColumnIndexOrThrow("library"));
                            // A null or empty title becomes "", and any other title is trimmed; a
                            // non-empty cached title can replace it below.
                            shortcut.title = TextUtils.isEmpty(title) ? "" : Utilities.trim(title);
                            shortcut.library = library;
                            shortcut.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));

                            // Read with getInt and widened to long for the LongSparseArray lookup.
                            long serialNumber = cursor.getInt(cursor.getColumnIndexOrThrow("profileId"));
                            shortcut.user = userMap.get(serialNumber);
                            String intentDescription = cursor.getString(cursor.getColumnIndexOrThrow("intent"));

                            // A row with no or a malformed intent string keeps a null intent and
                            // is dropped by the component check below.
                            if (intentDescription != null) {
                                shortcut.intent = LauncherModel.parseIntent(intentDescription);
                            }

                            // Keeps only rows whose intent names a component in another package;
                            // entries that point at this app's own package are skipped.
                            if (shortcut.intent != null && shortcut.intent.getComponent() != null && shortcut.intent.getComponent().getPackageName() != null && !shortcut.intent.getComponent().getPackageName().equals(getPackageName())) {
                                ComponentKey componentInfo = new ComponentKey(shortcut.intent.getComponent(), shortcut.user);
                                IconCache.CacheEntry iconCache = new IconCache.CacheEntry();

                                // When the icon cache has a database entry for this component and
                                // user, its icon and any non-empty title take precedence over the
                                // row's values.
                                if (appState.mIconCache.getEntryFromDB(componentInfo, iconCache, false)) {
                                    if (iconCache.icon != null) {
                                        shortcut.iconBitmap = iconCache.icon;
                                    }
                                    if (!TextUtils.isEmpty(iconCache.title)) {
                                        shortcut.title = iconCache.title;
                                    }
                                }
                                shortcut.intent.getPackage();
                                Utilities.isSystemApp(getBaseContext(), shortcut.intent);
                                // Icon fallback order: the blob stored in the row, then the icon
                                // from IconResolver, then the package manager's application icon.
                                // Rows still without a bitmap are not listed.
                                if (shortcut.iconBitmap == null) {
                                    if (iconData != null) {
                                        try {
                                            shortcut.iconBitmap =
                                                    LauncherIcons.createIconBitmap(BitmapFactory.decodeByteArray(iconData, 0, iconData.length), EditAppActivity.this);
                                        } catch (Exception e) {
                                        }
                                    } else if (shortcut.intent != null) {
                                        boolean isSystem = Utilities.isSystemApp(EditAppActivity.this.getBaseContext(), shortcut.intent);
                                        Drawable originalIcon = null;
                                        if (shortcut.intent.getPackage() != null) {
                                            if (isSystem) {
                                                ComponentName componentName = shortcut.intent.getComponent();
                                                String packageName = shortcut.intent.getPackage();
                                                // For system packages whose name contains
                                                // com.android.contacts, the ComponentName's
                                                // toString() is passed instead of the bare package
                                                // name, so different activities of that package give
                                                // different keys.
                                                if (packageName.contains("com.android.contacts") && componentName != null) {
                                                    packageName = componentName.toString();
                                                }
                                                originalIcon = IconResolver.resolveIcon(packageName, EditAppActivity.this.getBaseContext(), componentName);
                                            } else {
                                                originalIcon = IconResolver.drawableForPackage(shortcut.intent.getPackage(), EditAppActivity.this.getBaseContext());
                                            }
                                        }
                                        if (originalIcon == null) {
                                            // A package that is not installed leaves the row
                                            // without an icon, so it is not listed.
                                            try {
                                            // getComponent() is non-null here, because the
                                            // condition above has already required it.
                                            originalIcon = pm.getApplicationIcon(shortcut.intent.getComponent().getPackageName());
                                            } catch (PackageManager.NameNotFoundException e) {
                                            }
                                        }
                                        if (originalIcon != null) {
                                            // The resolved drawable is rendered at scale 1.0F into
                                            // the launcher icon bitmap.
                                            shortcut.iconBitmap = LauncherIcons.createIconBitmap(originalIcon, EditAppActivity.this.getBaseContext(), 1.0F);
                                        }
                                    }
                                }

                                if (shortcut.iconBitmap != null) {
                                    // Listed rows get library -1, overriding the value read from
                                    // the cursor.
                                    shortcut.library = -1;
                                    shortcuts.add(shortcut);
                                    // Example: a component with package pkg.a and class pkg.a.Main
                                    // flattens to "pkg.a/pkg.a.Main", so only an exactly equal
                                    // extra selects it. Only the first match is kept.
                                    if (defaultShortcut == null && targetPackageName != null && shortcut.getTargetComponent() != null && targetPackageName.equals(shortcut.getTargetComponent().flattenToString())) {
                                        defaultShortcut = shortcut;
                                    }
                                }
                            }
                        }
                    }

                }
                // Sorting sits inside the try, so an exception partway through skips the remaining
                // rows and the sort, but the rows already gathered are kept.
                ShortcutUtils.sortByTitle(shortcuts);
            } catch (Exception e) {
            } finally {
                // Closes the cursor on every path, including after an exception.
                if (cursor != null) {
                    cursor.close();
                }
                IconResolver.availableIcons = savedIcons;
            }

            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            try {
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
            } catch (Exception e) {

            }
            // clear plus addAll keeps the adapter's list reference unchanged while replacing its
            // rows.
            EditAppActivity.this.shortcuts.clear();
            EditAppActivity.this.shortcuts.addAll(shortcuts);
            EditAppActivity.this.adapter.notifyDataSetChanged();

            if (defaultShortcut != null) {
                showEditDialog(EditAppActivity.this, defaultShortcut);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (!EditAppActivity.this.isFinishing()) {
                KProgressHUD hud = new KProgressHUD(EditAppActivity.this);
                hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                hud.setAnimationSpeed(2);
                hud.setDimAmount(0.35f);
                progressHud = hud;
                progressHud.setCancellable(false);
                progressHud.show();
            }
        }
    }

    /**
     * Cleared each time showEditDialog opens a dialog.
     */
    public String pendingPackageName;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        targetPackageName = null;
        targetPackageName = intent.getStringExtra("change_name_icon_package_name");
        if (loadTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the older load
            // never overwrites the list or opens a dialog for the previous target, and its HUD is
            // dismissed here.
            loadTask.cancel(true);
            if (progressHud != null && progressHud.isShowing()) {
                progressHud.dismiss();
            }
        }
        // A fresh task is needed because an AsyncTask instance can be executed only once.
        loadTask = new LoadShortcutsTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Shows a list of Integer items, which Glide loads as resources into each cell. A click stores
     * the item in the clicked view's tag before calling clickListener, so the listener reads the
     * chosen item with v.getTag().
     */
    public class EditAppIconAdapter extends RecyclerView.Adapter {
        public ArrayList<Integer> items;
        public View.OnClickListener clickListener;

        public class IconViewHolder extends RecyclerView.ViewHolder {

            public ImageView iconView;
            public View lockView;

            public IconViewHolder(View view) {
                super(view);
                iconView = view.findViewById(R.id.imageView);
                lockView = view.findViewById(R.id.lockView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.defaul_icon_layout, parent, false);

            return new IconViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            IconViewHolder viewHolder = (IconViewHolder) holder;
            Glide.with(viewHolder.iconView.getContext()).load(items.get(position)).into(viewHolder.iconView);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setTag(items.get(position));
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });

            // While ads are enabled, positions below lockedItems.size() show the lock. Example:
            // with three locked entries, positions 0 to 2 are locked and position 3 onward are
            // not; an empty list gives -1 on the right, so nothing is locked.
            if (AdsManager.adsEnabled && position <= lockedItems.size() - 1) {
                viewHolder.lockView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lockView.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            // items must be non-null, because its size is read directly.
            return items.size();
        }

        public EditAppIconAdapter(ArrayList<Integer> items, View.OnClickListener clickListener) {
            this.items = items;
            this.clickListener = clickListener;
        }

    }


}
