/*
 * Reconciles the favorites table with the launcher activities the package manager reports for this
 * process's user, and builds the list of apps to show. loadWorkspace first indexes the installed
 * activities by component. It then walks the table, deleting rows it cannot use and collecting the
 * rest, and finally inserts a row for each installed activity that has none. Icons come from the
 * stored blob when present, otherwise from defaultIcon, and IconCache.getTitleAndIcon is applied
 * to every item. The context and icon cache are taken from LauncherAppState at construction.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Process;
import android.os.UserHandle;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.graphics.LauncherIcons;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;

import app.common.ShortcutUtils;

/**
 * Keeps the favorites table in step with the installed launcher activities of the current user:
 * rows of removed activities go, new activities are added at the end (sorted by name when several
 * come at once) with their default title, icon and library category.
 */
public class LauncherModel {
    public final Context mContext;
    public final IconCache mIconCache;

    public LauncherModel(LauncherAppState app) {
        mContext = app.mContext;
        mIconCache = app.mIconCache;
    }

    /**
     * Syncs the table and returns the apps to show, in table order, with the names and icons the
     * user gave them. Hidden apps (visible != 0) are left out.
     */
    public ArrayList<ShortcutInfo> loadWorkspace() {
        ContentResolver cr = mContext.getContentResolver();
        PackageManager pm = mContext.getPackageManager();
        UserHandle user = Process.myUserHandle();
        long serial = UserManagerCompat.getInstance(mContext).getSerialNumberForUser(user);

        // The LinkedHashMap keeps one entry per component in the package manager's order.
        LinkedHashMap<ComponentName, ResolveInfo> installed = new LinkedHashMap<>();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
            installed.put(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name), ri);
        }

        ArrayList<ShortcutInfo> items = new ArrayList<>();
        HashSet<ComponentName> present = new HashSet<>();
        // Rows are read in ascending _id order, the order in which the apps are shown.
        Cursor c = cr.query(Favorites.CONTENT_URI, null, null, null, Favorites._ID);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    long id = c.getLong(c.getColumnIndexOrThrow(Favorites._ID));
                    // Rows of other user profiles are skipped without being deleted.
                    if (c.getLong(c.getColumnIndexOrThrow(Favorites.PROFILE_ID)) != serial) {
                        continue;
                    }
                    Intent intent = parseIntent(c.getString(c.getColumnIndexOrThrow(Favorites.INTENT)));
                    ComponentName cn = intent == null ? null : intent.getComponent();
                    // A row is deleted when its intent does not parse or has no component, when
                    // that activity is not installed, or when an earlier row already holds the
                    // same component (present.add returns false). Each component therefore keeps
                    // only its lowest-id row.
                    if (cn == null || !installed.containsKey(cn) || !present.add(cn)) {
                        cr.delete(Favorites.getContentUri(id), null, null);
                        continue;
                    }
                    // A hidden row has already been added to present, so a hidden app is never
                    // inserted again as new.
                    if (c.getInt(c.getColumnIndexOrThrow(Favorites.VISIBLE)) != 0) {
                        continue;
                    }
                    ShortcutInfo info = new ShortcutInfo();
                    info.id = id;
                    info.intent = intent;
                    info.user = user;
                    info.title = c.getString(c.getColumnIndexOrThrow(Favorites.TITLE));
                    info.library = c.getInt(c.getColumnIndexOrThrow(Favorites.LIBRARY));
                    byte[] icon = c.getBlob(c.getColumnIndexOrThrow(Favorites.ICON));
                    // A stored icon blob wins; without one, the default icon is rebuilt on every
                    // load.
                    info.iconBitmap = icon != null ? BitmapFactory.decodeByteArray(icon, 0, icon.length)
                            : defaultIcon(installed.get(cn), cn);
                    mIconCache.getTitleAndIcon(info);
                    items.add(info);
                }
            } finally {
                c.close();
            }
        }

        ArrayList<AppInfo> added = new ArrayList<>();
        // Any installed activity without a row for this user is new and takes its label from the
        // package manager.
        for (ComponentName cn : installed.keySet()) {
            if (!present.contains(cn)) {
                AppInfo app = new AppInfo(cn, installed.get(cn).loadLabel(pm), user);
                app.iconBitmap = defaultIcon(installed.get(cn), cn);
                added.add(app);
            }
        }
        // New apps are sorted by label, ignoring case: "b", "A", "c" become "A", "b", "c".
        Collections.sort(added, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return a.title.toString().compareToIgnoreCase(b.title.toString());
            }
        });
        for (AppInfo app : added) {
            ShortcutInfo info = new ShortcutInfo(app);
            // library is reset to 0 before assignLibrary sets the category.
            info.library = 0;
            ShortcutUtils.assignLibrary(info);
            ContentValues values = new ContentValues();
            values.put(Favorites.TITLE, info.title.toString());
            values.put(Favorites.INTENT, info.intent.toUri(0));
            values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_APPLICATION);
            values.put(Favorites.LIBRARY, info.library);
            values.put(Favorites.PROFILE_ID, serial);
            // The icon is stored flattened, so later loads read the blob instead of rebuilding the
            // icon.
            values.put(Favorites.ICON, IconCache.flattenBitmap(info.iconBitmap));
            Uri uri = cr.insert(Favorites.CONTENT_URI, values);
            // The new row's id is the last path segment of the returned URI; when insert returns
            // null, the item keeps its prior id.
            if (uri != null) {
                info.id = Long.parseLong(uri.getLastPathSegment());
            }
            mIconCache.getTitleAndIcon(info);
            items.add(info);
        }
        return items;
    }

    /**
     * A null or malformed URI string gives null, which loadWorkspace treats as a row to delete.
     */
    public static Intent parseIntent(String uri) {
        try {
            return uri == null ? null : Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /**
     * The icon of the app's own icon theme, else the activity's icon cut to the rounded shape.
     */
    public Bitmap defaultIcon(ResolveInfo ri, ComponentName cn) {
        ActivityInfo ai = ri.activityInfo;
        // Updated system apps count as system apps too.
        boolean system = (ai.applicationInfo.flags
                & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        Drawable mapped = IconCache.mappedIcon(mContext, cn, system);
        Drawable icon = mapped != null ? mapped : ri.loadIcon(mContext.getPackageManager());
        // The last argument tells the icon builder whether a mapped icon was found.
        return LauncherIcons.createBadgedIconBitmap(icon, Process.myUserHandle(), mContext, mapped != null);
    }
}
