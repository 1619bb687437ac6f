/*
 * Click handler for one icon cell. It reads the drawable id from the tapped view's tag and sends
 * locked icons to the premium screen while ads are enabled. Otherwise it renders the drawable into
 * a bitmap, marks the icon as changed and shows it in the edit dialog.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.graphics.LauncherIcons;
import com.welrovan.ioslauncher.activity.ActivityGoPremium;
import com.welrovan.ioslauncher.activity.EditAppActivity;

import app.common.AdsManager;

/**
 * A cell of the icon chooser: shows the bundled icon whose drawable id is in the view's tag in the
 * edit dialog. A locked icon opens the premium screen instead.
 */
public class IconSelectedCallback implements View.OnClickListener {
    public final EditAppActivity editActivity;
    public final ShortcutInfo shortcut;
    public final Dialog dialog;

    public IconSelectedCallback(EditAppActivity editActivity, ShortcutInfo shortcut, Dialog dialog) {
        this.editActivity = editActivity;
        this.shortcut = shortcut;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer drawable id; a tag of any other type throws
        // ClassCastException here.
        Integer iconId = (Integer) view.getTag();
        // The lock applies only while AdsManager.adsEnabled is true. On this path the chooser
        // dialog stays open behind the premium screen.
        if (AdsManager.adsEnabled && editActivity.lockedItems.contains(iconId)) {
            editActivity.startActivity(new Intent(editActivity, ActivityGoPremium.class));
            return;
        }
        Bitmap bitmap = LauncherIcons.createIconBitmap(editActivity.getResources().getDrawable(iconId), editActivity, 1.0f);
        // Choosing an icon marks it as changed and clears any earlier reset flag.
        editActivity.iconChanged = true;
        editActivity.iconReset = false;
        editActivity.setDialogIcon(bitmap);
        dialog.dismiss();
    }
}
