/*
 * Describes one launchable activity for a user, and builds at construction the launcher intent
 * that opens it.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.UserHandle;

/**
 * An installed launcher activity of one user.
 */
public class AppInfo extends ItemInfo {
    public Intent intent;
    public Bitmap iconBitmap;
    public ComponentName componentName;

    public AppInfo(ComponentName componentName, CharSequence title, UserHandle user) {
        this.componentName = componentName;
        this.title = title;
        this.user = user;
        this.itemType = LauncherSettings.Favorites.ITEM_TYPE_APPLICATION;
        // MAIN with LAUNCHER, plus the explicit component and package, pins the exact activity.
        // NEW_TASK lets it start from a non-activity context, and RESET_TASK_IF_NEEDED brings an
        // existing task back to its root state.
        this.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName).setPackage(componentName.getPackageName())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }
}
