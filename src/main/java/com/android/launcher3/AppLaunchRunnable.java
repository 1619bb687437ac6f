/*
 * Captures the launcher, tapped view, intent and shortcut at construction, so whoever holds the
 * runnable can run the launch later with the same values.
 */
package com.android.launcher3;

import android.content.Intent;
import android.view.View;

/**
 * Opens an app once its lock check has passed, from the view that was tapped.
 */
public class AppLaunchRunnable implements Runnable {
    public final Launcher launcher;
    public final View view;
    public final Intent intent;
    public final ShortcutInfo info;

    public AppLaunchRunnable(Launcher launcher, View view, Intent intent, ShortcutInfo info) {
        this.launcher = launcher;
        this.view = view;
        this.intent = intent;
        this.info = info;
    }

    @Override
    public void run() {
        // Passes the captured values to startActivitySafely, with the tapped view as the origin of
        // the launch.
        launcher.startActivitySafely(view, intent, info);
    }
}
