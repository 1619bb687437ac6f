/*
 * Base model for one home-screen item; subclasses supply getIntent, and getTargetComponent takes
 * the launched component from that intent, or null when there is none.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.os.UserHandle;

/**
 * An item of the home screen: its row id in the favorites table and its type
 * (LauncherSettings.Favorites.ITEM_TYPE_*).
 */
public class ItemInfo {
    /**
     * Stays -1 until a table row id is assigned.
     */
    public long id = -1;
    public int itemType;
    public CharSequence title;
    public UserHandle user;

    public Intent getIntent() {
        return null;
    }

    public ComponentName getTargetComponent() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getComponent();
    }
}
