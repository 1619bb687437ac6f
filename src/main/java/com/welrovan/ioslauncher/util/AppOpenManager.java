/*
 * Shows a full-screen app-open ad when the app process comes back to the foreground. The
 * constructor registers the object for both activity lifecycle callbacks and the process
 * lifecycle: onActivityStarted records the activity to show on, and the process-level onStart
 * decides whether to show the cached ad or load a new one. The state shared across these callbacks
 * is appOpenAd, loadTime and the isLoadingAd and isShowingAd flags, together with the static
 * AdsManager.adsEnabled and interstitialShowing flags. A loaded ad counts as usable for 4 hours
 * after loadTime.
 */
package com.welrovan.ioslauncher.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.common.AdsManager;
import app.common.AppOpenCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.welrovan.ioslauncher.MyApplication;
import com.welrovan.ioslauncher.activity.ActivityGoPremium;
import com.welrovan.ioslauncher.activity.HomeActivity;
import com.welrovan.ioslauncher.activity.SplashActivity;

import java.util.Date;

public class AppOpenManager implements DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Last activity started while no ad was on screen; the ad is shown on it and loads use it as
     * context. Null until the first activity starts.
     */
    public Activity currentActivity;
    /**
     * Cached ad; it only counts as usable while isAdAvailable returns true.
     */
    public AppOpenAd appOpenAd = null;
    /**
     * Blocks a second load while one is in flight; both load callbacks clear it.
     */
    public boolean isLoadingAd = false;
    /**
     * Set just before show; while true, onStart does nothing and onActivityStarted stops replacing
     * currentActivity.
     */
    public boolean isShowingAd = false;
    /**
     * Epoch milliseconds of the last successful load; while it is 0 any cached ad counts as stale.
     */
    public long loadTime = 0;

    public AppOpenManager(MyApplication myApplication) {
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Called when the whole process moves to the foreground, not for each activity; the splash,
     * home and premium screens and the disabled-ads state all skip the ad.
     */
    @Override
    public void onStart(LifecycleOwner owner) {
        if (this.currentActivity instanceof SplashActivity) {
            return;
        }
        if ((this.currentActivity instanceof HomeActivity) || (this.currentActivity instanceof ActivityGoPremium)) {
            return;
        }
        if (!AdsManager.adsEnabled) {
            return;
        }
        try {
            Thread.sleep(40L);
        } catch (InterruptedException unused) {
        }
        if (this.isShowingAd || this.currentActivity == null) {
            return;
        }
        // With no fresh ad, a load starts and nothing is shown this time; the loaded ad waits for
        // the next foreground return, and it is skipped while an interstitial is up.
        if (!isAdAvailable()) {
            fetchAd(this.currentActivity);
        } else if (!AdsManager.interstitialShowing) {
            this.appOpenAd.setFullScreenContentCallback(new AppOpenCallback(this));
            this.isShowingAd = true;
            this.appOpenAd.show(this.currentActivity);
        }
    }

    /**
     * Results arrive asynchronously in the callback below; returns early while loading, when a
     * fresh ad is already cached, or with a null context.
     */
    public void fetchAd(Context context) {
        if (this.isLoadingAd || isAdAvailable() || context == null) {
            return;
        }
        this.isLoadingAd = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        try {
            AppOpenAd.load(context, "ca-app-pub-0000000000000000/0000000000", adRequest, 1, new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Only the loading flag is cleared, so the next onStart tries again.
                    AppOpenManager.this.isLoadingAd = false;
                }

                @Override
                public void onAdLoaded(AppOpenAd loadedAd) {
                    AppOpenManager.this.appOpenAd = loadedAd;
                    AppOpenManager.this.isLoadingAd = false;
                    // Starts the 4-hour freshness window checked by isAdAvailable.
                    AppOpenManager.this.loadTime = new Date().getTime();
                }
            });
        } catch (Exception e) {
        }
    }

    public boolean isAdAvailable() {
        // Example: ad loaded at time t; at t+3h the elapsed 10,800,000 ms is under 14,400,000, so
        // true; at t+5h false, so onStart and fetchAd load a replacement.
        return this.appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4L);
    }

    /**
     * For hours = 4 the limit is 4 * 3,600,000 = 14,400,000 ms. With loadTime still 0 the elapsed time
     * is huge, so this returns false.
     */
    public final boolean wasLoadTimeLessThanNHoursAgo(long hours) {
        return new Date().getTime() - this.loadTime < hours * 3600000L;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
        // Any activity being destroyed clears the shared interstitial flag, letting onStart show
        // the app-open ad again.
        AdsManager.interstitialShowing = false;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        // While an ad is showing, currentActivity keeps pointing at the activity the ad was shown
        // on.
        if (this.isShowingAd) {
            return;
        }
        this.currentActivity = activity;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
    }
}
