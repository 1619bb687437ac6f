/*
 * Drives HomeActivity under Robolectric, started through a HOME-category intent, and checks what a
 * user sees: which icons go to the dock and the workspace pages, the app open and return
 * animations, the library page, the reload broadcasts, ads that follow billing, widget reloads
 * after permissions, dialogs counted per return, back handling, swipe-to-search and the page dots.
 * Each test installs apps, then calls startHome, which stores the activity and its controller in
 * the shared fields that icon, startedPackage and openAnAppAndComeBack read. fresh resets
 * process-wide singletons and the tutorial flag before each test, and quiet undoes the bus
 * registration and the fake purchase afterwards. Bus events are plain strings, kept in arrival
 * order.
 */
package com.welrovan.ioslauncher;

import static com.welrovan.ioslauncher.widget.WidgetPage.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.BillingClient;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.compat.UserManagerCompat;
import com.smarttool.ioslauncher.R;
import com.welrovan.ioslauncher.activity.HomeActivity;
import com.welrovan.ioslauncher.activity.WallPaperActivity;
import com.welrovan.ioslauncher.billing.BillingDataSource;
import com.welrovan.ioslauncher.widget.BlurHotseatLayout;
import com.welrovan.ioslauncher.widget.PageIndicatorMarker;
import com.welrovan.ioslauncher.widget.PagerIndicator;

import java.util.ArrayList;
import java.util.List;

