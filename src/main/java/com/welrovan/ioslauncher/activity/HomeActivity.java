/*
 * Runs the launcher's home screen on top of the base Launcher activity and adds ads, dialogs,
 * gestures and reload hooks around it. An inner broadcast receiver turns app and system actions
 * into refresh calls on the SearchSwipeDetector, which are posted to mWallpaperHandler. The
 * billing listener switches ads on or off and updates the open widget's placeholder items.
 * onResume reads state left by other callbacks: the reloadLauncher flag set by the receiver, the
 * permission snapshot taken in onStop, and the onPause and onStop flags, which it clears at the
 * end. From these it plays the return-from-app animation, posts EventBus load events for newly
 * granted permissions, and counts visits to choose between the guide dialog and the rating dialog.
 * dispatchTouchEvent passes every touch to the detector before normal dispatch.
 */
package com.welrovan.ioslauncher.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.common.AdsManager;
import app.common.AppPreferences;
import app.common.AppUtils;
import app.common.BubbleResetListener;
import app.common.GuideDialogs;
import app.common.OpenAppAnimation;
import app.common.StoragePermission;
import app.common.SearchSwipeDetector;
import app.common.ZoomAnimatorListener;
import app.launcher.actions.PagedViewListener;
import app.launcher.actions.RatePopupRunnable;
import app.launcher.actions.SystemUiVisibilityListener;
import app.launcher.actions.WidgetClickListener;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.welrovan.ioslauncher.billing.BillingDataSource;
import com.welrovan.ioslauncher.widget.FragmentWidget;
import com.welrovan.ioslauncher.widget.PagerIndicator;
import com.welrovan.ioslauncher.widget.weather.WeatherHelper;
import com.smarttool.ioslauncher.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Home activity that adds ad control, a rating popup, vertical search swipes and permission-driven
 * reloads to the base Launcher.
 */
