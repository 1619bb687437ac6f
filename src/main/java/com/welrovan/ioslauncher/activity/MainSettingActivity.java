/*
 * Runs the launcher's main settings screen. One click handler takes the settings rows, the
 * partner-app entries, the premium buttons and the quit dialog's controls, and sends each to a
 * sub-screen, an app launch or a store page, often followed by an interstitial ad. Billing
 * callbacks pass through updateAdsState into the adsRemoved flag, which refreshPremiumViews and
 * setupAds then use to show or hide ad cards, premium entries and the app-lock gate. onCreate also
 * counts launches to alternate the guide and premium prompts, requests runtime permissions and
 * fetches remote config, which can raise an update dialog and change how often ads pop up. A back
 * press may open a star-rating quit dialog before finish() sends the user to a home screen.
 */
package com.welrovan.ioslauncher.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.welrovan.ioslauncher.billing.BillingDataSource;
import com.welrovan.ioslauncher.view.SwitchIOS;
import com.smarttool.ioslauncher.R;

import app.common.AdsManager;
import app.common.AppUtils;
import app.common.GuideDialogs;
import app.common.LauncherPrefsStorage;
import app.common.PrefUtils;
import app.common.StoragePermission;

import app.launcher.actions.DismissDialogClickListener;
import app.launcher.actions.HideAssistiveClickListener;
import app.launcher.actions.MainSettingDismissListener;
import app.launcher.actions.MarketLinkClickListener;
import app.launcher.actions.StarsAnimationRunner;
import app.launcher.actions.ViewHelper;

import dialogs.ReferAppDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

import refer.AssistiveTouchRefer;
import refer.ControlCenterRefer;
import refer.LockScreenRefer;

