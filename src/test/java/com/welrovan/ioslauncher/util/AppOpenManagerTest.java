/*
 * Checks application start-up and the app-open ad manager the application holds. The first test
 * sees the application as MyApplication.instance, a first start, and the manager tracking the
 * activity on top. The other tests start androidx.startup by hand, then follow an ad as it is
 * loaded, shown on return to the foreground and replaced. They also check that none is loaded over
 * the premium screen or with ads off. The tests read the manager's currentActivity, appOpenAd and
 * isShowingAd fields directly.
 */
package com.welrovan.ioslauncher.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.welrovan.ioslauncher.MyApplication;
import com.welrovan.ioslauncher.activity.ActivityGoPremium;
import com.welrovan.ioslauncher.activity.AnimationsSetting;

import app.common.AdsManager;
import app.common.AppPreferences;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    @Test
    public void startUpSetsTheAppUpAndFollowsTheScreenOnTop() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.instance);
        assertTrue(AppPreferences.getInstance(null).isFirstStart());
        Activity screen = Robolectric.buildActivity(AnimationsSetting.class).setup().get();
        // Setting up any activity is enough for the manager to hold it as currentActivity.
        assertSame(screen, app.appOpenManager.currentActivity);
    }

    /**
     * A device creates the manifest's providers, androidx.startup's among them, as the process
     * starts; Robolectric leaves that to the test. The start-up library keeps the first test's
     * application in a static, so that one is dropped first.
     */
    static void startTheProcess() throws Exception {
        // sInstance is private, so reflection with setAccessible is needed to reset it.
        Field startup = AppInitializer.class.getDeclaredField("sInstance");
        startup.setAccessible(true);
        startup.set(null, null);
        Robolectric.setupContentProvider(InitializationProvider.class, "com.smarttool.ioslauncher.androidx-startup");
    }

    @Test
    public void comingBackToTheForegroundShowsTheAppOpenAd() throws Exception {
        startTheProcess();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        AdsManager.setAdsEnabled(app, true);
        AppOpenManager manager = app.appOpenManager;
        ActivityController<AnimationsSetting> screen = Robolectric.buildActivity(AnimationsSetting.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Setup plus one idle is enough for the first ad to load once ads are on.
        AppOpenAd first = manager.appOpenAd;
        assertNotNull(first);

        screen.pause().stop();
        // Stopping the only activity and idling a second lets the app settle in the background
        // before the restart brings it back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.restart().start();
        // The ad is already showing during start, before the looper runs; draining the looper ends
        // the showing and leaves a newly loaded ad, a different object from the first.
        assertTrue(manager.isShowingAd);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isShowingAd);
        assertNotNull(manager.appOpenAd);
        assertNotSame(first, manager.appOpenAd);
        screen.pause().stop();
    }

    @Test
    public void noAppOpenAdOverThePremiumScreenNorWithAdsOff() throws Exception {
        startTheProcess();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        AdsManager.setAdsEnabled(app, true);
        // With ads on, opening the premium screen still loads no ad while it is the current
        // activity.
        ActivityController<ActivityGoPremium> premium = Robolectric.buildActivity(ActivityGoPremium.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(premium.get(), app.appOpenManager.currentActivity);
        assertNull(app.appOpenManager.appOpenAd);
        premium.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // With ads off, a new screen becomes current but no ad is loaded either.
        AdsManager.setAdsEnabled(app, false);
        ActivityController<AnimationsSetting> screen = Robolectric.buildActivity(AnimationsSetting.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(screen.get(), app.appOpenManager.currentActivity);
        assertNull(app.appOpenManager.appOpenAd);
        screen.pause().stop();
    }
}