public final class HomeActivity extends Launcher implements View.OnClickListener {
    /**
     * Points at the live activity from onCreate or onStart until onDestroy, and is null after
     * that. It is set before super.onCreate runs.
     */
    public static HomeActivity instance;
    public ActionReceiver receiver;
    public BillingDataSource billingSource;
    public Dialog popupDialog;
    /**
     * Added to billingSource.listeners in onCreate and removed in onDestroy. Both the acknowledged
     * and the owned callbacks end in hideAds, and only the not-owned callback turns ads back on.
     */
    public BillingDataSource.PurchaseListener billingListener = new BillingDataSource.PurchaseListener() {
        @Override
        public void onPurchaseAcknowledged(String productId) {
            // The showads value written to this log is always false.
            boolean z = false;
            Log.e("BillingDataSource", "HomeActivity acknowledgedPurchase productId:" + productId + " showads :" + z);
            hideAds();

        }

        @Override
        public void onPurchaseNotOwned() {
            Log.e("HomeActivity", "BillingDataSource expired in Launcher Activity");

            // Copied into a final local so the delayed runnable updates the widget that was open
            // when the callback arrived. The update runs only if the widget has no placeholder
            // yet, so a second not-owned report does not repeat it.
            final FragmentWidget widget = mOpenWidgetView;
            AdsManager.setAdsEnabled(HomeActivity.this, true);
            if (!widget.hasPlaceholder()) {
                // Clears every pending task on the shared main-thread handler, including an update
                // queued by an earlier billing callback. When callbacks arrive close together,
                // only the last one applies its placeholder change, 700 ms later.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        widget.updatePlaceholderItems(true);
                    }
                }, 700);
            }
            searchView.setAdsVisible(true);
        }

        @Override
        public void onPurchaseOwned() {
            hideAds();
        }

        // This is shared by the acknowledged and owned callbacks. It turns ads off for the app
        // and hides the search view's ads.
        public final void hideAds() {
            final FragmentWidget widget = mOpenWidgetView;
            AdsManager.setAdsEnabled(HomeActivity.this, false);
            // Mirrors the not-owned path: placeholders are removed only from a widget that still
            // has them, so a purchase reported as both acknowledged and owned does not queue
            // needless work.
            if (widget.hasPlaceholder()) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        widget.updatePlaceholderItems(false);
                    }
                }, 700);
            }
            searchView.setAdsVisible(false);
        }
    };

    /**
     * Permission snapshot taken in onStop. onResume compares each flag with the current grant, so
     * a permission granted while the activity was stopped, for example from system settings,
     * triggers its load event once on the next resume.
     */
    public boolean hasLocationPermission;
    public boolean hasContactsPermission;
    public boolean hasCalendarPermission;
    public boolean hasPhotosPermission;


    /**
     * Registered in onCreate for the actions added to actionFilter and unregistered in onDestroy.
     * Each handled action either sets a flag or posts a detector refresh.
     */
    public class ActionReceiver extends BroadcastReceiver {

        public ActionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no intent or no action are ignored, so the equals calls below never
            // run on null.
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                // Closing the search view settles the detector back to offset 0 and stops here. If
                // the detector is null, control falls through to the later checks, and none of
                // them match this action.
                if (intent.getAction().equals("com.smarttool.ioslauncher.close_searchview_action")) {
                    if (HomeActivity.this.detector != null) {
                        HomeActivity.this.detector.settle(0.0f);
                        return;
                    }
                }

                // Only sets a flag. onResume reads it and skips the return animation, the purchase
                // refresh, the permission reloads and the dialogs while a reload is pending.
                if (intent.getAction() != null && intent.getAction().equals("RELOAD_HOME_LAUNCHER")) {
                    HomeActivity.this.reloadLauncher = true;
                } else if (intent.getAction() != null
                        && intent.getAction().equals(Intent.ACTION_WALLPAPER_CHANGED)) {
                    HomeActivity.this.checkWallpaper();
                } else if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED) || action.equals(Intent.ACTION_DATE_CHANGED)) {
                    HomeActivity.this.mWallpaperHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (HomeActivity.this.detector != null) {
                                HomeActivity.this.detector.refreshForegroundPages(); //update time
                            }
                        }
                    });
                } else {
                    // Locked-app reloads are posted only when a detector exists. Otherwise the
                    // action reaches the checks below, matches none of them, and does nothing.
                    if (intent.getAction().equals("RELOAD_LOCKED_APPS")) {
                        if (HomeActivity.this.detector != null) {
                            HomeActivity.this.mWallpaperHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (HomeActivity.this.detector != null) {
                                        HomeActivity.this.detector.refreshForegroundPages();
                                    }
                                }
                            });
                            return;
                        }
                    }
                    // The default-wallpaper and open-app-animation reloads each post one detector
                    // refresh. Any other action that gets this far is ignored.
                    if (intent.getAction() != null && intent.getAction().equals("RELOAD_DEFAULT_WALLPAPER")) {
                        HomeActivity.this.mWallpaperHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (HomeActivity.this.detector != null) {
                                    HomeActivity.this.detector.refreshBackgroundPage();
                                }
                            }
                        });
                    } else if (intent.getAction() != null && intent.getAction().equals("RELOAD_OPEN_APP_ANIM")) {
                        HomeActivity.this.mWallpaperHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (HomeActivity.this.detector != null) {
                                    HomeActivity.this.detector.refreshOpenAppAnim();
                                }
                            }
                        });
                    }
                }
            }

        }

    }

    static {
        IntentFilter packageFilter = new IntentFilter();
        IntentFilter shortcutFilter = new IntentFilter();
        IntentFilter timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        packageFilter.addDataScheme("package");
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        shortcutFilter.addAction("com.android.launcher.action.INSTALL_SHORTCUT");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so any code reached from the base setup that reads
        // HomeActivity.instance already sees this activity.
        instance = this;
        super.onCreate(savedInstanceState);
        // These lookups come after super.onCreate, which must set up the layout and mWorkspace for
        // findViewById and setPageView to work.
        detector = new SearchSwipeDetector(this);
        PagerIndicator indicator = findViewById(R.id.page_indicator);
        indicator.setPageView(mWorkspace);

        // The receiver is kept in a field so onDestroy can unregister the same object.
        receiver = new ActionReceiver();
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("com.smarttool.ioslauncher.close_searchview_action");
        actionFilter.addAction("RELOAD_HOME_LAUNCHER");
        actionFilter.addAction("RELOAD_LOCKED_APPS");
        actionFilter.addAction("RELOAD_LIBRARY_DATA");
        actionFilter.addAction(Intent.ACTION_TIME_CHANGED);
        actionFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        actionFilter.addAction(Intent.ACTION_DATE_CHANGED);
        actionFilter.addAction("RELOAD_DEFAULT_WALLPAPER");
        actionFilter.addAction("RELOAD_OPEN_APP_ANIM");
        actionFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(receiver, actionFilter);

        // The add and done buttons share one WidgetClickListener mode (0). The wallpaper button
        // and the page indicator share the other (1).
        mWorkspace.setPagedViewListener(new PagedViewListener(this));
        findViewById(R.id.addWidget).setOnClickListener(new WidgetClickListener(this, 0));
        findViewById(R.id.doneWidget).setOnClickListener(new WidgetClickListener(this, 0));
        findViewById(R.id.gotoWallpaper).setOnClickListener(new WidgetClickListener(this, 1));
        indicator.setOnClickListener(new WidgetClickListener(this, 1));
        // The billing source is shared, so this activity adds its listener here and removes it in
        // onDestroy. Without the removal, billing callbacks would keep reaching a destroyed
        // activity's views.
        billingSource = BillingDataSource.getInstance(HomeActivity.this);
        billingSource.listeners.add(billingListener);
        try {
            final View rootView = getWindow().getDecorView();
            // When the hide-navigation preference is on, the sticky immersive flags hide the
            // navigation bar and lay the content out behind it. When it is off, the value is 0 and
            // all of these flags are cleared.
            int uiOptions = AppPreferences.getInstance(this).isHideNavigationBar() ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : 0;
            rootView.setSystemUiVisibility(uiOptions);
            // Any Throwable from the decor view setup is swallowed, so a failure here never stops
            // onCreate.
            rootView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this, rootView));
        } catch (Throwable e) {
        }
    }

    @Override
    public void onDestroy() {
        instance = null;
        // The receiver is unregistered before the base teardown. The instance pointer is already
        // cleared, so nothing new can reach this activity through it.
        if (receiver != null) unregisterReceiver(receiver);
        super.onDestroy();
        reloadLauncher = false;
        // Unregister the subscription
        billingSource.listeners.remove(billingListener);
    }

    @Override
    public void onResume() {
        // isStartIntent chooses between playing the return animation and cancelling it. Either
        // way, a zoom-in animator left from the launch and any queued mAnimationHandler work are
        // dropped first.
        if (isStartIntent) {
            if (zoomInHomeScreenAnimator != null) {
                zoomInHomeScreenAnimator.cancel();
            }
            zoomInHomeScreenAnimator = null;
            mAnimationHandler.removeCallbacksAndMessages(null);
            isStartIntent = false;
            // Two return styles exist. When the open-app animation reports the icon ready, the
            // zoomView snapshot flies back to the icon's recorded spot. Otherwise the waiting
            // BubbleTextView scales back in place. A pending reload cancels the animation instead.
            if (mOpenAppAnimation != null && !reloadLauncher) {
                if (mOpenAppAnimation.isIconReady(mWaitingForResume)) {
                    OpenAppAnimation animation = mOpenAppAnimation;
                    // Animates only when the feature is enabled and a return is pending. If a zoom
                    // is still running or there is no zoomView, pendingReturn stays true so a
                    // later resume can try again. When no return is pending, the flag is cleared.
                    if (OpenAppAnimation.enabled && animation.pendingReturn) {
                        if ((animation.zoomAnimator == null || !animation.zoomAnimator.isRunning()) && animation.zoomView != null) {
                            if (animation.fadeAnimator != null && animation.fadeAnimator.isRunning()) {
                                animation.fadeAnimator.cancel();
                            }
                            // The animation's monitor is held while iconLocation is read and the
                            // animator is built and started.
                            synchronized (animation) {
                                int[] location = animation.iconLocation;
                                // A zero in either coordinate counts as "no position recorded".
                                // For example, a location of [0, 540] hides the zoomView instead
                                // of animating it.
                                if (location != null && location[0] != 0 && location[1] != 0) {
                                    // zoom the snapshot back down onto the icon position
                                    animation.zoomView.setScaleX(3.0f);
                                    animation.zoomView.setScaleY(3.0f);
                                    animation.zoomView.setAlpha(1.0f);
                                    PropertyValuesHolder x = PropertyValuesHolder.ofFloat(View.X, animation.iconLocation[0]);
                                    PropertyValuesHolder y = PropertyValuesHolder.ofFloat(View.Y, animation.iconLocation[1]);
                                    PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f);
                                    PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f);
                                    if (animation.zoomAnimator == null || !animation.zoomAnimator.isRunning()) {
                                        animation.zoomAnimator = ObjectAnimator.ofPropertyValuesHolder(animation.zoomView, x, y, scaleX, scaleY);
                                        animation.zoomAnimator.setDuration(386L);
                                        animation.zoomAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
                                        animation.zoomAnimator.addListener(new ZoomAnimatorListener(animation));
                                    }
                                    animation.zoomView.setVisibility(View.VISIBLE);
                                    animation.zoomView.bringToFront();
                                    animation.zoomAnimator.start();
                                } else {
                                    animation.zoomView.setVisibility(View.GONE);
                                }
                            }
                            // Cleared once the animation has started or the view has been hidden,
                            // so the next resume does not replay it.
                            animation.pendingReturn = false;
                        }
                    } else {
                        animation.pendingReturn = false;
                    }
                } else {
                    OpenAppAnimation animation = mOpenAppAnimation;
                    BubbleTextView icon = mWaitingForResume;
                    // With no icon waiting for the resume, pendingReturn is left as it is.
                    if (icon != null) {
                        if (OpenAppAnimation.enabled && animation.pendingReturn) {
                            if ((animation.zoomAnimator == null || !animation.zoomAnimator.isRunning()) && animation.zoomView != null) {
                                if (animation.fadeAnimator != null && animation.fadeAnimator.isRunning()) {
                                    animation.fadeAnimator.cancel();
                                }
                                synchronized (animation) {
                                    // scale the launched icon back to its normal size
                                    icon.bringToFront();
                                    // The icon starts from OpenAppAnimation.iconScale at full
                                    // alpha and returns to 1x over returnDuration.
                                    // BubbleResetListener gets both the animation and the icon.
                                    icon.setScaleX(OpenAppAnimation.iconScale);
                                    icon.setScaleY(OpenAppAnimation.iconScale);
                                    icon.setAlpha(1.0f);
                                    PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f);
                                    PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f);
                                    if (animation.zoomAnimator == null || !animation.zoomAnimator.isRunning()) {
                                        animation.zoomAnimator = ObjectAnimator.ofPropertyValuesHolder(icon, scaleX, scaleY);
                                        animation.zoomAnimator.setDuration(OpenAppAnimation.returnDuration);
                                        animation.zoomAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
                                        animation.zoomAnimator.addListener(new BubbleResetListener(animation, icon));
                                    }
                                    animation.zoomAnimator.start();
                                }
                                animation.pendingReturn = false;
                            }
                        } else {
                            animation.pendingReturn = false;
                        }
                    }
                }
            } else if (mOpenAppAnimation != null) {
                // A reload is pending, so the animation is cancelled rather than played.
                mOpenAppAnimation.cancel();
            }
        } else if (mOpenAppAnimation != null) {
            mOpenAppAnimation.cancel();
        }

        // Captured before super.onResume so the permission and dialog checks below use the value
        // as it was on entry.
        boolean reloadPending = this.reloadLauncher;

        // Resets the drag layer to full size on every resume, whatever scale an animation left it
        // at.
        if (mDragLayer != null) {
            mDragLayer.setScaleX(1.0f);
            mDragLayer.setScaleY(1.0f);
        }

        if (!this.reloadLauncher) {
            // refresh purchases at most every 12 hours
            if (System.currentTimeMillis() - billingSource.lastRetryTime >= 43200000L) {
                billingSource.queryPurchases();
            }
        }
        super.onResume();

        // Runs only after a stop. Each load event fires only when the permission was missing at
        // onStop and is granted now. The calendar-update and forced contact events at the end are
        // posted after every stop, whatever the grants.
        if (onStop && !reloadPending) {
            if (!hasLocationPermission && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post("INIT_WEATHER");
            }
            if (!hasContactsPermission && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post("INIT_CONTACT");
            }
            if (!hasCalendarPermission && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post("load_event_calendar");
            }
            // A new storage grant also rechecks the wallpaper before the photos load.
            if (!hasPhotosPermission && ContextCompat.checkSelfPermission(this, StoragePermission.STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                checkWallpaper();
                EventBus.getDefault().post("load_event_photos");
            }
            EventBus.getDefault().post("ACTION_UPDATE_EVENT_CALENDAR");
            EventBus.getDefault().post("FORCE_LOAD_EVENT_CONTACT");
        }

        // Visit counter stored in the "widget" preferences under this class's name. The guide
        // shows when the stored count is 0 or a multiple of 10 and this app is not the default
        // launcher. Example: stored 10 shows the guide and becomes 11. Stored 3 shows no guide,
        // becomes 4, and may show the rating popup.
        if (onPause && !reloadPending) {
            String counterKey = HomeActivity.class.getName();
            boolean isShown = false;
            int popupCounter = getSharedPreferences("widget", Context.MODE_PRIVATE).getInt(counterKey, 0);
            if (isShowDialog && (popupCounter == 0 || (popupCounter != 0 && popupCounter % 10 == 0))) {
                // Any earlier guide dialog is dismissed first, so at most one is on screen.
                if (popupDialog != null) {
                    popupDialog.dismiss();
                }
                if (!AppUtils.isDefaultLauncher(this)) {
                    // Failures while showing or placing the guide are swallowed. isShown still
                    // becomes true, so the rating popup is held back on that resume either way.
                    try {
                        popupDialog = GuideDialogs.showHomeGuide(HomeActivity.this, false);
                        View marginBottom = popupDialog.findViewById(R.id.marginBottom);
                        if (marginBottom != null) {
                            marginBottom.setVisibility(View.VISIBLE);
                        }
                        // Moves the guide's window to the bottom edge after it has been shown.
                        WindowManager.LayoutParams params = popupDialog.getWindow().getAttributes();
                        params.gravity = Gravity.BOTTOM;
                        popupDialog.getWindow().setAttributes(params);

                    } catch (Exception e) {

                    }
                    isShown = true;
                }
            }
            // The counter advances only on resumes that have isShowDialog set, and the flag is
            // cleared so the same visit is not counted twice.
            if (isShowDialog) {
                isShowDialog = false;
                popupCounter += 1;
                SharedPreferences.Editor editor = getSharedPreferences("widget", Context.MODE_PRIVATE).edit();
                editor.putInt(counterKey, popupCounter);
                editor.apply();
                // Rating popup conditions: no guide shown on this resume, a new count that is a
                // multiple of 4, rating still allowed by AppUtils, and an active or connecting
                // network. Counts 4, 8 and 12 qualify. Count 20 also qualifies only when the guide
                // did not show at 19.
                if (!isShown && popupCounter != 0 && popupCounter % 4 == 0 && AppUtils.shouldShowRateDialog(this)) {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                    if (isConnected) {
                        // The dialog is built once and cached in rateDialog. The star views and
                        // the shared click listener are bound only during that first build.
                        if (rateDialog == null) {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.FullDialogTheme);

                            final View rateView = LayoutInflater.from(this).inflate(
                                    R.layout.popup_rate_layout, null);
                            dialogBuilder.setView(rateView);

                            rateDialog = dialogBuilder.create();
                            Window window = rateDialog.getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            window.setDimAmount(0.5f);
                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                            WindowManager.LayoutParams params = window.getAttributes();
                            params.gravity = Gravity.BOTTOM;
                            // set animation
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                params.windowAnimations = R.style.DialogBottomAnimation;
                            }
                            window.setAttributes(params);
                            rateDialog.setCanceledOnTouchOutside(true);

                            ratingStar1 = rateView.findViewById(R.id.rate_star_1);
                            ratingStar2 = rateView.findViewById(R.id.rate_star_2);
                            ratingStar3 = rateView.findViewById(R.id.rate_star_3);
                            ratingStar4 = rateView.findViewById(R.id.rate_star_4);
                            ratingStar5 = rateView.findViewById(R.id.rate_star_5);
                            rateView.findViewById(R.id.btnRate).setOnClickListener(rateClickListener);
                            rateView.findViewById(R.id.btnFeedback).setOnClickListener(rateClickListener);
                            rateView.findViewById(R.id.btnLater).setOnClickListener(rateClickListener);
                            rateView.findViewById(R.id.btnDontShow).setOnClickListener(rateClickListener);
                            rateView.findViewById(R.id.btnClose).setOnClickListener(rateClickListener);
                            ratingStar1.setOnClickListener(rateClickListener);
                            ratingStar2.setOnClickListener(rateClickListener);
                            ratingStar3.setOnClickListener(rateClickListener);
                            ratingStar4.setOnClickListener(rateClickListener);
                            ratingStar5.setOnClickListener(rateClickListener);
                        }
                        // Each showing starts fresh: rating is set to 0, all stars are off, the
                        // rate button is visible and feedback is hidden. RatePopupRunnable runs
                        // after 250 ms, or after 10 ms on API 23 and below.
                        if (rateDialog != null && !rateDialog.isShowing()) {
                            rating = 0;
                            ratingStar1.setImageResource(R.drawable.ic_star_off);
                            ratingStar2.setImageResource(R.drawable.ic_star_off);
                            ratingStar3.setImageResource(R.drawable.ic_star_off);
                            ratingStar4.setImageResource(R.drawable.ic_star_off);
                            ratingStar5.setImageResource(R.drawable.ic_star_off);
                            ratingStar2.getRootView().findViewById(R.id.btnFeedback).setVisibility(View.GONE);
                            ratingStar2.getRootView().findViewById(R.id.btnRate).setVisibility(View.VISIBLE);
                            int delay = 250;
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) delay = 10;
                            new Handler().postDelayed(new RatePopupRunnable(HomeActivity.this), delay);
                        }
                    }
                }
            }
        }
        // Cleared so a later resume without a new pause or stop skips the reload and dialog blocks
        // above.
        onPause = false;
        onStop = false;
    }


    @Override
    public void onStop() {
        super.onStop();
        // Records which permissions are granted at stop time. onResume compares these flags with
        // the grants it finds later.
        hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        hasContactsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        hasCalendarPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
        hasPhotosPermission = ContextCompat.checkSelfPermission(this, StoragePermission.STORAGE_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 191 carries speech results. The first match becomes the search query, but only
        // while the search view is visible. An empty result list is ignored.
        if (requestCode == 191 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches.isEmpty() || searchView.getVisibility() != View.VISIBLE) {
                return;
            }
            searchView.setSearchQuery(matches.get(0));

        } else if (requestCode == WeatherHelper.REQUEST_LOCATION && resultCode == RESULT_OK) {
            // After a successful location request, SHOW_LAYOUT_WEATHER is posted after 200 ms and
            // INIT_WEATHER after 2000 ms, so the layout event always comes first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post("INIT_WEATHER");

                }
            }, 2000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post("SHOW_LAYOUT_WEATHER");
                }
            }, 200L);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key first closes a visible passcode screen, then a visible help tutorial. Only
        // when neither is showing does it close search, send ACTION_COLLLAPERD and reach the base
        // handling.
        if (passCodeScreen != null && passCodeScreen.getVisibility() == View.VISIBLE) {
            passCodeScreen.dismiss();
            return;
        } else if (mHelpView != null && mHelpView.getVisibility() == View.VISIBLE) {
            mHelpView.hideTutorial();
            return;
        }
        closeSearchView();
        sendBroadcast(new Intent("ACTION_COLLLAPERD"));

        super.onBackPressed();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Read by onResume to run the guide and rating logic once per pause, then cleared there.
        onPause = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Calendar (124) loads only if the permission is now granted. Contacts (202) and
            // photos (21) post their event in every case, after 500 ms if the grant is not yet
            // visible to checkSelfPermission. The photo path rechecks the wallpaper only when the
            // grant is visible at once.
            case 124:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                EventBus.getDefault().post("load_event_calendar");
                break;
            case 20:
                // This only runs when the first result is a grant. If checkSelfPermission does not
                // yet report the grant, the same event is posted after 500 ms instead of at once.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post("INIT_WEATHER");
                            }
                        }, 500);
                    } else {
                        EventBus.getDefault().post("INIT_WEATHER");
                    }
                }
                break;
            case 202:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post("INIT_CONTACT");
                        }
                    }, 500);
                } else {
                    EventBus.getDefault().post("INIT_CONTACT");
                }
                break;
            case 21:
                if (ContextCompat.checkSelfPermission(this, StoragePermission.STORAGE_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post("load_event_photos");
                        }
                    }, 500);
                    return;
                }
                checkWallpaper();
                EventBus.getDefault().post("load_event_photos");
                break;
            default:

                break;
        }
    }


    @Override
    public void onStart() {
        // Reassigned on every start, so the pointer is current again when the activity restarts
        // without being recreated.
        instance = this;
        super.onStart();
    }

    /**
     * Main-thread handler used by the billing callbacks. Each of them clears all of its pending
     * work before queueing its own placeholder update.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addWidget:
                onClickAddWidgetButton(view);
                break;
            case R.id.doneWidget:
                doCancelSpringAnimation();
                break;
            case R.id.gotoWallpaper:
                onClickWallpaperPicker(view);
                break;
            // Tapping the indicator opens search only if the detector allows it. The screen height
            // is refreshed first so the animation uses the current size.
            case R.id.page_indicator:
                if (detector.canStartSearch()) {
                    detector.screenHeight = detector.launcher.getScreenHeight();
                    detector.animateTo(0.0f, 5000.0f);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the passcode screen is shown, touches skip the detector and go straight to normal
        // dispatch.
        if (!isPassCodeGone()) {
            return super.dispatchTouchEvent(ev);
        }

        if (this.detector != null) {
            // Every event goes to the gesture detector first. The threshold is then set to a tenth
            // of the screen height. Example: 2400 px gives a threshold of 240, so on release an
            // offset of 300 animates the search view on, while an offset of 200 settles it back.
            boolean result = detector.gestureDetector.onTouchEvent(ev);
            this.detector.screenHeight = detector.launcher.getScreenHeight();
            this.detector.threshold = detector.screenHeight / 10;

            if (ev.getAction() == MotionEvent.ACTION_UP && !detector.launcher.isDragging()) {
                if (this.detector.swipeEnabled && detector.launcher.searchView.canSwipe()) {
                    if (Math.abs(detector.offset) > detector.threshold) {
                        this.detector.animateTo(detector.offset, detector.targetY);
                    } else {
                        this.detector.settle(detector.offset);
                    }
                }
                // After every release, the swipe state is reset for the next gesture, whether or
                // not a swipe was handled. dragStart goes back to a sixth of the screen height,
                // for example 400 for 2400 px.
                this.detector.swipeEnabled = true;
                this.detector.dragging = false;
                this.detector.offset = 0.0f;
                this.detector.dragStart = detector.screenHeight / 6f;
            } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                this.detector.dragStart = detector.screenHeight / 6f;
                this.detector.swipeEnabled = true;
                detector.launcher.mWorkspace.getCurrentPage();
            }

            if (detector.consumeTouch) {
                // Because && binds tighter than ||, mode 1 always cancels, and mode 2 cancels only
                // when the gesture detector consumed the event. The cancelled event is still
                // dispatched, so child views end their own touch handling.
                if (detector.touchMode == 1 || detector.touchMode == 2 && result) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Rating dialog state, built lazily in onResume. rating holds the selected star count from 0
     * to 5.
     */
    public AlertDialog rateDialog;
    public int rating;
    public AppCompatImageView ratingStar1;
    public AppCompatImageView ratingStar2;
    public AppCompatImageView ratingStar3;
    public AppCompatImageView ratingStar4;
    public AppCompatImageView ratingStar5;
    /**
     * Later and Close only dismiss. Don't Show dismisses and turns the popup off. Feedback with no
     * stars pulses the star row; with 1 to 3 stars it dismisses, turns the popup off and shows a
     * toast. Rate with stars opens the store page; with no stars it pulses.
     */
    public View.OnClickListener rateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnLater) {
                rateDialog.dismiss();
            } else if (id != R.id.btnRate) {
                switch (id) {
                    case R.id.btnClose:
                        rateDialog.dismiss();
                        break;
                    case R.id.btnDontShow:
                        rateDialog.dismiss();
                        AppUtils.disableRateDialog(HomeActivity.this);
                        break;
                    case R.id.btnFeedback:
                        if (rating == 0) {
                            // Scales from 1.1x to 1x around the row's centre in 600 ms and repeats
                            // once, giving two pulses over about 1.2 s.
                            ScaleAnimation sa = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            sa.setDuration(600);
                            sa.setRepeatCount(1);
                            rateDialog.findViewById(R.id.stars_layout).startAnimation(sa);
                        } else if (rating <= 3) {
                            rateDialog.dismiss();
                            AppUtils.disableRateDialog(HomeActivity.this);
                            Toast.makeText(HomeActivity.this, R.string.feedback_content, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        switch (id) {
                            // Selecting 1 to 3 stars shows the feedback button and hides the rate
                            // button. Selecting 4 or 5 stars does the reverse, so a low rating
                            // never reaches the store path.
                            case R.id.rate_star_1:
                                ratingStar1.setImageResource(R.drawable.ic_star_on);
                                ratingStar2.setImageResource(R.drawable.ic_star_off);
                                ratingStar3.setImageResource(R.drawable.ic_star_off);
                                ratingStar4.setImageResource(R.drawable.ic_star_off);
                                ratingStar5.setImageResource(R.drawable.ic_star_off);
                                v.getRootView().findViewById(R.id.btnFeedback)
                                        .setVisibility(View.VISIBLE);
                                v.getRootView().findViewById(R.id.btnRate)
                                        .setVisibility(View.GONE);
                                rating = 1;
                                break;
                            case R.id.rate_star_2:
                                ratingStar1.setImageResource(R.drawable.ic_star_on);
                                ratingStar2.setImageResource(R.drawable.ic_star_on);
                                ratingStar3.setImageResource(R.drawable.ic_star_off);
                                ratingStar4.setImageResource(R.drawable.ic_star_off);
                                ratingStar5.setImageResource(R.drawable.ic_star_off);
                                v.getRootView().findViewById(R.id.btnFeedback)
                                        .setVisibility(View.VISIBLE);
                                v.getRootView().findViewById(R.id.btnRate)
                                        .setVisibility(View.GONE);
                                rating = 2;
                                break;
                            case R.id.rate_star_3:
                                ratingStar1.setImageResource(R.drawable.ic_star_on);
                                ratingStar2.setImageResource(R.drawable.ic_star_on);
                                ratingStar3.setImageResource(R.drawable.ic_star_on);
                                ratingStar4.setImageResource(R.drawable.ic_star_off);
                                ratingStar5.setImageResource(R.drawable.ic_star_off);
                                v.getRootView().findViewById(R.id.btnFeedback)
                                        .setVisibility(View.VISIBLE);
                                v.getRootView().findViewById(R.id.btnRate)
                                        .setVisibility(View.GONE);
                                rating = 3;
                                break;
                            case R.id.rate_star_4:
                                ratingStar1.setImageResource(R.drawable.ic_star_on);
                                ratingStar2.setImageResource(R.drawable.ic_star_on);
                                ratingStar3.setImageResource(R.drawable.ic_star_on);
                                ratingStar4.setImageResource(R.drawable.ic_star_on);
                                ratingStar5.setImageResource(R.drawable.ic_star_off);
                                v.getRootView().findViewById(R.id.btnFeedback)
                                        .setVisibility(View.GONE);
                                v.getRootView().findViewById(R.id.btnRate)
                                        .setVisibility(View.VISIBLE);
                                rating = 4;
                                break;
                            case R.id.rate_star_5:
                                ratingStar1.setImageResource(R.drawable.ic_star_on);
                                ratingStar2.setImageResource(R.drawable.ic_star_on);
                                ratingStar3.setImageResource(R.drawable.ic_star_on);
                                ratingStar4.setImageResource(R.drawable.ic_star_on);
                                ratingStar5.setImageResource(R.drawable.ic_star_on);
                                v.getRootView().findViewById(R.id.btnFeedback)
                                        .setVisibility(View.GONE);
                                v.getRootView().findViewById(R.id.btnRate)
                                        .setVisibility(View.VISIBLE);
                                rating = 5;
                                break;
                        }
                }
            } else if (rating > 0) {
                rateDialog.dismiss();
                // open the store page of this app
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + HomeActivity.this.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                // A failure to start the activity, such as no app handling the link, is swallowed,
                // and the popup is still turned off afterwards.
                try {
                    HomeActivity.this.startActivity(intent);
                } catch (Exception e) {
                }
                AppUtils.disableRateDialog(HomeActivity.this);
            } else {
                //start animation
                ScaleAnimation sa = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                sa.setDuration(600);
                sa.setRepeatCount(1);
                rateDialog.findViewById(R.id.stars_layout).startAnimation(sa);
            }
        }
    };
}
