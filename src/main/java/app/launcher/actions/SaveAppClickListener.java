/*
 * Save handler for the edit dialog. It compares the field's text and the shown icon with the
 * shortcut, updates the shortcut, and keeps the CustomizedApp entry in iconMap (keyed by component
 * and user serial) in step with whether the title or icon is custom. An entry with neither flag
 * set is removed from the map and handed to SaveShortcutTask for deletion from the database. When
 * anything changed, the launcher state is destroyed, a reload broadcast is sent, the dialog
 * closes, and the save task and AfterSaveRunnable are started. Otherwise the dialog just closes.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.UserManagerCompat;
import com.welrovan.ioslauncher.activity.EditAppActivity;

import java.util.ArrayList;

import app.common.LauncherPrefsStorage;
import app.model.CustomizedApp;

public final class SaveAppClickListener implements View.OnClickListener {

    public final EditAppActivity editActivity;
    public final ShortcutInfo shortcut;
    public final EditText nameField;
    public final ImageView iconView;
    public final Dialog dialog;

    public SaveAppClickListener(EditAppActivity editActivity, ShortcutInfo shortcut, EditText nameField, ImageView iconView, Dialog dialog) {
        this.editActivity = editActivity;
        this.shortcut = shortcut;
        this.nameField = nameField;
        this.iconView = iconView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        UserManagerCompat userManager = UserManagerCompat.getInstance(editActivity);
        // The key must match the one used when iconMap was filled, so the component short string
        // and the user serial are combined in the same way.
        String key = LauncherPrefsStorage.buildKey(shortcut.getShortStringComponent(),
                userManager.getSerialNumberForUser(shortcut.user));
        CustomizedApp entry = editActivity.iconMap.get(key);
        // Without an entry both flags start false. The title and icon steps below only overwrite a
        // flag when their part actually changed.
        boolean customTitle = entry != null ? entry.customTitle : false;
        boolean customIcon = entry != null ? entry.customIcon : false;

        // A changed first letter means the list has to be sorted again
        boolean firstLetterChanged;
        if (!shortcut.title.toString().equals(nameField.getText().toString())) {
            // The first letters are compared ignoring case. "Mail" to "mail" gives false, "Mail"
            // to "Post" gives true, and an empty old or new title gives false.
            firstLetterChanged = !TextUtils.isEmpty(shortcut.title) && !TextUtils.isEmpty(nameField.getText())
                    && !String.valueOf(shortcut.title.charAt(0)).toLowerCase()
                    .equals(String.valueOf(nameField.getText().charAt(0)).toLowerCase());
            CharSequence newTitle = shortcut.title = nameField.getText();
            editActivity.iconChanged = true;
            String defaultLabel = editActivity.pendingPackageName;
            // A title equal to the system label is not custom. With no known label, every
            // edit counts as custom.
            customTitle = !(defaultLabel != null && defaultLabel.equals(newTitle.toString()));
        } else {
            firstLetterChanged = false;
        }

        // iconChanged may already be true from a reload or a title edit before this point, so the
        // icon is checked in either case.
        if (editActivity.iconChanged) {
            Drawable drawable = iconView.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // This compares references: customIcon is updated only when the shown bitmap is a
                // different object from the shortcut's. Drawables that are not BitmapDrawable
                // leave the icon untouched.
                if (shortcut.iconBitmap != bitmap) {
                    shortcut.iconBitmap = bitmap;
                    customIcon = !editActivity.iconReset;
                }
            }
        }

        ArrayList<CustomizedApp> removedEntries = new ArrayList<>();
        if (editActivity.iconChanged) {
            if (entry == null) {
                entry = new CustomizedApp(shortcut.getShortStringComponent(),
                        userManager.getSerialNumberForUser(shortcut.user));
                editActivity.iconMap.put(key, entry);
            }
            entry.customIcon = customIcon;
            entry.customTitle = customTitle;
            if (!customIcon && !customTitle) {
                removedEntries.add(editActivity.iconMap.remove(key));
            }
            // Destroying the shared launcher state and sending "RELOAD_HOME_LAUNCHER" happen
            // before the background save starts.
            LauncherAppState.destroy(editActivity, false);
            editActivity.sendBroadcast(new Intent("RELOAD_HOME_LAUNCHER"));
        }

        // The edit dialog closes before the save task starts, so the task's progress HUD appears
        // over the list.
        dialog.dismiss();

        if (editActivity.iconChanged) {
            // firstLetterChanged becomes the task's scrollToItem flag. Persistence runs on the
            // thread pool, while AfterSaveRunnable stores the customisations on the worker thread.
            new SaveShortcutTask(editActivity, shortcut, firstLetterChanged, removedEntries)
                    .executeOnExecutor(Utilities.THREAD_POOL_EXECUTOR);
            editActivity.workerHandler.post(new AfterSaveRunnable(editActivity));
        }
    }
}
