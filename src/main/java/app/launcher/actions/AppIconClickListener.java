/*
 * Opens the edit dialog for the shortcut that a clicked view carries as its tag. Views with no
 * tag, or a tag that is not a ShortcutInfo, are ignored.
 */
package app.launcher.actions;

import android.view.View;

import com.android.launcher3.ShortcutInfo;
import com.welrovan.ioslauncher.activity.EditAppActivity;

public class AppIconClickListener implements View.OnClickListener {
    public final EditAppActivity editActivity;

    public AppIconClickListener(EditAppActivity activity) {
        this.editActivity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() != null && view.getTag() instanceof ShortcutInfo) {
            ShortcutInfo shortcut = (ShortcutInfo) view.getTag();
            // showEditDialog is static, so the activity is passed in explicitly.
            EditAppActivity.showEditDialog(editActivity, shortcut);
        }
    }
}
