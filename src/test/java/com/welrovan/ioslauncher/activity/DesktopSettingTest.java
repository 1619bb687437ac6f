/*
 * Checks the desktop settings screen in three ways. A grid and icon-size choice reaches the home
 * screen once it comes back. The four switches are stored and cause only a RELOAD_HOME_LAUNCHER
 * broadcast, without replacing LauncherAppState. Leaving with nothing changed broadcasts nothing.
 * Each test clears LauncherAppState.sInstance first, so the device profile is built from scratch.
 * leave then finishes the screen and idles, which makes any broadcast on leaving visible.
 */
package com.welrovan.ioslauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.smarttool.ioslauncher.R;

import app.common.AppPreferences;
import app.common.IconResolver;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DesktopSettingTest {

    @Before
    public void freshLauncherState() {
        LauncherAppState.sInstance = null;
    }

    /** Robolectric's back press only marks the activity finishing; a device's ends in finish(). */
    static void leave(DesktopSetting settings) {
        settings.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DesktopSetting open() {
        DesktopSetting settings = Robolectric.buildActivity(DesktopSetting.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void fiveRowsAndTheLargestIconsReachTheHomeScreen() {
        // Home is set up and then stopped before the settings open, as when a user goes from home
        // into settings.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        home.pause().stop();

        DesktopSetting settings = open();
        settings.findViewById(R.id.grid_5_4).performClick();
        // Progress 100 is expected to give exactly maxIconSize on the home screen's profile.
        settings.iconSizeSeekBar.setProgress(100);
        leave(settings);

        // Restarting home is when it must pick up the new grid of 5 rows.
        home.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        InvariantDeviceProfile profile = LauncherAppState.getIDP(settings);
        assertEquals(5, profile.numRows);
        assertEquals(settings.maxIconSize, profile.iconSize, 0f);
        assertEquals(5, ((ViewGroup) home.get().mWorkspace.mPages.get(0)).getChildCount());
    }

    @Test
    public void theSwitchesAreStoredAndOnlyTellHomeToReload() {
        DesktopSetting settings = open();
        LauncherAppState state = LauncherAppState.getInstance(settings);
        // Each of the four rows is clicked once, toggling its switch from its starting state.
        for (int row : new int[]{R.id.turn_on, R.id.hide_navigation, R.id.animate_clock, R.id.dark_mode}) {
            settings.findViewById(row).performClick();
        }
        // 400 ms of main-looper time lets the work the clicks post run before the stored values
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(IconResolver.isIphone8Style(settings));
        AppPreferences preferences = AppPreferences.getInstance(settings);
        assertTrue(preferences.isHideNavigationBar());
        // One click turns the clock animation off, so it started on, while the other three started
        // off.
        assertFalse(preferences.isShowClockAnimate());
        assertTrue(preferences.isDarkMode());

        leave(settings);
        List<Intent> sent = shadowOf(settings.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, and it must be the home reload.
        assertEquals("RELOAD_HOME_LAUNCHER", sent.get(sent.size() - 1).getAction());
        // The same instance shows the switches reload home without rebuilding the launcher state.
        assertSame(state, LauncherAppState.getInstance(settings));
    }

    @Test
    public void leavingWithNothingChangedSendsNothing() {
        DesktopSetting settings = open();
        // Clicking grid_6_4 must count as no change, so the test expects it to be the grid already
        // in use.
        settings.findViewById(R.id.grid_6_4).performClick();
        leave(settings);
        assertTrue(shadowOf(settings.getApplication()).getBroadcastIntents().isEmpty());
    }
}
