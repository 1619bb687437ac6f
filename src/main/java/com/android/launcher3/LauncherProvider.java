/*
 * Keeps the home screen's apps in one SQLite table behind a content provider. Query, update and
 * delete pass the uri through where and args, which add an "_id = ?" condition when the uri ends
 * in a row id, so one code path serves both the table and single rows. Every change notifies
 * Favorites.CONTENT_URI, which is the uri every query cursor watches.
 */
package com.android.launcher3;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.android.launcher3.LauncherSettings.Favorites;

/**
 * Serves the favorites table at Favorites.CONTENT_URI, and single rows at getContentUri(id).
 */
public class LauncherProvider extends ContentProvider {
    public DatabaseHelper mOpenHelper;

    public static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, "launcher.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Defaults of 0 make a row an application that is shown, in library 0 and profile 0,
            // so an insert needs little more than a title and an intent.
            db.execSQL("CREATE TABLE " + Favorites.TABLE_NAME + " ("
                    + Favorites._ID + " INTEGER PRIMARY KEY,"
                    + Favorites.TITLE + " TEXT,"
                    + Favorites.INTENT + " TEXT,"
                    + Favorites.ITEM_TYPE + " INTEGER NOT NULL DEFAULT 0,"
                    + Favorites.VISIBLE + " INTEGER NOT NULL DEFAULT 0,"
                    + Favorites.LIBRARY + " INTEGER NOT NULL DEFAULT 0,"
                    + Favorites.PROFILE_ID + " INTEGER NOT NULL DEFAULT 0,"
                    + Favorites.ICON + " BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here; the database file is opened lazily, on the first
        // getReadableDatabase or getWritableDatabase call.
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // A path of one segment is the whole table; a longer path, such as one from getContentUri,
        // is a single item.
        return uri.getPathSegments().size() == 1 ? "vnd.android.cursor.dir/" + Favorites.TABLE_NAME
                : "vnd.android.cursor.item/" + Favorites.TABLE_NAME;
    }

    /**
     * Adds the row id of a single-row uri to the selection, as a parameter.
     */
    public static String where(Uri uri, String selection) {
        // For .../favorites/42 the selection "title = ?" becomes "(title = ?) AND (_id = ?)", and
        // a null selection becomes just "_id = ?".
        if (uri.getPathSegments().size() == 1) {
            return selection;
        }
        return DatabaseUtils.concatenateWhere(selection, Favorites._ID + " = ?");
    }

    /**
     * The id goes after the caller's arguments, matching the placeholder that where appends last,
     * so the two must always be used together: {"Mail"} with id 42 gives {"Mail", "42"}.
     */
    public static String[] args(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() == 1) {
            return selectionArgs;
        }
        return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mOpenHelper.getReadableDatabase().query(Favorites.TABLE_NAME, projection,
                where(uri, selection), args(uri, selectionArgs), null, null,
                sortOrder != null ? sortOrder : Favorites._ID);
        // The cursor watches the table uri rather than the one asked for, so a change to any row
        // refreshes it.
        cursor.setNotificationUri(getContext().getContentResolver(), Favorites.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The uri is ignored and every insert goes to the table; insert returns -1 when the row
        // cannot be added.
        long id = mOpenHelper.getWritableDatabase().insert(Favorites.TABLE_NAME, null, values);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(Favorites.CONTENT_URI, null);
        return ContentUris.withAppendedId(Favorites.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().update(Favorites.TABLE_NAME, values,
                where(uri, selection), args(uri, selectionArgs));
        // Observers are notified only when at least one row changed.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(Favorites.CONTENT_URI, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().delete(Favorites.TABLE_NAME,
                where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(Favorites.CONTENT_URI, null);
        }
        return count;
    }
}
