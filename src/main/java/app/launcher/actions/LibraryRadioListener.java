/*
 * When a radio option is chosen, stores the checked option's id as the shortcut's library value,
 * both in the launcher favorites table and on the in-memory ShortcutInfo. It then closes the
 * dialog and refreshes that shortcut's row. Only the first such change while dirty is false also
 * resets launcher state and broadcasts a home reload.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioGroup;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ShortcutInfo;
import com.welrovan.ioslauncher.activity.LibrarySettingActivity;

public class LibraryRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final LibrarySettingActivity activity;
    public final ShortcutInfo shortcutInfo;
    public final Dialog dialog;

    public LibraryRadioListener(LibrarySettingActivity activity, ShortcutInfo shortcutInfo, Dialog dialog) {
        this.activity = activity;
        this.shortcutInfo = shortcutInfo;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        Uri uri = LauncherSettings.Favorites.getContentUri(shortcutInfo.id);
        ContentValues values = new ContentValues();
        // The raw checked view id is the value stored.
        values.put("library", checkedId);
        shortcutInfo.library = checkedId;
        activity.getContentResolver().update(uri, values, null, null);
        dialog.dismiss();
        int position = activity.shortcuts.indexOf(shortcutInfo);
        // indexOf gives -1 when the shortcut is no longer in the list, so only a row that is still
        // present is refreshed.
        if (position >= 0 && position < activity.shortcuts.size()) {
            activity.adapter.notifyItemChanged(position);
        }
        // Only the first change with dirty still false destroys LauncherAppState and sends the
        // reload broadcast; later changes just update the row.
        if (!activity.dirty) {
            LauncherAppState.destroy(activity, false);
            activity.sendBroadcast(new Intent("RELOAD_HOME_LAUNCHER"));
        }
        activity.dirty = true;
    }
}