import app.common.AdsManager;
import app.common.AppUtils;
import app.common.StoragePermission;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's jobs, each through HomeActivity as the HOME intent brings it up.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private Context context;
    /**
     * Drives every lifecycle step after startHome; stop/restart pairs through it are how the tests
     * simulate leaving home and coming back.
     */
    private ActivityController<?> controller;
    private HomeActivity home;
    /**
     * Set only by tests that call listen; quiet unregisters it when non-null so the default
     * EventBus does not keep a listener from one test into the next.
     */
    private Bus bus;

    /** Hears the home screen's bus events, as the widgets that subscribe to them do. */
    public static class Bus {
        /**
         * Kept in order with duplicates, because tests compare it with List.of and so check both
         * the events and their sequence.
         */
        public final List<String> heard = new ArrayList<>();

        /**
         * Subscribing on a String parameter means every String posted to the default EventBus
         * lands here, and nothing of another type does.
         */
        @Subscribe
        public void onEvent(String event) {
            heard.add(event);
        }
    }

    @Before
    public void fresh() {
        // Both singletons are cleared so a test starts without the launcher state or billing
        // source left by the previous one.
        LauncherAppState.sInstance = null;
        BillingDataSource.instance = null;
        // Ads start on because the premium test expects a purchase to turn them off and an expiry
        // to turn them back on.
        AdsManager.adsEnabled = true;
        context = ApplicationProvider.getApplicationContext();
        // The tutorial is off by default so the help view does not cover the home screen; the
        // tests that need it set the key to true or remove it, and commit writes it before the
        // activity reads it.
        context.getSharedPreferences("app", 0).edit().putBoolean("ShowTutorial", false).commit();
    }

    @After
    public void quiet() {
        if (bus != null) {
            EventBus.getDefault().unregister(bus);
        }
        BillingClient.setBoughtForTest("subs", "subs_premium", false);
    }

    /**
     * Tests call this after startHome, so bus.heard holds only what the step under test posts, not
     * the startup events.
     */
    private Bus listen() {
        Bus bus = new Bus();
        EventBus.getDefault().register(bus);
        return bus;
    }

    private void install(String... labels) {
        StartTest.installApps(context, labels);
    }

    /**
     * Replaces home and controller each time, which lets the first-run help test destroy one
     * activity and start a second.
     */
    private HomeActivity startHome() {
        controller = StartTest.controller(context, Intent.CATEGORY_HOME).setup();
        home = (HomeActivity) controller.get();
        idle(100);
        return home;
    }

    /**
     * Content descriptions are used rather than text, because dock icons show an empty label.
     */
    private static List<String> titles(List<BubbleTextView> icons) {
        List<String> titles = new ArrayList<>();
        for (BubbleTextView icon : icons) {
            titles.add(String.valueOf(icon.getContentDescription()));
        }
        return titles;
    }

    /**
     * Searches the workspace first, then the dock, and returns the first icon whose description
     * matches; a missing title fails the test with an AssertionError naming it.
     */
    private BubbleTextView icon(String title) {
        List<BubbleTextView> icons = new ArrayList<>(home.mWorkspace.mIcons);
        icons.addAll(home.mHotseat.mIcons);
        for (BubbleTextView icon : icons) {
            if (title.contentEquals(icon.getContentDescription())) return icon;
        }
        throw new AssertionError("no icon " + title);
    }

    /**
     * getNextStartedActivity consumes the next queued intent, so each call sees a newer launch;
     * null means nothing was started or the intent has no component, which tests use to assert
     * that no app opened.
     */
    private String startedPackage() {
        Intent started = shadowOf(home).getNextStartedActivity();
        return started == null || started.getComponent() == null ? null : started.getComponent().getPackageName();
    }

    @Test
    public void showsTheVisibleAppsWithTheirCustomNamesOnPagesWithTheDockAndPageDots() {
        install("Books", "Clock", "Files", "Mail", "Maps", "Notes", "Radio");
        // Radio gets a favorites row with VISIBLE set to 1, which this code treats as hidden, as
        // the reload test below also relies on.
        ComponentName hidden = new ComponentName("org.example.radio", "org.example.radio.Main");
        ContentValues row = new ContentValues();
        row.put(LauncherSettings.Favorites.TITLE, "Radio");
        row.put(LauncherSettings.Favorites.INTENT, new Intent(Intent.ACTION_MAIN).setComponent(hidden).toUri(0));
        row.put(LauncherSettings.Favorites.VISIBLE, 1);
        context.getContentResolver().insert(LauncherSettings.Favorites.CONTENT_URI, row);
        // The icon cache entry gives the mail package the title Letters and an 8×8 bitmap.
        LauncherAppState.getInstance(context).mIconCache.addIconToDB(
                LauncherAppState.getInstance(context).mIconCache.newContentValues(
                        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "Letters", "org.example.mail"),
                new ComponentName("org.example.mail", "org.example.mail.Main"), null,
                UserManagerCompat.getInstance(context).getSerialNumberForUser(Process.myUserHandle()));
        // Cleared again so startHome builds fresh state that reads the rows and the cached icon
        // just written.
        LauncherAppState.sInstance = null;

        startHome();

        // this app's own entry is one of the apps
        assertEquals(List.of("Books", "Clock", "Files", "Launcher"), titles(home.mHotseat.mIcons));
        // The expected lists follow title order: the first four (Books, Clock, Files and this
        // launcher) fill the dock, the rest go to the page, and the hidden Radio is nowhere.
        assertEquals(List.of("Letters", "Maps", "Notes"), titles(home.mWorkspace.mIcons));
        // A width of 8 shows the icon came from the cache entry, not from the installed app.
        assertEquals(8, ((ShortcutInfo) icon("Letters").getTag()).iconBitmap.getWidth());
        assertEquals("Maps", icon("Maps").getText().toString());
        // Dock icons carry no label, while workspace icons show their title.
        assertEquals("", icon("Books").getText().toString());
        // One dot per workspace page, with the active dot on the current page.
        assertEquals(home.mWorkspace.getPageCount(), home.mPageIndicator.markers.size());
        assertEquals(home.mWorkspace.getCurrentPage(), home.mPageIndicator.activeMarker);
    }

    @Test
    public void aTapOpensTheAppWithTheOpenAnimationAndComingBackPlaysTheReturn() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        startHome();

        // A tap must both launch the app and start the home-screen zoom-in and the open-app zoom
        // together.
        icon("Maps").performClick();
        assertEquals("org.example.maps", startedPackage());
        assertTrue(home.zoomInHomeScreenAnimator.isStarted());
        assertTrue(home.mOpenAppAnimation.zoomAnimator.isStarted());
        assertEquals(View.VISIBLE, home.mOpenAppAnimation.zoomView.getVisibility());

        // Stopping and restarting counts as a return from the app; that is when the return
        // animation runs.
        controller.pause().stop();
        idle(600);
        controller.restart().resume();
        assertTrue(home.mOpenAppAnimation.zoomAnimator.isStarted());
        // The return plays the same zoom animator with a duration of 386 ms.
        assertEquals(386, home.mOpenAppAnimation.zoomAnimator.getDuration());
        idle(600);
        // Once the return ends, the zoom view is hidden and the drag layer is back at full scale.
        assertEquals(View.GONE, home.mOpenAppAnimation.zoomView.getVisibility());
        assertEquals(1f, home.mDragLayer.getScaleX(), 0f);
    }

    /** The lock list as the app-lock screen stores it: Maps of the user 0. */
    private void lockMaps() {
        // The stored value is a JSON array whose one element is a string holding an escaped JSON
        // object, so both quote levels have to be escaped.
        context.getSharedPreferences("lock_apps_list", 0).edit().putString("lock_apps_list",
                "[\"{\\\"componentName\\\":\\\"org.example.maps\\\",\\\"user\\\":0}\"]").commit();
    }

    @Test
    public void theAppLibraryPageShowsTheCategoryFoldersAndATapOpensTheApp() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        // The extra package is one the library files under Social, while the five plain apps fall
        // into Other.
        StartTest.installApp(context, "com.facebook.katana", "Friends");
        startHome();

        // The library is the last workspace page, and it is a RecyclerView.
        View page = home.mWorkspace.mPages.get(home.mWorkspace.mPages.size() - 1);
        assertTrue(page instanceof RecyclerView);
        home.mWorkspace.setCurrentItem(home.mWorkspace.getPageCount() - 1, false);
        idle(100);
        RecyclerView library = (RecyclerView) page;
        // The detached RecyclerView lays out no children by itself, so it is measured and laid out
        // by hand at 1080×1920 to create the folder rows.
        library.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        library.layout(0, 0, 1080, 1920);
        List<String> folders = new ArrayList<>();
        for (int i = 0; i < library.getChildCount(); i++) {
            folders.add(((TextView) library.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        assertEquals(List.of("Other", "Social"), folders);

        // The second folder is Social; tapping its first image must launch the app it holds.
        library.getChildAt(1).findViewById(R.id.image1).performClick();
        assertEquals("com.facebook.katana", startedPackage());
    }

    @Test
    public void theLibrarySettingLeavesTheLibraryPageOut() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        context.getSharedPreferences("app", 0).edit().putBoolean("showLibraryApp", false).commit();
        startHome();
        // With showLibraryApp false, only the icon page is left and no RecyclerView page is added.
        assertEquals(1, home.mWorkspace.getPageCount());
        assertFalse(home.mWorkspace.mPages.get(0) instanceof RecyclerView);
    }

    @Test
    public void theBroadcastsCloseSearchReloadTheAnimationSettingAndReloadHome() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        startHome();
        // Animating the detector to 0 from its drag start opens search, as the later swipe tests
        // do by touch.
        home.detector.animateTo(0f, home.detector.dragStart);
        idle(500);
        assertEquals(View.VISIBLE, home.searchView.getVisibility());
        home.sendBroadcast(new Intent("com.smarttool.ioslauncher.close_searchview_action"));
        idle(500);
        assertEquals(View.GONE, home.searchView.getVisibility());

        context.getSharedPreferences("widget", 0).edit().putBoolean("OPEN_CLOSE_ANIMATION", false).commit();
        // With the open/close animation setting off and this broadcast sent, a tap no longer
        // creates the home-screen zoom animator.
        home.sendBroadcast(new Intent("RELOAD_OPEN_APP_ANIM"));
        idle(100);
        icon("Maps").performClick();
        assertNull(home.zoomInHomeScreenAnimator);

        ContentValues hide = new ContentValues();
        // Setting VISIBLE to 1 hides Maps in the database, so the reload has something to drop.
        hide.put(LauncherSettings.Favorites.VISIBLE, 1);
        context.getContentResolver().update(LauncherSettings.Favorites.CONTENT_URI, hide,
                LauncherSettings.Favorites.TITLE + " = ?", new String[]{"Maps"});
        home.sendBroadcast(new Intent("RELOAD_HOME_LAUNCHER"));
        idle(100);
        // The reload takes effect through a full stop and restart, and the activity is read again
        // from the controller instead of reusing home.
        controller.pause().stop().restart().resume();
        idle(100);
        HomeActivity reloaded = (HomeActivity) controller.get();
        List<BubbleTextView> icons = new ArrayList<>(reloaded.mWorkspace.mIcons);
        icons.addAll(reloaded.mHotseat.mIcons);
        assertFalse(titles(icons).contains("Maps"));
    }

    @Test
    public void buyingPremiumTurnsTheAdsOffOnHomeAndExpiringTurnsThemOn() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        startHome();
        // With ads on, the widget view keeps a placeholder for them.
        assertTrue(home.mOpenWidgetView.hasPlaceholder());

        BillingClient.setBoughtForTest("subs", "subs_premium", true);
        // The fake purchase is seen only after queryPurchases runs and idle(800) lets its result
        // arrive.
        home.billingSource.queryPurchases();
        idle(800);
        assertFalse(AdsManager.adsEnabled);
        // Owning premium removes the widget placeholder and hides the ad view in search; expiry
        // restores both below.
        assertFalse(home.mOpenWidgetView.hasPlaceholder());
        assertEquals(View.GONE, home.searchView.adsView.getVisibility());

        BillingClient.setBoughtForTest("subs", "subs_premium", false);
        home.billingSource.queryPurchases();
        idle(800);
        assertTrue(AdsManager.adsEnabled);
        assertTrue(home.mOpenWidgetView.hasPlaceholder());
        assertEquals(View.VISIBLE, home.searchView.adsView.getVisibility());
    }

    @Test
    public void aPermissionGrantedWhileAwayReloadsItsWidgetsOnReturn() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        startHome();
        bus = listen();
        controller.pause().stop();
        // The permission is granted while the activity is stopped, so only resume can notice it.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        controller.restart().resume();
        // Only the contacts reload event is posted; weather and calendar reloads must not be
        // triggered by an unrelated grant.
        assertTrue(bus.heard.contains("INIT_CONTACT"));
        assertFalse(bus.heard.contains("INIT_WEATHER"));
        assertFalse(bus.heard.contains("load_event_calendar"));
    }

    @Test
    public void answeringAPermissionDialogReloadsTheWidgetThatAsked() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        startHome();
        bus = listen();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        // An answer with request code 124 for the calendar permission posts exactly one event, the
        // calendar reload.
        home.onRequestPermissionsResult(124, new String[]{Manifest.permission.READ_CALENDAR},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("load_event_calendar"), bus.heard);
    }

    /** Opens an app from the home screen and comes back, as a user does. */
    private void openAnAppAndComeBack() {
        icon("Maps").performClick();
        // Drains the launch intent so later checks of started activities see only what comes after
        // the return.
        shadowOf(home).getNextStartedActivity();
        controller.pause().stop();
        // The 600 ms pause lets the leaving step finish before restart, as in the animation test.
        idle(600);
        controller.restart().resume();
        idle(300);
    }

    @Test
    public void theDefaultHomeGuideShowsOnEveryTenthReturn() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        // Another home is registered first so this app is not the default home, which the guide
        // requires.
        otherHome();
        // The popup counter lives in the widget prefs under HomeActivity's class name; starting it
        // at 20 puts the next return on a guide step.
        context.getSharedPreferences("widget", 0).edit().putInt(HomeActivity.class.getName(), 20).commit();
        startHome();

        openAnAppAndComeBack();
        Dialog guide = ShadowDialog.getLatestDialog();
        // The first return shows the guide, with the default-home message and the dialog pinned to
        // the bottom.
        assertTrue(guide.isShowing());
        assertEquals(context.getString(R.string.guide_default_home),
                ((TextView) guide.findViewById(R.id.guideMessage)).getText().toString());
        assertEquals(Gravity.BOTTOM, guide.getWindow().getAttributes().gravity);
        guide.dismiss();

        openAnAppAndComeBack();
        // The second return shows no new dialog, and the counter has gone from 20 to 22, one step
        // per return.
        assertEquals(guide, ShadowDialog.getLatestDialog());
        assertEquals(22, context.getSharedPreferences("widget", 0).getInt(HomeActivity.class.getName(), 0));
    }

    private void otherHome() {
        // Registers a second activity with a HOME and DEFAULT filter and makes the package manager
        // show a chooser, so HOME does not resolve to this app alone.
        ComponentName other = new ComponentName("org.example.home", "org.example.home.Home");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(other, filter);
        shadowOf(context.getPackageManager()).setShouldShowActivityChooser(true);
    }

    @Test
    public void theRateDialogAsksForStarsAndTakesFeedbackForALowRating() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        // A counter of 3 puts the next return on the rate dialog step.
        context.getSharedPreferences("widget", 0).edit().putInt(HomeActivity.class.getName(), 3).commit();
        startHome();

        openAnAppAndComeBack();
        assertTrue(home.rateDialog.isShowing());
        // A two-star rating swaps the rate button for the feedback button.
        home.rateDialog.findViewById(R.id.rate_star_2).performClick();
        assertEquals(View.VISIBLE, home.rateDialog.findViewById(R.id.btnFeedback).getVisibility());
        assertEquals(View.GONE, home.rateDialog.findViewById(R.id.btnRate).getVisibility());
        home.rateDialog.findViewById(R.id.btnFeedback).performClick();
        assertFalse(home.rateDialog.isShowing());
        assertEquals(context.getString(R.string.feedback_content), ShadowToast.getTextOfLatestToast());
        // Sending feedback closes the dialog, shows the feedback toast and ends further rate
        // prompts.
        assertFalse(AppUtils.shouldShowRateDialog(context));
    }

    @Test
    public void turningTheLocationOnShowsTheWeatherAndReloadsIt() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        startHome();
        bus = listen();
        // Request code 190 with RESULT_OK shows the weather layout within 300 ms; the weather
        // reload comes only after the longer wait.
        home.onActivityResult(190, Activity.RESULT_OK, null);
        idle(300);
        assertEquals(List.of("SHOW_LAYOUT_WEATHER"), bus.heard);
        idle(2000);
        assertEquals(List.of("SHOW_LAYOUT_WEATHER", "INIT_WEATHER"), bus.heard);
    }

    @Test
    public void backClosesThePasscodeThenTheHelpThenSearch() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        // The tutorial flag is set so the help view is open beneath the passcode, giving three
        // layers for back to close in order.
        context.getSharedPreferences("app", 0).edit().putBoolean("ShowTutorial", true).commit();
        startHome();
        home.passCodeScreen.setVisibility(View.VISIBLE);
        home.onBackPressed();
        idle(500);
        assertEquals(View.GONE, home.passCodeScreen.getVisibility());
        assertEquals(View.VISIBLE, home.mHelpView.getVisibility());

        home.onBackPressed();
        assertEquals(View.GONE, home.mHelpView.getVisibility());
        // Closing the help sends no broadcast, unlike closing search below.
        assertTrue(shadowOf(home.getApplication()).getBroadcastIntents().isEmpty());

        home.detector.animateTo(0f, home.detector.dragStart);
        idle(500);
        home.onBackPressed();
        idle(500);
        assertEquals(View.GONE, home.searchView.getVisibility());
        // Closing search by back sends ACTION_COLLLAPERD as the first broadcast, spelled as the
        // code sends it.
        assertEquals("ACTION_COLLLAPERD", shadowOf(home.getApplication()).getBroadcastIntents().get(0).getAction());

        // In edit mode, back leaves edit mode and does not finish the activity.
        icon("Maps").performLongClick();
        home.onBackPressed();
        assertFalse(home.isShakeAnimation);
        assertFalse(home.isFinishing());
    }

    @Test
    public void theEditButtonsAndThePageDotsAct() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        startHome();
        View add = home.findViewById(R.id.addWidget);
        View done = home.findViewById(R.id.doneWidget);
        View wallpaper = home.findViewById(R.id.gotoWallpaper);

        // A long click enters edit mode, which shows the done button; each edit button is tried
        // from a fresh long click.
        icon("Maps").performLongClick();
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        assertFalse(home.isShakeAnimation);
        assertEquals(View.GONE, done.getVisibility());

        icon("Maps").performLongClick();
        wallpaper.performClick();
        assertEquals(WallPaperActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        icon("Maps").performLongClick();
        add.performClick();
        idle(1000);
        assertTrue(home.isOpenWidgetVisible());
        assertTrue(home.isWidgetsViewVisible());
        home.showWorkspace(false);
        idle(500);

        // Tapping the page dots opens search fully, with alpha at 1.
        home.mPageIndicator.performClick();
        idle(500);
        assertEquals(View.VISIBLE, home.searchView.getVisibility());
        assertEquals(1f, home.searchView.getAlpha(), 0f);
    }

    @Test
    public void aSwipeDownPastTheThresholdOpensSearchAndAShortOneFallsBack() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        startHome();
        // One step is a twentieth of the screen height; on a 1920 px screen that is 96 px.
        int step = home.getScreenHeight() / 20;

        // A one-step swipe falls back, while four steps (a fifth of the height) open search, so
        // the threshold lies between the two.
        swipe(step);
        idle(500);
        assertEquals(View.GONE, home.searchView.getVisibility());

        swipe(step * 4);
        idle(500);
        assertEquals(View.VISIBLE, home.searchView.getVisibility());
        assertEquals(1f, home.searchView.getAlpha(), 0f);
    }

    private void swipe(int distance) {
        // Presses at the middle of the drag layer, a third of the way down the screen, then moves
        // down in five 20 ms steps; for distance 96 the moves reach y+19.2, y+38.4 and so on up to
        // y+96.
        long t = SystemClock.uptimeMillis();
        float x = home.mDragLayer.getWidth() / 2f;
        float y = home.getScreenHeight() / 3f;
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            home.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + distance * i / 5f, 0));
        }
        // the finger stops before it lifts, so the swipe is no fling
        for (int i = 2; i <= 5; i++) {
            home.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, y + distance, 0));
        }
        // Lifts at 600 ms, 100 ms after the last still move.
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y + distance, 0));
    }

    @Test
    public void theNavigationBarStaysHiddenWhileItsSettingIsOn() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        context.getSharedPreferences("app", 0).edit().putBoolean("hideNavigationBar", true).commit();
        startHome();
        View decor = home.getWindow().getDecorView();
        // The flags set at start come back after the decor view is cleared and the change is
        // dispatched, as long as the setting stays on.
        assertEquals(4866, decor.getSystemUiVisibility());
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(4866, decor.getSystemUiVisibility());
    }

    @Test
    public void theFirstRunHelpShowsUntilItsButtonIsTapped() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        // Removing the key makes the help show, just as true does.
        context.getSharedPreferences("app", 0).edit().remove("ShowTutorial").commit();
        startHome();
        assertEquals(View.VISIBLE, home.mHelpView.getVisibility());
        // Search cannot start while the help is up.
        assertFalse(home.detector.canStartSearch());
        home.findViewById(R.id.btnGuideOk).performClick();
        assertEquals(View.GONE, home.mHelpView.getVisibility());

        // A new activity after destroy keeps the help hidden, so the tap on OK is stored.
        controller.pause().stop().destroy();
        startHome();
        assertEquals(View.GONE, home.mHelpView.getVisibility());
    }

    @Test
    public void theDockAndTheSearchBackdropShowTheBlurredWallpaper() throws InterruptedException {
        install("Books", "Clock", "Files", "Mail", "Maps");
        startHome();
        BlurHotseatLayout dock = home.findViewById(R.id.hotseat_background);
        // The dock's background is its own blur drawable, already holding a blurred bitmap at
        // start.
        assertEquals(dock.blurDrawable, dock.getBackground());
        assertTrue(dock.blurDrawable.hasBlurBitmap());

        home.detector.animateTo(0f, home.detector.dragStart);
        // Opens search, then waits up to 20 rounds of real sleep plus idle, stopping as soon as
        // the backdrop becomes a BitmapDrawable.
        for (int i = 0; i < 20 && !(home.blurScreenLayout.getBackground() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            idle(100);
        }
        assertEquals(View.VISIBLE, home.blurScreenLayout.getVisibility());
        assertTrue(home.blurScreenLayout.getBackground() instanceof BitmapDrawable);
        assertEquals(1f, home.blurScreenLayout.getAlpha(), 0f);
    }

    // The rules the jobs rest on.

    @Test
    public void thePageDotsShowFifteenAroundThePageAndGiveWayToTheSearchPillWhileThePagesRest() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        startHome();
        PagerIndicator dots = home.mPageIndicator;
        // Adds dots until there are 20, far more than the workspace has pages.
        while (dots.markers.size() < 20) {
            dots.addMarker(dots.markers.size(), new PagerIndicator.IndicatorStyle(), false);
        }
        dots.setActiveMarker(18);
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (dots.getChildAt(i) instanceof PageIndicatorMarker) shown.add(dots.getChildAt(i));
        }
        // With dot 18 active among 20, the 15 shown are indexes 5 to 19, since the window cannot
        // run past the last dot.
        assertEquals(dots.markers.subList(5, 20), shown);
        assertEquals(1f, dots.markers.get(18).activeIndicator.getAlpha(), 0f);
        assertEquals(0f, dots.markers.get(17).activeIndicator.getAlpha(), 0f);

        // a drag that lets go where it began: the pages move, then rest
        home.mWorkspace.beginFakeDrag();
        home.mWorkspace.endFakeDrag();
        idle(1000);
        // One second in, the search pill is still hidden; by two seconds it replaces the active
        // dot.
        assertEquals(View.GONE, dots.searchSpotlight.getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, dots.searchSpotlight.getVisibility());
        assertEquals(View.GONE, dots.markers.get(18).getVisibility());
        // A new drag hides the pill again and brings the dot back.
        home.mWorkspace.beginFakeDrag();
        assertEquals(View.GONE, dots.searchSpotlight.getVisibility());
        assertEquals(View.VISIBLE, dots.markers.get(18).getVisibility());
    }

    @Test
    public void laterAndCloseKeepTheRateDialogForLaterWhileRateWithStarsAndDontShowEndIt() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        context.getSharedPreferences("widget", 0).edit().putInt(HomeActivity.class.getName(), 3).commit();
        startHome();
        openAnAppAndComeBack();
        // The decor view is fetched once and reused across every show call below.
        View dialog = home.rateDialog.getWindow().getDecorView();

        // Later and Close both hide the dialog but leave future prompts on.
        dialog.findViewById(R.id.btnLater).performClick();
        assertFalse(home.rateDialog.isShowing());
        home.rateDialog.show();
        dialog.findViewById(R.id.btnClose).performClick();
        assertFalse(home.rateDialog.isShowing());
        assertTrue(AppUtils.shouldShowRateDialog(context));

        home.rateDialog.show();
        // Rate without stars keeps the dialog open and animates the star row.
        dialog.findViewById(R.id.btnRate).performClick();
        assertTrue(home.rateDialog.isShowing());
        assertTrue(dialog.findViewById(R.id.stars_layout).getAnimation() != null);
        dialog.findViewById(R.id.rate_star_5).performClick();
        dialog.findViewById(R.id.btnRate).performClick();
        assertFalse(home.rateDialog.isShowing());
        // With five stars, Rate opens this package's store page and ends the prompts.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("http://play.google.com/store/apps/details?id=" + context.getPackageName(), store.getDataString());
        assertFalse(AppUtils.shouldShowRateDialog(context));

        // The prompt flag is turned back on so Don't Show has something to end.
        context.getSharedPreferences(context.getPackageName(), 0).edit().putBoolean("show_rate_dialog", true).commit();
        home.rateDialog.show();
        dialog.findViewById(R.id.btnDontShow).performClick();
        assertFalse(home.rateDialog.isShowing());
        assertFalse(AppUtils.shouldShowRateDialog(context));
    }

    @Test
    public void thePopupsCountOnlyReturnsFromAnOpenedAppAndKeepAwayWhenHomeIsDefaultOrOffline() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        context.getSharedPreferences("widget", 0).edit().putInt(HomeActivity.class.getName(), 3).commit();
        // No active network is set before start, so the offline case applies to every return.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        startHome();
        String counter = HomeActivity.class.getName();

        // A pause and resume without stop is not a return, so the counter stays at 3.
        controller.pause().resume();
        assertEquals(3, context.getSharedPreferences("widget", 0).getInt(counter, 0));
        openAnAppAndComeBack();
        assertEquals(4, context.getSharedPreferences("widget", 0).getInt(counter, 0));
        // The return moves the counter to 4, but offline no rate dialog is created.
        assertNull(home.rateDialog);

        // this app is the default home, so counter 10 shows no guide
        context.getSharedPreferences("widget", 0).edit().putInt(counter, 10).commit();
        openAnAppAndComeBack();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(11, context.getSharedPreferences("widget", 0).getInt(counter, 0));
    }

    /**
     * Every answer is a denial, yet two answers still lead to events, and only after a delay.
     */
    @Test
    public void eachPermissionAnswerReloadsOnlyWhatWasGrantedAndAReturnRefreshesTheLists() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        startHome();
        bus = listen();
        home.onRequestPermissionsResult(20, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        home.onRequestPermissionsResult(124, new String[]{Manifest.permission.READ_CALENDAR},
                new int[]{PackageManager.PERMISSION_DENIED});
        home.onRequestPermissionsResult(21, new String[]{StoragePermission.STORAGE_PERMISSION},
                new int[]{PackageManager.PERMISSION_DENIED});
        home.onRequestPermissionsResult(202, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(bus.heard.isEmpty());
        idle(600);
        // Nothing arrives at once; after 600 ms exactly these two events come, in this order.
        assertEquals(List.of("load_event_photos", "INIT_CONTACT"), bus.heard);

        bus.heard.clear();
        // Pause and resume alone post nothing, while a full stop and restart posts the calendar
        // update and the contact force-load.
        controller.pause().resume();
        assertTrue(bus.heard.isEmpty());
        controller.pause().stop().restart().resume();
        assertEquals(List.of("ACTION_UPDATE_EVENT_CALENDAR", "FORCE_LOAD_EVENT_CONTACT"), bus.heard);
    }

    @Test
    public void aReloadWhileAwaySkipsTheReturnAnimation() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        startHome();
        icon("Maps").performClick();
        controller.pause().stop();
        // The reload broadcast arrives while home is stopped after a tap.
        home.sendBroadcast(new Intent("RELOAD_HOME_LAUNCHER"));
        idle(600);
        controller.restart().resume();
        // Coming back then cancels the pending return animation and keeps the zoom view hidden.
        assertFalse(home.mOpenAppAnimation.pendingReturn);
        assertEquals(View.GONE, home.mOpenAppAnimation.zoomView.getVisibility());
    }

    @Test
    public void purchasesAreQueriedAgainOnReturnOnlyAfterTwelveHours() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        startHome();
        long hour = 3600_000L;
        // At 11 hours since the last query, resume leaves lastRetryTime alone, so it stays over 10
        // hours old.
        home.billingSource.lastRetryTime = System.currentTimeMillis() - 11 * hour;
        controller.pause().resume();
        idle(100);
        assertTrue(System.currentTimeMillis() - home.billingSource.lastRetryTime > 10 * hour);
        // At 13 hours, resume queries again and resets lastRetryTime to under an hour ago.
        home.billingSource.lastRetryTime = System.currentTimeMillis() - 13 * hour;
        controller.pause().resume();
        idle(100);
        assertTrue(System.currentTimeMillis() - home.billingSource.lastRetryTime < hour);
    }

    @Test
    public void anAppOpensWithoutAPasscodeWhileTheLockIsOffAndNotAtAllInEditMode() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        // A passcode is stored and Maps is in the lock list, yet the tap below still launches Maps
        // with no passcode screen.
        context.getSharedPreferences("PREF_SCREEN_RECORDER", 0).edit().putString("passcode_bar", "1234").commit();
        lockMaps();
        startHome();
        icon("Maps").performClick();
        assertEquals("org.example.maps", startedPackage());
        assertEquals(View.GONE, home.passCodeScreen.getVisibility());

        icon("Maps").performLongClick();
        // In edit mode a tap launches nothing.
        icon("Mail").performClick();
        assertNull(startedPackage());
    }

    @Test
    public void theSwipeLeavesSearchClosedOverThePasscodeTheWidgetPageAndEditModeAndWhenSideways() {
        install("Books", "Clock", "Files", "Mail", "Maps");
        startHome();
        // A quarter of the screen height is more than the fifth that opens search in the swipe
        // test, so only the state blocks it each time.
        int distance = home.getScreenHeight() / 4;

        icon("Maps").performLongClick();
        swipe(distance);
        idle(500);
        assertEquals(View.GONE, home.searchView.getVisibility());
        home.doCancelSpringAnimation();

        home.showOpenWidgetsView(false);
        idle(100);
        swipe(distance);
        idle(500);
        assertEquals(View.GONE, home.searchView.getVisibility());
        home.showWorkspace(false);
        idle(500);

        home.passCodeScreen.setVisibility(View.VISIBLE);
        swipe(distance);
        idle(500);
        assertEquals(View.GONE, home.searchView.getVisibility());
        home.passCodeScreen.setVisibility(View.GONE);

        // A sideways swipe moves twice as far across as down and must not open search.
        long t = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10 + distance, 100 + distance / 2f, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + distance, 100 + distance / 2f, 0));
        idle(500);
        assertEquals(View.GONE, home.searchView.getVisibility());
    }

    @Test
    public void aFolderOfMoreThanFourAppsShowsTheRestAsAGridThatOpensNoApp() {
        // Six apps put more than four into the Other folder.
        install("Books", "Clock", "Files", "Mail", "Maps", "Notes");
        startHome();
        RecyclerView library = (RecyclerView) home.mWorkspace.mPages.get(home.mWorkspace.mPages.size() - 1);
        library.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        library.layout(0, 0, 1080, 1920);
        View folder = library.getChildAt(0);
        // The fourth slot gives way to the more icon, which shows a small grid of the remaining
        // apps.
        assertEquals(View.VISIBLE, folder.findViewById(R.id.more_icon).getVisibility());
        assertEquals(View.GONE, folder.findViewById(R.id.image4).getVisibility());
        assertTrue(((ImageView) folder.findViewById(R.id.more_icon4)).getDrawable() != null);
        folder.findViewById(R.id.more_icon).performClick();
        // Tapping the more icon launches nothing.
        assertNull(startedPackage());
    }
}
