/*
 * Holds one home-screen app: its title, user, launch intent and icon, its app-library category and
 * a search form of its title. Its package comes from the target component or, when there is none,
 * from the intent's package.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import app.common.AppPreferences;

/**
 * An app on the home screen, one row of the favorites table.
 */
public class ShortcutInfo extends ItemInfo {
    public Intent intent;
    public Bitmap iconBitmap;
    /** The app-library category (see ShortcutUtils.getCategoryTitle); -1 for none. */
    public int library = -1;
    /** The title lower-cased and normalized for search, filled by the search index. */
    public String titleForSearch;

    public ShortcutInfo() {
        itemType = LauncherSettings.Favorites.ITEM_TYPE_APPLICATION;
    }

    public ShortcutInfo(AppInfo info) {
        // The intent is copied, so later changes to this item's intent leave the AppInfo's intent
        // alone; the icon bitmap is shared, not copied.
        this();
        title = info.title;
        user = info.user;
        intent = new Intent(info.intent);
        iconBitmap = info.iconBitmap;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public String getPackageName() {
        // The target component takes precedence, the intent's package is the fallback, and null
        // comes back when there is neither.
        ComponentName cn = getTargetComponent();
        if (cn != null) {
            return cn.getPackageName();
        }
        return intent != null ? intent.getPackage() : null;
    }

    public String getShortStringComponent() {
        ComponentName cn = getTargetComponent();
        return cn == null ? null : cn.flattenToShortString();
    }

    /**
     * Whether the item is a clock app and the live clock icon is switched on.
     */
    public boolean isClockPackage(Context context) {
        String packageName = getPackageName();
        // This is a substring match, so any package whose name contains "clock" counts; the
        // preference must be on as well.
        return packageName != null && packageName.contains("clock")
                && AppPreferences.getInstance(context).isShowClockAnimate();
    }

    public boolean equalPackageName(ItemInfo info) {
        ComponentName cn = info.getTargetComponent();
        return cn != null && cn.getPackageName().equals(getPackageName());
    }
}
