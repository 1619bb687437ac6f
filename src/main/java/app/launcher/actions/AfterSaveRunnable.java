/*
 * A Runnable that persists the activity's iconMap through LauncherPrefsStorage.saveChangeNameIcon.
 */
package app.launcher.actions;

import com.welrovan.ioslauncher.activity.EditAppActivity;

import app.common.LauncherPrefsStorage;

/**
 * Writes the map of customised names and icons back to its preferences after an edit is saved.
 */
public class AfterSaveRunnable implements Runnable {
    public final EditAppActivity activity;

    public AfterSaveRunnable(EditAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Reads iconMap when it runs, not when it is built, so edits made in between are saved
        // too.
        LauncherPrefsStorage.saveChangeNameIcon(activity, activity.iconMap);
    }
}
