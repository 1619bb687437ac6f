/*
 * Reports whether notification access is granted and, when it is, asks the system to rebind this
 * listener.
 */
package com.android.launcher3.notification;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.service.notification.NotificationListenerService;

import app.common.AppUtils;

/**
 * The notification listener the user grants access to in the system settings.
 */
public class LauncherNotificationListener extends NotificationListenerService {

    /**
     * Whether the user granted this app notification access. When granted, the system is asked to
     * bind the listener in case it is not running.
     */
    public static boolean ensureCollectorRunning(Context context) {
        boolean enabled = AppUtils.hasNotificationAccess(context);
        // requestRebind exists from API 24; on older releases only the access check runs.
        if (enabled && Build.VERSION.SDK_INT >= 24) {
            try {
                requestRebind(new ComponentName(context, LauncherNotificationListener.class));
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return enabled;
    }
}
