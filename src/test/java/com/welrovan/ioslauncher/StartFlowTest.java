/*
 * Follows the splash screen's routes under Robolectric. On a first start with ads enabled, it
 * shows one interstitial, then the permission page, then the wallpaper pager, and Start saves the
 * chosen wallpaper and opens the main settings. On later starts, a boolean extra in the intent
 * picks the screen to open. With ads off, no ad is loaded and the wait is one second. Each test
 * sets the ads and first-start preferences it needs before starting the splash.
 */
package com.welrovan.ioslauncher;

import static com.welrovan.ioslauncher.widget.WidgetPage.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.smarttool.ioslauncher.R;
import com.welrovan.ioslauncher.activity.DailyWeatherActivity;
import com.welrovan.ioslauncher.activity.DesktopSetting;
import com.welrovan.ioslauncher.activity.EditAppActivity;
import com.welrovan.ioslauncher.activity.HiddenAppActivity;
import com.welrovan.ioslauncher.activity.LibrarySettingActivity;
import com.welrovan.ioslauncher.activity.MainSettingActivity;
import com.welrovan.ioslauncher.activity.SplashActivity;
import com.welrovan.ioslauncher.activity.WallPaperActivity;

import app.common.AdsManager;
import app.common.AppPreferences;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Test
    public void firstStartShowsTheInterstitialThenOnboardingAndStartSetsTheChosenWallpaper() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // With ads on, the first start must show exactly one interstitial before the permission
        // page appears.
        AdsManager.setAdsEnabled(context, true);
        Activity splash = StartTest.start(context, Intent.CATEGORY_LAUNCHER);
        View permissionPage = splash.findViewById(R.id.show_permission);
        // Polls the app's threads and the looper until the permission page shows, instead of
        // waiting a fixed time.
        settle(() -> permissionPage.getVisibility() == View.VISIBLE);
        assertEquals(1, AdsManager.showCounter);
        assertEquals(View.GONE, splash.findViewById(R.id.spin_kit).getVisibility());

        splash.findViewById(R.id.agree_permission_btn).performClick();
        // One request covers contacts, calendar and fine location together.
        assertTrue(Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALENDAR,
                        Manifest.permission.ACCESS_FINE_LOCATION)));
        shadowOf(splash).getNextStartedActivity(); // the system's permission dialog
        // Agreeing hides the permission page and moves straight on to the wallpaper chooser.
        assertEquals(View.GONE, permissionPage.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.choose_wall_paper).getVisibility());

        ((ViewPager) splash.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The third page (index 2) is chosen before Start. Its choice is saved under the
        // "wallpaper" key, and a bitmap is set as the system wallpaper.
        splash.findViewById(R.id.startBtn).performClick();
        settle(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainSettingActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("w10", context.getSharedPreferences("wallpaper", 0).getString("wallpaper", null));
        assertNotNull(shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // After Start, later launches no longer count as first starts.
        assertFalse(AppPreferences.getInstance(context).isFirstStart());
        // The splash finishes only after the main settings screen has started, once a further
        // second of looper time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartsOpenTheScreenTheIntentAsksFor() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Clearing the first-start flag makes the splash skip onboarding and route directly.
        AppPreferences.getInstance(context).preferences.edit().putBoolean(context.getString(R.string.pref_key__first_start), false).commit();
        // Parallel arrays: extras[i] should open screens[i]. "none" is not a known key and falls
        // through to the main settings.
        String[] extras = {"library_setting", "change_name_icon", "hidden_app_setting", "wallpaper",
                "home_screen_setting", "daily_weather_extra", "none"};
        Class<?>[] screens = {LibrarySettingActivity.class, EditAppActivity.class, HiddenAppActivity.class,
                WallPaperActivity.class, DesktopSetting.class, DailyWeatherActivity.class, MainSettingActivity.class};
        for (int i = 0; i < extras.length; i++) {
            Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(extras[i], true)
                    .putExtra("change_name_icon_package_name", "org.example.mail/org.example.mail.Main");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
            settle(() -> shadowOf(splash).peekNextStartedActivity() != null);
            Intent next = shadowOf(splash).getNextStartedActivity();
            // The failure message names the extra, so a broken route shows which one.
            assertEquals(extras[i], screens[i].getName(), next.getComponent().getClassName());
            assertEquals(i == 1 ? "org.example.mail/org.example.mail.Main" : null,
                    next.getStringExtra("change_name_icon_package_name"));
        }
    }

    @Test
    public void withAdsOffTheSplashShowsNoAdAndMovesOnAfterASecond() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        AdsManager.setAdsEnabled(context, false);
        AppPreferences.getInstance(context).preferences.edit().putBoolean(context.getString(R.string.pref_key__first_start), false).commit();
        SplashActivity splash = (SplashActivity) StartTest.start(context, Intent.CATEGORY_LAUNCHER);
        settle(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainSettingActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // With ads off, no interstitial is created or shown, and the splash waits 1000 ms before
        // moving on.
        assertNull(splash.interstitialAd);
        assertEquals(0, AdsManager.showCounter);
        assertEquals(1000, splash.splashDurationMillis);
    }
}
