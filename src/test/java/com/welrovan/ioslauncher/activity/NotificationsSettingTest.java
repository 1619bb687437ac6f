/*
 * Checks the notification-access settings screen under Robolectric by reading its switchView field
 * directly. With no listener in the secure settings, the switch stays off and tapping the row
 * opens a guide dialog whose button starts the system listener settings. With access granted while
 * the screen is paused, resuming turns the switch on.
 */
package com.welrovan.ioslauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;

import com.smarttool.ioslauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationsSettingTest {

    @Test
    public void theRowGuidesTheUserToTheNotificationAccessSettings() {
        // no access (androidx caches the last list it read, so it is written out)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners", "");
        NotificationsSetting screen = Robolectric.buildActivity(NotificationsSetting.class).setup().get();
        assertFalse(screen.switchView.checked);
        // Tapping the row never flips the switch itself, so only the dialog reacts to it.
        screen.findViewById(R.id.turn_on).performClick();
        assertFalse(screen.switchView.checked);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.settings).performClick();
        assertFalse(guide.isShowing());
        // The dialog's settings button both dismisses the guide and starts the listener settings
        // action, so both checks follow the single click.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(screen.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void theSwitchShowsTheAccessGrantedMeanwhile() {
        ActivityController<NotificationsSetting> controller = Robolectric.buildActivity(NotificationsSetting.class).setup();
        // The pause comes before the write, so only the resume can pick up the new access, not the
        // first setup.
        controller.pause();
        Settings.Secure.putString(controller.get().getContentResolver(), "enabled_notification_listeners",
                "com.smarttool.ioslauncher/com.android.launcher3.notification.LauncherNotificationListener");
        controller.resume();
        assertTrue(controller.get().switchView.checked);
    }
}
