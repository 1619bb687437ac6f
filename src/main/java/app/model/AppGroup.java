/*
 * A group of apps that is only ever built as a copy, from a source group and a shortcut map keyed
 * by string.
 */
package app.model;

import com.android.launcher3.ShortcutInfo;

import java.util.HashMap;

/**
 * A group of apps. Only the copy that ShortcutUtils.copyWithShortcuts makes is called for.
 */
public class AppGroup {

    public AppGroup(AppGroup source, HashMap<String, ShortcutInfo> shortcutMap) {
    }
}
