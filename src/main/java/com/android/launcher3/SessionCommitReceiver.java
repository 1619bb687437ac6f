/*
 * Resolves a component to its launcher activity for a user through the LauncherApps system
 * service.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.Process;
import android.os.UserHandle;

/**
 * Looks up the launcher activities the system reports for a user.
 */
public class SessionCommitReceiver {

    /**
     * The launcher activity of the component for the user (the current one for null), or null
     * when it has none.
     */
    public static LauncherActivityInfo getLauncherActivity(Context context, ComponentName component, UserHandle user) {
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        // A MAIN/LAUNCHER intent with an explicit component matches only that activity, and only
        // when it is a launcher entry.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component);
        try {
            return launcherApps.resolveActivity(intent, user != null ? user : Process.myUserHandle());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
