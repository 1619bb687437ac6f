package app.launcher.actions;

import android.content.pm.LauncherActivityInfo;
import android.view.View;
import android.widget.EditText;

import com.android.launcher3.SessionCommitReceiver;
import com.android.launcher3.ShortcutInfo;
import com.welrovan.ioslauncher.activity.EditAppActivity;

/**
 * Restores the label the system reports for the shortcut's activity.
 */
public final class LabelRefreshClickListener implements View.OnClickListener {

    public final EditAppActivity editActivity;
    public final ShortcutInfo shortcut;
    public final EditText nameField;

    public LabelRefreshClickListener(EditAppActivity editActivity, ShortcutInfo shortcut, EditText nameField) {
        this.editActivity = editActivity;
        this.shortcut = shortcut;
        this.nameField = nameField;
    }

    @Override
    public final void onClick(View view) {
        LauncherActivityInfo launcherActivity = SessionCommitReceiver.getLauncherActivity(editActivity.getBaseContext(),
                shortcut.intent.getComponent(), shortcut.user);
        // On a null result both the field and pendingPackageName stay unchanged.
        if (launcherActivity != null) {
            nameField.setText(launcherActivity.getLabel());
            // SaveAppClickListener compares the title against this label to decide whether the
            // title is custom.
            editActivity.pendingPackageName = launcherActivity.getLabel().toString();
        }
    }
}
