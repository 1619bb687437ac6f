/*
 * A folder item whose contents list starts empty and whose constructor fixes its item type.
 */
package com.android.launcher3;

import java.util.ArrayList;

/**
 * A folder of apps (item type 2).
 */
public class FolderInfo extends ItemInfo {
    public final ArrayList<ShortcutInfo> contents = new ArrayList<>();

    public FolderInfo() {
        itemType = LauncherSettings.Favorites.ITEM_TYPE_FOLDER;
    }
}
