/*
 * Covers the settings hub: premium rows and native ad cards, the screen each row opens, the
 * app-lock premium gate, a bought product, sister apps, the gift box, the rate, share and policy
 * links, the back-press rating dialog, later openings and going back offline. Before each test the
 * static ads and billing state is reset: singletons cleared, the counter at 0, the frequency at 2
 * and ads on, since it lives in static fields. After each test the lifetime product is unbought.
 * startedClass takes the next started intent from the shadow activity, so each call uses up one
 * started intent.
 */
package com.welrovan.ioslauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.navigation.NavigationView;
import com.smarttool.ioslauncher.R;
import com.welrovan.ioslauncher.billing.BillingDataSource;

import app.common.AdsManager;
import app.common.AppUtils;

import java.time.Duration;

import pl.droidsonroids.gif.GifImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class MainSettingActivityTest {

    @Before
    public void freshAdsAndBilling() {
        BillingDataSource.instance = null;
        AdsManager.instance = null;
        AdsManager.interstitialAd = null;
        AdsManager.interstitialShowing = false;
        AdsManager.showCounter = 0;
        // With the counter at 0 and the frequency at 2, which clicks show an interstitial is the
        // same in every test.
        AdsManager.showFrequency = 2;
        AdsManager.adsEnabled = true;
    }

    @After
    public void ownNothing() {
        BillingClient.setBoughtForTest("inapp", "premium_life_time", false);
    }

    static MainSettingActivity open() {
        MainSettingActivity hub = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        // Idling runs the hub's posted work, so ad cards and dialogs are in place when a test
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
        return hub;
    }

    static String startedClass(MainSettingActivity hub) {
        Intent next = shadowOf(hub).getNextStartedActivity();
        // Returns the started class name. When nothing was started, or the intent has no
        // component, it returns String.valueOf(next), for example "null", so a failed assertEquals
        // shows what was started instead.
        return next == null || next.getComponent() == null ? String.valueOf(next) : next.getComponent().getClassName();
    }

    @Test
    public void opensWithItsPremiumRowsAndFillsTheNativeAdCards() {
        MainSettingActivity hub = open();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.go_premium_layout).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.premium_badge).getVisibility());
        assertEquals("Sample ad", ((TextView) hub.findViewById(R.id.cardview_main_native_ads_1)
                .findViewById(R.id.ad_headline)).getText().toString());
        // The second ad card fills only after 3 more seconds of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Sample ad", ((TextView) hub.findViewById(R.id.cardview_main_native_ads_2)
                .findViewById(R.id.ad_headline)).getText().toString());
        // the remote-config stand-in gives no newer version, so no update prompt
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void eachRowOpensItsScreenAndTheFirstShowsAnInterstitial() {
        MainSettingActivity hub = open();
        int[] rows = {R.id.main_animation_setting_container, R.id.main_setting_desktop_container,
                R.id.main_widgets_setting_container, R.id.main_setting_weather_container,
                R.id.set_wallpaper_setting_container, R.id.main_setting_hidden_app_container,
                R.id.main_edit_app_setting_container, R.id.main_library_setting_container,
                R.id.main_notification_setting_container, R.id.main_other_policy_container};
        Class<?>[] screens = {AnimationsSetting.class, DesktopSetting.class, WidgetSettingActivity.class,
                WeatherSettingActivity.class, WallPaperActivity.class, HiddenAppActivity.class,
                EditAppActivity.class, LibrarySettingActivity.class, NotificationsSetting.class,
                PolicyActivity.class};
        // Rows and screens pair by index. Each click's intent is used up by startedClass, so a row
        // that starts nothing fails with "null". Only the first click must show an interstitial.
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), startedClass(hub));
            if (i == 0) {
                assertTrue(AdsManager.interstitialShowing);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theDefaultHomeRowOpensTheSystemHomeSettings() {
        MainSettingActivity hub = open();
        hub.findViewById(R.id.main_switch_container).performClick();
        // The row first shows a guide dialog; only its button starts the system home settings.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.guideSettings).performClick();
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(hub).getNextStartedActivity().getAction());
    }

    @Test
    public void appLockIsPremiumUntilALockExistsAndPremiumOpensThePremiumScreen() {
        MainSettingActivity hub = open();
        hub.findViewById(R.id.app_lock_setting_container).performClick();
        // With neither premium nor a stored passcode, app lock leads to the premium screen, as the
        // premium row does.
        assertEquals(ActivityGoPremium.class.getName(), startedClass(hub));
        hub.findViewById(R.id.go_premium_layout).performClick();
        assertEquals(ActivityGoPremium.class.getName(), startedClass(hub));

        // A passcode stored under "passcode_bar" in PREF_SCREEN_RECORDER counts as an existing
        // lock. A hub opened afterwards hides the badge and opens LockAppsActivity.
        hub.getSharedPreferences("PREF_SCREEN_RECORDER", 0).edit().putString("passcode_bar", "1234").commit();
        hub = open();
        assertEquals(View.GONE, hub.findViewById(R.id.premium_badge).getVisibility());
        hub.findViewById(R.id.app_lock_setting_container).performClick();
        assertEquals(LockAppsActivity.class.getName(), startedClass(hub));
    }

    @Test
    public void aBoughtProductMakesTheHubPremium() {
        // The product is marked bought before the hub opens, so the hub sees it from the start.
        BillingClient.setBoughtForTest("inapp", "premium_life_time", true);
        MainSettingActivity hub = open();
        assertTrue(hub.adsRemoved);
        assertTrue(AppUtils.isPremium(hub));
        assertEquals(View.GONE, hub.findViewById(R.id.go_premium_layout).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.cardview_main_native_ads_1).getVisibility());
        hub.findViewById(R.id.app_lock_setting_container).performClick();
        assertEquals(LockAppsActivity.class.getName(), startedClass(hub));
    }

    @Test
    public void aSisterAppOpensWhenInstalledAndIsRecommendedOtherwise() {
        MainSettingActivity hub = open();
        hub.findViewById(R.id.main_control_center).performClick();
        // Control Center is not installed, so a dialog recommends it, and its positive button
        // opens the store page.
        assertEquals("Control Center", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.smarttool.controlcenter2",
                shadowOf(hub).getNextStartedActivity().getDataString());

        // Registering the lock-screen package with a launcher filter makes it installed, so the
        // hub starts its component directly.
        ComponentName lockScreen = new ComponentName("researchcenter.notification.lockscreen", "Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(hub.getPackageManager()).addActivityIfNotPresent(lockScreen);
        shadowOf(hub.getPackageManager()).addIntentFilterForActivity(lockScreen, launcher);
        hub.findViewById(R.id.main_lock_screen).performClick();
        assertEquals(lockScreen, shadowOf(hub).getNextStartedActivity().getComponent());
    }

    /** The GIF library draws through a native library built for Android only: here it shows the still image. */
    @Implements(GifImageView.class)
    public static class StillGifImageView extends ShadowView {
        @RealObject
        GifImageView view;

        @Implementation
        protected void setImageResource(int resId) {
            view.setImageDrawable(view.getContext().getDrawable(resId));
        }
    }

    @Test
    @Config(shadows = StillGifImageView.class, instrumentedPackages = "pl.droidsonroids.gif")
    public void theGiftBoxHoldsBackThenShowsAnInterstitial() {
        MainSettingActivity hub = open();
        hub.findViewById(R.id.ads_box).performClick();
        View box = hub.findViewById(R.id.ads_box_full);
        assertEquals(View.VISIBLE, box.getVisibility());
        // Back while the full box is showing must not finish the hub. After 4450 ms the box hides
        // and one interstitial has been counted.
        hub.onBackPressed();
        assertFalse(hub.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4450));
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(1, AdsManager.showCounter);
    }

    @Test
    public void rateShareAndPolicyOpenTheirPages() {
        MainSettingActivity hub = open();
        hub.findViewById(R.id.main_other_rate_container).performClick();
        assertEquals("market://details?id=" + hub.getPackageName(), shadowOf(hub).getNextStartedActivity().getDataString());
        NavigationView drawer = hub.findViewById(R.id.nav_view);
        // Drawer items are run by their menu ids, with no need to open the drawer.
        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared link sits in EXTRA_TEXT of the intent the chooser wraps, not on the chooser
        // itself.
        assertEquals("http://play.google.com/store/apps/details?id=" + hub.getPackageName(),
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        drawer.getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        assertEquals(PolicyActivity.class.getName(), startedClass(hub));
    }

    @Test
    public void backAsksForARatingOnceThenGoesHome() {
        MainSettingActivity hub = open();
        hub.onBackPressed();
        Dialog quit = hub.quitDialog;
        assertTrue(quit.isShowing());
        // Two stars hide the rate button and five show it. Rating then closes the dialog, opens
        // the store page and stops any later rating prompt.
        quit.findViewById(R.id.rate_star_2).performClick();
        assertEquals(View.GONE, quit.findViewById(R.id.btnRate).getVisibility());
        quit.findViewById(R.id.rate_star_5).performClick();
        assertEquals(View.VISIBLE, quit.findViewById(R.id.btnRate).getVisibility());
        quit.findViewById(R.id.btnRate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(quit.isShowing());
        assertEquals("market://details?id=" + hub.getPackageName(), shadowOf(hub).getNextStartedActivity().getDataString());
        assertFalse(AppUtils.shouldShowRateDialog(hub));

        // With the prompt used up, back finishes the hub and the dialog stays closed.
        hub.onBackPressed();
        assertTrue(hub.isFinishing());
        assertFalse(hub.quitDialog.isShowing());
    }

    @Test
    public void feedbackAlsoEndsTheRatePrompt() {
        MainSettingActivity hub = open();
        hub.onBackPressed();
        hub.quitDialog.findViewById(R.id.rate_star_1).performClick();
        // A one-star rating followed by feedback shows the feedback toast and also stops later
        // rating prompts.
        hub.quitDialog.findViewById(R.id.btnFeedback).performClick();
        assertEquals(hub.getString(R.string.feedback_content), ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.shouldShowRateDialog(hub));
    }

    @Test
    public void laterOpeningsAskForNotificationAccessThenOfferPremium() {
        // A plain activity starts billing and is idled, so products are loaded before the hub
        // opens.
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        BillingDataSource.getInstance(splash);
        shadowOf(Looper.getMainLooper()).idle();
        // no notification access (androidx caches the last list it read, so it is written out)
        Settings.Secure.putString(splash.getContentResolver(), "enabled_notification_listeners", "");
        // A stored MainSetting count of 1 makes this a later opening. The hub shows the
        // notification access dialog and raises the count to 2.
        splash.getSharedPreferences("widget", 0).edit().putInt("MainSetting", 1).commit();
        MainSettingActivity hub = open();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.settings).isShown());
        assertEquals(2, hub.getSharedPreferences("widget", 0).getInt("MainSetting", 0));

        // At a count of 2 the next opening starts the premium screen instead.
        hub = open();
        assertEquals(ActivityGoPremium.class.getName(), startedClass(hub));
    }

    @Test
    public void offlineBackLeavesWithoutAskingForARating() {
        MainSettingActivity hub = open();
        ConnectivityManager connectivity = (ConnectivityManager) hub.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline, so back finishes at once and quitDialog is never
        // created.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        hub.onBackPressed();
        assertNull(hub.quitDialog);
        assertTrue(hub.isFinishing());
    }
}
