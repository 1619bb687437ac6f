/*
 * Defines the uris and the table and column names that LauncherProvider builds its schema and row
 * uris from.
 */
package com.android.launcher3;

import android.content.ContentUris;
import android.net.Uri;

/**
 * The home screen's content provider contract.
 */
public class LauncherSettings {
    public static final String AUTHORITY = "com.smarttool.ioslauncher.settings";

    /**
     * The apps of the home screen, in the order they fill the dock and then the pages.
     */
    public static final class Favorites {
        public static final String TABLE_NAME = "favorites";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        public static final String _ID = "_id";
        public static final String TITLE = "title";
        /** The launch intent, as Intent.toUri(0). */
        public static final String INTENT = "intent";
        public static final String ITEM_TYPE = "itemType";
        /** 0 shows the app on the home screen; any other value hides it. */
        public static final String VISIBLE = "visible";
        /** The app-library category. */
        public static final String LIBRARY = "library";
        /** The serial number of the app's user profile. */
        public static final String PROFILE_ID = "profileId";
        /** The default icon, as PNG. */
        public static final String ICON = "icon";

        /**
         * Item types are stored in itemType; 0 is also that column's default, so rows default to
         * applications.
         */
        public static final int ITEM_TYPE_APPLICATION = 0;
        public static final int ITEM_TYPE_FOLDER = 2;

        /**
         * The id becomes a second path segment, which LauncherProvider reads as a single-row uri:
         * id 7 gives .../favorites/7.
         */
        public static Uri getContentUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
}
