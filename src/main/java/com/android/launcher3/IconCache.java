/*
 * Supplies the title and icon shown for each shortcut, preferring a stored user choice over the
 * app's own. getTitleAndIcon checks the in-memory map first, then reads the database row through
 * getEntryFromDB, falling back field by field to the shortcut's own values, and stores the result
 * so later calls skip the database. Rows are written with newContentValues followed by
 * addIconToDB, which replaces any row with the same key. The static helpers look up themed icons
 * through IconResolver. The lookup and write methods are synchronized on the instance, so map and
 * database access do not interleave.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.util.ComponentKey;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import app.common.IconResolver;

/**
 * The titles and icons the home screen shows. The names and icons a user gave apps in the edit
 * screen are rows of mCustomIconDB, keyed by the short component string and the profile serial;
 * mCache holds what was shown, per component.
 */
public class IconCache {
    /**
     * Column names shared by the schema, the writer and the query; renaming one means renaming it
     * everywhere.
     */
    public static final String TABLE = "icons";
    public static final String COMPONENT_NAME = "componentName";
    public static final String PROFILE_ID = "profileId";
    public static final String ICON = "icon";
    public static final String LABEL = "label";

    /**
     * Title and description start as empty strings, not null; the icon stays null until something
     * sets it.
     */
    public static class CacheEntry {
        public Bitmap icon;
        public CharSequence title = "";
        public CharSequence contentDescription = "";
    }