public class MainSettingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    public final static int defaultFlag = 0;
    /**
     * True when the user owns the ad-free purchase. onCreate sets it from AppUtils.isPremium and
     * billing callbacks set it through updateAdsState; the premium views, the app-lock row and the
     * launch-count prompts read it.
     */
    public boolean adsRemoved = false;
    public AdsManager adsManager;
    /**
     * Loaded in onCreate from launcher storage. Together with passcode it decides isAppLocked,
     * which keeps the app-lock row usable for non-premium users who already set up locking.
     */
    public HashSet<String> lockedApps = new HashSet<>();
    /**
     * Null means nothing is stored under "passcode_bar", and any non-null value counts as locked.
     */
    public String passcode = null;
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Taps open the home-launcher guide; only onCreate sets its checked state.
     */
    public SwitchIOS mainSwitch;
    public AlertDialog.Builder alertBuilder;
    /**
     * Built on the first update check and reused, so repeated config callbacks never stack several
     * update dialogs.
     */
    public AlertDialog updateDialog;
    /**
     * Quit-and-rate dialog. It is inflated on the first qualifying back press and reused after
     * that, and all its buttons and stars route to onClick.
     */
    public Dialog quitDialog;
    /**
     * Shared billing instance; billingListener stays in its listener list from onCreate until
     * onDestroy.
     */
    public BillingDataSource billingSource;
    /**
     * Number of stars picked in the quit dialog, from 1 to 5. Zero means none is chosen yet, which
     * makes the rate button pulse the stars instead of opening the store.
     */
    public int ratingStars = 0;
    /**
     * Second gate for the quit dialog, alongside AppUtils.shouldShowRateDialog; the shown code
     * only reads it.
     */
    public boolean quitPromptEnabled = true;
    /**
     * Turns purchase callbacks into ad state: an acknowledged or owned purchase hides ads, and a
     * not-owned result shows them.
     */
    public BillingDataSource.PurchaseListener billingListener = new BillingDataSource.PurchaseListener() {

        @Override
        public void onPurchaseAcknowledged(String productId) {
            // The logged showads value is the constant false, matching the updateAdsState call
            // below.
            Log.e("BillingDataSource", "MainActivivty acknowledgedPurchase productId:" + productId + " showads :" + false);
            updateAdsState(MainSettingActivity.this, false);
        }

        @Override
        public void onPurchaseOwned() {
            updateAdsState(MainSettingActivity.this, false);
        }

        @Override
        public void onPurchaseNotOwned() {
            updateAdsState(MainSettingActivity.this, true);
        }
    };

    /**
     * Applies a premium state in a fixed order: it flips adsRemoved, passes the ad flag to
     * AdsManager, updates the visible premium and ad views, and then runs setupAds. setupAds runs
     * for either value of showAds.
     */
    public static void updateAdsState(MainSettingActivity activity, boolean showAds) {
        activity.adsRemoved = !showAds;
        AdsManager.setAdsEnabled(activity, showAds);
        activity.refreshPremiumViews();
        activity.setupAds();
    }

    /**
     * Fetches remote values and, when the fetch completes, may change the ad popup frequency and
     * offer an app update. The values are read even when the fetch fails, so they then come from
     * earlier activated values or the defaults.
     */
    public void fetchRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettingsAsync(configSettings);

        // The 3600 argument is a cache expiration in seconds, so values fetched within the last
        // hour come from the cache. Passing the activity ties the listener to the activity's
        // lifecycle.
        remoteConfig.fetch(3600).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Only a successful fetch is activated; otherwise the values that were already
                    // active stay in effect.
                    MainSettingActivity.this.remoteConfig.activate();
                }

                int updateCode = (int) MainSettingActivity.this.remoteConfig.getLong("launcher_version");
                final String id = MainSettingActivity.this.remoteConfig.getString("launcher_id");
                final String message = MainSettingActivity.this.remoteConfig.getString("launcher_update_message");

                // Zero, which is also what a missing key reads as, keeps AdsManager.showFrequency
                // at its current value; any positive number replaces it.
                final int freq = (int) MainSettingActivity.this.remoteConfig.getLong("launcher_popup_freq");
                if (freq > 0) {
                    AdsManager.showFrequency = freq;
                }

                int pCode = -1;
                try {
                    // versionCode of the installed package; pCode stays -1 if the lookup throws.
                    pCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Prompts only when the installed version is positive and below the remote one.
                // For example, installed 40 with remote 42 prompts and installed 42 with remote 42
                // does not. A failed lookup (-1) or an unset remote value (0) never prompts.
                if (pCode < updateCode && pCode > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (updateDialog == null) {
                                alertBuilder = new AlertDialog.Builder(MainSettingActivity.this);
                                alertBuilder.setTitle(getString(R.string.new_version));
                                alertBuilder.setMessage(getString(R.string.alert_update_app));
                                // The positive button hands the launcher_id value to the
                                // store-link listener; the other two buttons are labelled
                                // don't-show-again and later.
                                alertBuilder.setPositiveButton(getString(R.string.update_app), new MarketLinkClickListener(MainSettingActivity.this, id));
                                alertBuilder.setNegativeButton(getString(R.string.dont_show_again), new HideAssistiveClickListener(MainSettingActivity.this));
                                alertBuilder.setNeutralButton(getString(R.string.later), new DismissDialogClickListener(MainSettingActivity.this));
                                updateDialog = alertBuilder.create();
                            }

                            // Shown only when it is not already on screen and the "isShow" flag in
                            // that preferences file is true, which is also its value when never
                            // written.
                            if (updateDialog != null && !updateDialog.isShowing()) {
                                SharedPreferences preferences = getSharedPreferences(
                                        "MyPrefsFileAssistiveTouch", Context.MODE_PRIVATE);
                                if (preferences.getBoolean("isShow", true)) {
                                    updateDialog.show();
                                }
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Loads the bottom native ad at once and the middle one later. It then makes sure a shared
     * AdsManager instance exists and keeps it in adsManager, which onDestroy checks before
     * clearing the shared fields.
     */
    public void setupAds() {
        AdsManager.loadNativeAd(this, findViewById(R.id.cardview_main_native_ads_1), findViewById(R.id.adView_container));

        ViewGroup middleAds = findViewById(R.id.cardview_main_native_ads_2);
        (new Handler()).postDelayed(() -> AdsManager.loadNativeAd(this, middleAds, middleAds), 3000L);

        if (AdsManager.instance == null)
            AdsManager.instance = new AdsManager(this);

        adsManager = AdsManager.instance;

    }

    /**
     * Brings the views in line with adsRemoved. The app-lock block sits in a try/catch, so a
     * failure there is only logged and the ad and premium views below still update.
     */
    public final void refreshPremiumViews() {
        boolean isAdsRemoved = this.adsRemoved;
        try {
            View appLockWrapper = findViewById(R.id.app_lock_setting_container);
            View appLockContainer = appLockWrapper.findViewById(R.id.app_lock_icon_container);
            View appLockText = appLockWrapper.findViewById(R.id.app_lock_tv);
            View premiumBadge = appLockWrapper.findViewById(R.id.premium_badge);
            View arrowNext = appLockWrapper.findViewById(R.id.arrow);
            // Same condition as the app_lock_setting_container click. Premium users, or anyone
            // with locked apps or a passcode, get the row at full opacity with an arrow. Everyone
            // else sees it dimmed to 0.3 with a premium badge.
            if (isAdsRemoved || isAppLocked()) {
                appLockContainer.setAlpha(1);
                appLockText.setAlpha(1);
                premiumBadge.setVisibility(View.GONE);
                arrowNext.setVisibility(View.VISIBLE);
            } else {
                appLockContainer.setAlpha(0.3F);
                appLockText.setAlpha(0.3F);
                premiumBadge.setVisibility(View.VISIBLE);
                arrowNext.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        View premiumActionbarButton = findViewById(R.id.actionbar_premium);
        View premiumContainer = findViewById(R.id.go_premium_layout);
        View moreAppsContainer = findViewById(R.id.main_other_moreapp_container);
        View nativeAdsBottom = findViewById(R.id.cardview_main_native_ads_1);
        View nativeAdsMiddle = findViewById(R.id.cardview_main_native_ads_2);
        // Premium hides five views: both native ad cards, the go-premium layout, the toolbar
        // premium button and the more-apps row. Otherwise all five are shown.
        if (adsRemoved) {
            nativeAdsBottom.setVisibility(View.GONE);
            nativeAdsMiddle.setVisibility(View.GONE);
            premiumContainer.setVisibility(View.GONE);
            premiumActionbarButton.setVisibility(View.GONE);
            moreAppsContainer.setVisibility(View.GONE);
        } else {
            nativeAdsBottom.setVisibility(View.VISIBLE);
            nativeAdsMiddle.setVisibility(View.VISIBLE);
            premiumContainer.setVisibility(View.VISIBLE);
            premiumActionbarButton.setVisibility(View.VISIBLE);
            moreAppsContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        // After finishing, starts a home screen. If the manufacturer string, lowercased with
        // Locale.ROOT so the user's locale can't change the match, contains one vendor name, it
        // opens this launcher's HomeActivity directly. Elsewhere it sends a generic HOME intent
        // for the system to resolve.
        super.finish();
        Intent homeIntent;

        if (Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains("xiaomi")) {
            homeIntent = new Intent(this, HomeActivity.class);
        } else {
            homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
        }
        startActivity(homeIntent);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the full-screen gift box overlay is visible, so the overlay stays
        // up until its delayed runnable in the ads_box case hides it.
        View v = findViewById(R.id.ads_box_full);
        if (v.getVisibility() == View.VISIBLE) {
            return;
        }

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);

        // An open drawer consumes the back press.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        // The quit dialog needs three things: the rate prompt is still due, quitPromptEnabled is
        // set, and a network is connected or connecting. Otherwise, including when the device is
        // offline, back falls through to the default handling below.
        if (AppUtils.shouldShowRateDialog(this) && quitPromptEnabled) {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (isConnected) {
                // Built once: inflated with no title and a transparent window background, with
                // every button and star wired to this activity's onClick.
                if (quitDialog == null) {
                    View view = LayoutInflater.from(this).inflate(R.layout.popup_quit_layout, null);

                    quitDialog = new Dialog(this);
                    quitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    quitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    quitDialog.setContentView(view);
                    quitDialog.setOnDismissListener(new MainSettingDismissListener(this));
                    Button rate = view.findViewById(R.id.btnRate);
                    View close = view.findViewById(R.id.btnClose);
                    AppCompatImageView rateImg1 = view.findViewById(R.id.rate_star_1);
                    AppCompatImageView rateImg2 = view.findViewById(R.id.rate_star_2);
                    AppCompatImageView rateImg3 = view.findViewById(R.id.rate_star_3);
                    AppCompatImageView rateImg4 = view.findViewById(R.id.rate_star_4);
                    AppCompatImageView rateImg5 = view.findViewById(R.id.rate_star_5);

                    close.setOnClickListener(this);
                    rate.setOnClickListener(this);
                    view.findViewById(R.id.btnFeedback).setOnClickListener(this);
                    rateImg1.setOnClickListener(this);
                    rateImg2.setOnClickListener(this);
                    rateImg3.setOnClickListener(this);
                    rateImg4.setOnClickListener(this);
                    rateImg5.setOnClickListener(this);
                }
                if (quitDialog != null && !quitDialog.isShowing()) {
                    quitDialog.show();
                    final View rateStarsLayout = quitDialog.findViewById(R.id.stars_layout);
                    // The star animation is posted to the stars layout so it runs after the newly
                    // shown dialog has laid out its views.
                    rateStarsLayout.post(new StarsAnimationRunner(this));
                }
                // Showing the dialog consumes the back press, so the activity stays open.
                return;
            }
        }
        // The default back handling finishes the activity, which runs the finish() override and
        // launches a home screen.
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for settings rows, the main switch, the premium buttons, the
        // partner-app entries and the quit dialog's buttons and stars.
        switch (v.getId()) {
            case R.id.main_switch_sw_onoff:
            case R.id.main_switch_container:
            case R.id.set_default_setting_container: {
                // The switch and both rows only open the home-launcher guide; nothing here toggles
                // the switch.
                GuideDialogs.showHomeGuide(this, true);
                break;
            }
            case R.id.ads_box: {
                // Swaps in the gift-box GIF and shows the full overlay. After 4450 ms it hides the
                // overlay and tries an interstitial; ad exceptions are only logged.
                final View adsBoxFull = findViewById(R.id.ads_box_full);
                GifImageView imageGIF = findViewById(R.id.ads_box_image);
                imageGIF.setImageResource(R.drawable.ic_gif_box);

                adsBoxFull.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adsBoxFull.setVisibility(View.GONE);

                        try {
                            AdsManager.showInterstitial(MainSettingActivity.this, new AdsManager.AdFinishedListener() {
                                @Override
                                public void onAdFinished() {
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 4450);
                adsBoxFull.setVisibility(View.VISIBLE);
                // Swallow touches while the gift box animation is shown
                adsBoxFull.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
                break;
            }
            case R.id.main_control_center: {
                // If the partner app is installed, its launch intent is started, with a toast if
                // starting fails and no action if the package has no launch intent. Otherwise a
                // ReferAppDialog is built with that app's refer data and package name.
                if (AppUtils.isAppInstalled(this, "com.smarttool.controlcenter2")) {

                    PackageManager packageManager = getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage("com.smarttool.controlcenter2");
                    if (intent != null) {
                        try {
                            startActivity(intent);
                        } catch (Exception ex) {
                            Toast.makeText(this, "Not found", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    new ReferAppDialog(this, false, ControlCenterRefer.INSTANCE, "com.smarttool.controlcenter2");
                }
                break;
            }
            case R.id.main_easytouch_refer: {
                // Same install check and launch-or-refer steps as the control center entry, for a
                // different package.
                if (AppUtils.isAppInstalled(this, "com.smarttool.assistivetouch")) {

                    PackageManager packageManager = getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage("com.smarttool.assistivetouch");
                    if (intent != null) {
                        try {
                            startActivity(intent);
                        } catch (Exception ex) {
                            Toast.makeText(this, "Not found", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    new ReferAppDialog(this, false, AssistiveTouchRefer.INSTANCE, "com.smarttool.assistivetouch");
                }
                break;
            }
            case R.id.main_lock_screen: {
                // Same install check and launch-or-refer steps as the control center entry, for
                // the lock screen package.
                if (AppUtils.isAppInstalled(this, "researchcenter.notification.lockscreen")) {

                    PackageManager packageManager = getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage("researchcenter.notification.lockscreen");
                    if (intent != null) {
                        try {
                            startActivity(intent);
                        } catch (Exception ex) {
                            Toast.makeText(this, "Not found", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    new ReferAppDialog(this, false, LockScreenRefer.INSTANCE, "researchcenter.notification.lockscreen");
                }
                break;
            }
            case R.id.main_animation_setting_container: {
                // Each settings sub-screen starts first and then an interstitial is tried. An
                // exception from the ad call is only logged, so the navigation has already
                // happened either way; the sub-screen cases below follow the same steps.
                Intent intent = new Intent(this, AnimationsSetting.class);
                startActivity(intent);
                try {
                    AdsManager.showInterstitial(this, new AdsManager.AdFinishedListener() {
                        @Override
                        public void onAdFinished() {
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case R.id.main_setting_desktop_container: {
                Intent intent = new Intent(this, DesktopSetting.class);
                startActivity(intent);
                try {
                    AdsManager.showInterstitial(this, new AdsManager.AdFinishedListener() {
                        @Override
                        public void onAdFinished() {
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case R.id.main_widgets_setting_container: {
                Intent intent = new Intent(this, WidgetSettingActivity.class);
                startActivity(intent);
                try {
                    AdsManager.showInterstitial(this, new AdsManager.AdFinishedListener() {
                        @Override
                        public void onAdFinished() {
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case R.id.main_setting_weather_container: {
                Intent intent = new Intent(this, WeatherSettingActivity.class);
                startActivity(intent);
                try {
                    AdsManager.showInterstitial(this, new AdsManager.AdFinishedListener() {
                        @Override
                        public void onAdFinished() {
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case R.id.set_wallpaper_setting_container: {
                Intent intent = new Intent(this, WallPaperActivity.class);
                startActivity(intent);
                try {
                    AdsManager.showInterstitial(this, new AdsManager.AdFinishedListener() {
                        @Override
                        public void onAdFinished() {
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case R.id.main_setting_hidden_app_container: {
                Intent intent = new Intent(this, HiddenAppActivity.class);
                startActivity(intent);
                try {
                    AdsManager.showInterstitial(this, new AdsManager.AdFinishedListener() {
                        @Override
                        public void onAdFinished() {
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case R.id.app_lock_setting_container: {
                // Gated like refreshPremiumViews: premium users or existing locks open the lock
                // list. Otherwise openPremium runs, which does nothing until billing has product
                // details.
                if (adsRemoved || isAppLocked()) {
                    Intent intent = new Intent(this, LockAppsActivity.class);
                    startActivity(intent);

                } else {
                    openPremium();
                }
                break;
            }
            case R.id.main_edit_app_setting_container: {
                Intent intent = new Intent(this, EditAppActivity.class);
                startActivity(intent);
                try {
                    AdsManager.showInterstitial(this, new AdsManager.AdFinishedListener() {
                        @Override
                        public void onAdFinished() {
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case R.id.main_library_setting_container: {
                Intent intent = new Intent(this, LibrarySettingActivity.class);
                startActivity(intent);
                try {
                    AdsManager.showInterstitial(this, new AdsManager.AdFinishedListener() {
                        @Override
                        public void onAdFinished() {
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case R.id.main_notification_setting_container: {
                Intent intent = new Intent(this, NotificationsSetting.class);
                startActivity(intent);
                try {
                    AdsManager.showInterstitial(this, new AdsManager.AdFinishedListener() {
                        @Override
                        public void onAdFinished() {
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            // Rating and the privacy policy open without an interstitial.
            case R.id.main_other_rate_container:
                rateApp();
                break;
            case R.id.main_other_policy_container: {
                Intent intent = new Intent(this, PolicyActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.main_other_moreapp_container:
                // Opens the developer's store listing; if no app can handle it, the click returns
                // quietly.
                Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    return;
                }
                break;
            // Both premium entry points share openPremium and its product-details check.
            case R.id.go_premium_layout:
            case R.id.actionbar_premium: {
                openPremium();
                break;
            }
            // The nested calls pass one on drawable and four off drawables across the stars. One
            // to three stars show btnFeedback and hide btnRate, four or five do the reverse, and
            // ratingStars keeps the count for btnRate.
            case R.id.rate_star_1: {
                ((AppCompatImageView) (ViewHelper.setImageAndFindRootView((AppCompatImageView) ViewHelper.setImageAndFindRootView((AppCompatImageView) ViewHelper.setImageAndFindRootView((AppCompatImageView) ViewHelper.setImageAndFindRootView((AppCompatImageView) v, R.drawable.ic_star_on, v, R.id.rate_star_2), R.drawable.ic_star_off, v, R.id.rate_star_3), R.drawable.ic_star_off, v, R.id.rate_star_4), R.drawable.ic_star_off, v, R.id.rate_star_5))).setImageResource(R.drawable.ic_star_off);
                v.getRootView().findViewById(R.id.btnFeedback).setVisibility(View.VISIBLE);
                v.getRootView().findViewById(R.id.btnRate).setVisibility(View.GONE);
                ratingStars = 1;
                break;
            }
            // One more on drawable than the one-star case; two stars still fall in the feedback
            // range.
            case R.id.rate_star_2: {
                ((AppCompatImageView) (ViewHelper.setImageAndFindRootView((AppCompatImageView) ViewHelper.setImageAndFindRootView((AppCompatImageView) ViewHelper.setImageAndFindRootView((AppCompatImageView) ViewHelper.setImageAndFindRootView((AppCompatImageView) v, R.drawable.ic_star_on, v, R.id.rate_star_1), R.drawable.ic_star_on, v, R.id.rate_star_3), R.drawable.ic_star_off, v, R.id.rate_star_4), R.drawable.ic_star_off, v, R.id.rate_star_5))).setImageResource(R.drawable.ic_star_off);
                v.getRootView().findViewById(R.id.btnFeedback).setVisibility(View.VISIBLE);
                v.getRootView().findViewById(R.id.btnRate).setVisibility(View.GONE);
                ratingStars = 2;
                break;
            }
            // Three on drawables and two off; three is the highest count that shows feedback.
            case R.id.rate_star_3: {
                ((AppCompatImageView) (ViewHelper.setImageAndFindRootView((AppCompatImageView) ViewHelper.setImageAndFindRootView((AppCompatImageView) ViewHelper.setImageAndFindRootView((AppCompatImageView) ViewHelper.setImageAndFindRootView((AppCompatImageView) v, R.drawable.ic_star_on, v, R.id.rate_star_2), R.drawable.ic_star_on, v, R.id.rate_star_1), R.drawable.ic_star_on, v, R.id.rate_star_4), R.drawable.ic_star_off, v, R.id.rate_star_5))).setImageResource(R.drawable.ic_star_off);
                v.getRootView().findViewById(R.id.btnFeedback).setVisibility(View.VISIBLE);
                v.getRootView().findViewById(R.id.btnRate).setVisibility(View.GONE);
                ratingStars = 3;
                break;
            }
            // Four on drawables and one off; from four stars up, the rate button replaces
            // feedback.
            case R.id.rate_star_4: {
                ((AppCompatImageView) (ViewHelper.setImageAndFindRootView((AppCompatImageView) ViewHelper.setImageAndFindRootView((AppCompatImageView) ViewHelper.setImageAndFindRootView((AppCompatImageView) ViewHelper.setImageAndFindRootView((AppCompatImageView) v, R.drawable.ic_star_on, v, R.id.rate_star_2), R.drawable.ic_star_on, v, R.id.rate_star_3), R.drawable.ic_star_on, v, R.id.rate_star_1), R.drawable.ic_star_on, v, R.id.rate_star_5))).setImageResource(R.drawable.ic_star_off);
                v.getRootView().findViewById(R.id.btnFeedback).setVisibility(View.GONE);
                v.getRootView().findViewById(R.id.btnRate).setVisibility(View.VISIBLE);
                ratingStars = 4;
                break;
            }
            // All five drawables are on, including the final setImageResource.
            case R.id.rate_star_5: {
                ((AppCompatImageView) (ViewHelper.setImageAndFindRootView((AppCompatImageView) ViewHelper.setImageAndFindRootView((AppCompatImageView) ViewHelper.setImageAndFindRootView((AppCompatImageView) ViewHelper.setImageAndFindRootView((AppCompatImageView) v, R.drawable.ic_star_on, v, R.id.rate_star_2), R.drawable.ic_star_on, v, R.id.rate_star_3), R.drawable.ic_star_on, v, R.id.rate_star_4), R.drawable.ic_star_on, v, R.id.rate_star_1))).setImageResource(R.drawable.ic_star_on);
                v.getRootView().findViewById(R.id.btnFeedback).setVisibility(View.GONE);
                v.getRootView().findViewById(R.id.btnRate).setVisibility(View.VISIBLE);
                ratingStars = 5;
                break;
            }

            case R.id.btnClose: {
                // Closing only dismisses the dialog; the quit prompt can appear again on a later
                // back press.
                quitDialog.dismiss();
                break;
            }
            case R.id.btnFeedback:
                // Feedback turns off future quit prompts through AppUtils.disableRateDialog and
                // only shows a toast.
                quitDialog.dismiss();
                AppUtils.disableRateDialog(this);
                Toast.makeText(this, R.string.feedback_content, Toast.LENGTH_SHORT).show();
                break;

            case R.id.btnRate: {
                // With at least one star chosen: dismiss the dialog, open the store page and stop
                // future quit prompts.
                if (ratingStars > 0) {
                    quitDialog.dismiss();
                    rateApp();
                    AppUtils.disableRateDialog(this);
                } else {
                    // No star picked yet: pulse the stars to draw attention
                    ScaleAnimation rateAppAnimation = new ScaleAnimation(1.1F, 1.0F, 1.1F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                    // Scales the stars from 1.1 to 1.0 around their centre over 600 ms; one repeat
                    // makes it play twice.
                    rateAppAnimation.setDuration(600L);
                    rateAppAnimation.setRepeatCount(1);
                    this.quitDialog.findViewById(R.id.stars_layout).startAnimation(rateAppAnimation);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The settings screens always use the light theme
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // The drawer toggle is wired only when the layout has a toolbar; the navigation listener
        // below is set either way.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setElevation(0);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();
        }
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Lets the window draw beyond the normal screen limits.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        mainSwitch = findViewById(R.id.main_switch_sw_onoff);
        mainSwitch.setOnClickListener(this);

        // Premium, lock and passcode state is read before refreshPremiumViews, so the first draw
        // matches stored state; billing callbacks may change it later.
        adsRemoved = AppUtils.isPremium(this);
        lockedApps = LauncherPrefsStorage.loadLockedApps(this);
        passcode = PrefUtils.getString("passcode_bar", this);

        findViewById(R.id.main_control_center).setOnClickListener(this);
        findViewById(R.id.main_lock_screen).setOnClickListener(this);

        refreshPremiumViews();

        billingSource = BillingDataSource.getInstance(this);
        // The listener is added before queryPurchases so the query's results reach updateAdsState.
        billingSource.listeners.add(billingListener);
        billingSource.queryPurchases();

        try {
            // Ads load here only for non-premium users; a later not-owned billing callback also
            // loads them through updateAdsState.
            if (!adsRemoved)
                setupAds();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // force change state
        mainSwitch.setChecked(false);


        // On API 23 and above, every listed permission not yet granted is collected and requested
        // in one batch with request code 1. Nothing is requested when all are already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();

            if (ContextCompat.checkSelfPermission(this, StoragePermission.STORAGE_PERMISSION) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(StoragePermission.STORAGE_PERMISSION);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_CONTACTS);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_CALENDAR);
            }

            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
            }
        }

        // Launch counter: alternates between the notification access prompt and the premium screen
        SharedPreferences widgetPrefs = getSharedPreferences("widget", Context.MODE_PRIVATE);
        int count = widgetPrefs.getInt("MainSetting", 0);
        // The first launch reads 0 and skips these prompts. On later launches, a non-default
        // launcher gets the home guide. As default launcher the switch is set on: odd counts
        // without notification access show the notification guide, and even counts for non-premium
        // users open premium. For example, count 3 with access granted shows nothing and count 4
        // opens premium.
        if (count > 0) {
            if (!AppUtils.isDefaultLauncher(this)) {
                mainSwitch.setChecked(false);

                GuideDialogs.showHomeGuide(this, false);

            } else {

                mainSwitch.setChecked(true);
                if (!AppUtils.hasNotificationAccess(this) && count % 2 == 1) {
                    NotificationsSetting.showGuideDialog(this);
                } else {
                    if (count % 2 == 0 && !adsRemoved)
                        openPremium();
                }
            }
        }

        SharedPreferences.Editor editor = getSharedPreferences("widget", Context.MODE_PRIVATE).edit();
        // Written after the checks, so the next launch sees this count plus one.
        editor.putInt("MainSetting", count + 1);
        editor.apply();

        try {
            // Exceptions thrown while starting the fetch are logged and don't stop the screen from
            // opening.
            fetchRemoteConfig();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release the shared ads manager
        if (adsManager != null) {
            AdsManager.interstitialAd = null;
            AdsManager.instance = null;
        }

        // Unregisters the billing listener so later callbacks don't update a destroyed activity,
        // then resets the shared ad show counter.
        billingSource.listeners.remove(billingListener);
        AdsManager.showCounter = 0;
    }

    public final void openPremium() {
        // Opens the premium screen only after billing has product details; with no billing source
        // or an empty list, the call does nothing.
        if (billingSource != null && !(billingSource.getProductDetailsList().isEmpty()))
            startActivity(new Intent(this, ActivityGoPremium.class));
    }

    public final boolean isAppLocked() {
        // True when any app is locked or a passcode is stored.
        return !lockedApps.isEmpty() || passcode != null;
    }


    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store activity out of the history stack once the user leaves it.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // Opens the store page for this app's own package name, in a browser when no store app
        // takes the market link.
        try {
            startActivity(goToMarket);
        } catch (final ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    public void shareApp() {
        // Shares this package's store URL as plain text through a system chooser, with a fixed
        // subject.
        String address = "http://play.google.com/store/apps/details?id=" + getPackageName();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Control center");
        shareIntent.putExtra(Intent.EXTRA_TEXT, address);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only hands the result to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Drawer items reuse the options handler, so both menus share the privacy, share and rate
        // actions.
        return onOptionsItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_privacy) {
            Intent intent = new Intent(this, PolicyActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_rate) {
            rateApp();
        }

        // Every id, whether handled above or not, is also passed to the superclass, and its result
        // is returned.
        return super.onOptionsItemSelected(item);
    }


}