    public static class IconDB extends SQLiteOpenHelper {
        public IconDB(Context context) {
            super(context, "app_icons.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The composite primary key on (componentName, profileId) allows one row per app per
            // profile. The REPLACE conflict rule in addIconToDB relies on this to overwrite a row
            // rather than add a second one.
            db.execSQL("CREATE TABLE " + TABLE + " (" + COMPONENT_NAME + " TEXT NOT NULL, "
                    + PROFILE_ID + " INTEGER NOT NULL, " + ICON + " BLOB, " + LABEL + " TEXT, "
                    + "packageName TEXT, version INTEGER NOT NULL DEFAULT 0, lastUpdated INTEGER NOT NULL DEFAULT 0, "
                    + "PRIMARY KEY (" + COMPONENT_NAME + ", " + PROFILE_ID + "))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Deletes the matching rows from the icons table and returns how many were removed; a null
         * where clause deletes every row.
         */
        public int delete(String whereClause, String[] whereArgs) {
            return getWritableDatabase().delete(TABLE, whereClause, whereArgs);
        }
    }

    public final PackageManager mPackageManager;
    public final UserManagerCompat mUserManager;
    public final int mIconDpi;
    /**
     * Entries are only ever added, by getTitleAndIcon. Once a component is in the map, its
     * database row is not read again.
     */
    public final HashMap<ComponentKey, CacheEntry> mCache = new HashMap<>();
    public final IconDB mCustomIconDB;

    public IconCache(Context context) {
        mPackageManager = context.getPackageManager();
        mUserManager = UserManagerCompat.getInstance(context);
        mIconDpi = context.getResources().getDisplayMetrics().densityDpi;
        mCustomIconDB = new IconDB(context);
    }

    /**
     * The icon the app's own icon theme (IconResolver) gives the activity, or null.
     */
    public static Drawable mappingDrawable(LauncherActivityInfo info, ComponentName componentName, Context context) {
        // FLAG_UPDATED_SYSTEM_APP is included so that a preinstalled app which has since been
        // updated still counts as a system app.
        int flags = info.getApplicationInfo().flags;
        return mappedIcon(context, componentName,
                (flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0);
    }

    /**
     * System apps are matched by package (contacts by the whole component), other apps by their
     * package name alone.
     */
    public static Drawable mappedIcon(Context context, ComponentName componentName, boolean systemApp) {
        String packageName = componentName.getPackageName();
        if (systemApp) {
            // Packages containing com.android.contacts use the whole component string as the key,
            // so different activities of that package can resolve to different icons.
            String key = packageName.contains("com.android.contacts") ? componentName.toString() : packageName;
            return IconResolver.resolveIcon(key, context, componentName);
        }
        return IconResolver.drawableForPackage(packageName, context);
    }

    public static byte[] flattenBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect and the stored icon keeps its
        // alpha.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Builds the value half of a row; addIconToDB then adds the key columns, so the two are called
     * in that order.
     */
    public ContentValues newContentValues(Bitmap icon, String label, String packageName) {
        ContentValues values = new ContentValues();
        values.put(ICON, flattenBitmap(icon));
        values.put(LABEL, label);
        values.put("packageName", packageName);
        return values;
    }

    public synchronized void addIconToDB(ContentValues values, ComponentName key, PackageInfo info, long userSerial) {
        // The short component form, such as com.example.app/.MainActivity, must match the form
        // that getEntryFromDB queries with.
        values.put(COMPONENT_NAME, key.flattenToShortString());
        values.put(PROFILE_ID, userSerial);
        // Without package info, version and lastUpdated take their default of 0, because a
        // replaced row is inserted anew.
        if (info != null) {
            values.put("version", info.versionCode);
            values.put("lastUpdated", info.lastUpdateTime);
        }
        mCustomIconDB.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Fills entry from the row of the component and returns true, or returns false when the user
     * gave it no name or icon. A low-res icon is read at half size.
     */
    public synchronized boolean getEntryFromDB(ComponentKey key, CacheEntry entry, boolean lowRes) {
        // The profile is matched by the user's serial number, the same kind of value that
        // addIconToDB stores as userSerial.
        Cursor c = mCustomIconDB.getReadableDatabase().query(TABLE, new String[]{ICON, LABEL},
                COMPONENT_NAME + " = ? AND " + PROFILE_ID + " = ?",
                new String[]{key.componentName.flattenToShortString(),
                        Long.toString(mUserManager.getSerialNumberForUser(key.user))},
                null, null, null);
        try {
            // No row means the user customized nothing, and the entry is left untouched.
            if (!c.moveToNext()) {
                return false;
            }
            byte[] data = c.getBlob(0);
            // A row with a null icon keeps the entry's existing icon, as when only the title was
            // customized.
            if (data != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 decodes every other pixel in each direction: a 192x192 stored
                // icon comes back as 96x96.
                options.inSampleSize = lowRes ? 2 : 1;
                entry.icon = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
            // A null label becomes an empty string, and getTitleAndIcon then falls back to the
            // app's own title.
            entry.title = c.getString(1) == null ? "" : c.getString(1);
            entry.contentDescription = mUserManager.getBadgedLabelForUser(entry.title, key.user);
            return true;
        } finally {
            c.close();
        }
    }

    /**
     * Gives the item the title and icon the user chose for it, if any, and remembers what it shows.
     */
    public synchronized void getTitleAndIcon(ShortcutInfo info) {
        // The key is the target component plus the user, so the same app in two profiles gets
        // separate cache entries.
        ComponentKey key = new ComponentKey(info.getTargetComponent(), info.user);
        CacheEntry entry = mCache.get(key);
        if (entry == null) {
            entry = new CacheEntry();
            // Seeding the entry with the shortcut's own icon and title means a missing row or a
            // null column falls back to them.
            entry.icon = info.iconBitmap;
            entry.title = info.title;
            getEntryFromDB(key, entry, false);
            // decodeByteArray returns null for bytes it cannot read, so the icon fallback is
            // applied again after the database read.
            if (entry.icon == null) {
                entry.icon = info.iconBitmap;
            }
            // Without this step, an empty stored label would blank the app's name.
            if (TextUtils.isEmpty(entry.title)) {
                entry.title = info.title;
            }
            // Apps with no row are cached as well, so their database row is not queried again.
            mCache.put(key, entry);
        }
        // The shortcut is changed in place, so callers see the chosen icon and title on the same
        // object.
        info.iconBitmap = entry.icon;
        info.title = entry.title;
    }
}
