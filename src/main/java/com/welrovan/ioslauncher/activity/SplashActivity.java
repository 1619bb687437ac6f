/*
 * Runs a splash screen that animates a flash image and two labels, may preload an interstitial ad,
 * and then moves on to onboarding or the next screen. onCreate starts the animation, the ad load
 * and a LoadSplashTask. That task polls every 100 ms on a pool thread until an ad is present, the
 * wait is cancelled or the time limit passes, and its onPostExecute then calls startCountdown.
 * startCountdown starts a PermissionLoadTask on a first start and otherwise calls
 * launchNextScreen. Inherited state such as interstitialAd, waitCancelled and showOnboarding is
 * shared with the ad callbacks, and onPause and onResume use flags to pick the flow up again when
 * the activity returns.
 */
package com.welrovan.ioslauncher.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.welrovan.ioslauncher.billing.BillingDataSource;
import com.smarttool.ioslauncher.R;

import app.common.AdsManager;
import app.common.AlphaValues;
import app.common.AppPreferences;
import app.launcher.actions.SetupActivity;
import app.launcher.actions.SplashLoadCallback;

public class SplashActivity extends SetupActivity {
    /**
     * Milliseconds waited so far by LoadSplashTask; each poll adds 100, and it is reset to 0 when
     * the wait ends.
     */
    public int elapsedMillis = 0;
    public boolean adDismissed = false;
    public int splashDurationMillis = 7000; // 7 seconds; at 100ms per increment
    public boolean adLoadRequested = false;
    /**
     * Set once LoadSplashTask's wait has ended; onResume checks it to decide whether to retry the
     * ad and countdown steps.
     */
    public boolean countdownFinished = false;
    /**
     * Kept so onDestroy can cancel the wait.
     */
    public LoadSplashTask loadTask;

    public TextView securityContentLabel;
    public ImageView topFlashImage;
    public View securityLabel;

    public class LoadSplashTask extends AsyncTask<String, Integer, String> {
        LoadSplashTask() {
        }

        @Override
        public String doInBackground(String... params) {
            // Wait until the ad has loaded, failed to load, or the splash time is up
            while (interstitialAd == null && !waitCancelled && elapsedMillis < splashDurationMillis) {
                try {
                    // Each pass sleeps 100 ms, so the 7000 ms limit allows at most 70 passes and
                    // the 1000 ms limit used without ads allows 10.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The increment happens before publishProgress, so the first value reported is
                // 100, not 0.
                this.publishProgress(elapsedMillis += 100);
            }

            // This runs on the pool thread after the wait, so getting the billing instance does
            // not hold up the UI thread.
            BillingDataSource.getInstance(SplashActivity.this);

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            elapsedMillis = 0;
            countdownFinished = true;

            // Continue when no ad is loaded or the ad was not dismissed
            if (interstitialAd == null || !adDismissed) {
                startCountdown();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Reloads only on a first start, and only when an ad is already held and adLoadRequested is
     * set. It clears interstitialAd and adLoadRequested first, so a second call made before the
     * callback arrives stops at the guard.
     */
    public final void loadFullScreenAd() {
        // Prevent duplicate ad loading logic
        if (!showOnboarding || interstitialAd == null || !adLoadRequested) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd = null;
        waitCancelled = false;
        adLoadRequested = false;
        // On success the new ad is stored; on failure interstitialAd stays null and waitCancelled
        // is set. Either outcome ends LoadSplashTask's polling loop if that loop is still running.
        InterstitialAd.load(this, getResources().getString(R.string.admob_full), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                SplashActivity.this.interstitialAd = ad;
                waitCancelled = false;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                SplashActivity.this.interstitialAd = null;
                waitCancelled = true;
            }
        });
    }

    /**
     * On a first start a PermissionLoadTask is created only if none exists, so repeated calls from
     * onPostExecute and onResume never start a second one; otherwise the next screen opens at
     * once.
     */
    public void startCountdown() {
        if (showOnboarding) {
            if (permissionLoadTask == null) {
                permissionLoadTask = new PermissionLoadTask();
                permissionLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            launchNextScreen();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_splash);

        // This flag later chooses between the onboarding path and launching straight away in
        // startCountdown.
        showOnboarding = AppPreferences.getInstance(this).isFirstStart();
        AdsManager.showCounter = 0;

        // Initialize UI elements for animation
        this.topFlashImage = findViewById(R.id.img_top_flash);
        this.securityContentLabel = findViewById(R.id.lbl_scurity_content);
        this.securityLabel = findViewById(R.id.lbl_security);
        securityContentLabel.setVisibility(View.GONE);

        // Run custom animation on the splash screen
        this.topFlashImage.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // This is 45 dp in pixels; at density 2.0 it is 90 px, the distance the
                        // labels slide up from.
                        final int topMargin = (int) (getResources().getDisplayMetrics().density * 45.0f);

                        // Start hidden, with the labels shifted down
                        topFlashImage.setAlpha(0.0f);
                        securityLabel.setAlpha(0.0f);
                        securityLabel.setTranslationY(50.0f);
                        securityContentLabel.setAlpha(0.0f);
                        securityContentLabel.setTranslationY(50.0f);

                        // Manage animations for the flash icon and labels
                        AnimatorSet splashAnimator = new AnimatorSet();

                        Animator flashAnimator = ObjectAnimator.ofPropertyValuesHolder(topFlashImage
                                , AlphaValues.ofAlpha(0, 1));
                        flashAnimator.setInterpolator(new LinearInterpolator());
                        // The image animates from 100 ms to 800 ms and both labels from 200 ms to
                        // 900 ms, all started together by one AnimatorSet.
                        flashAnimator.setStartDelay(100);
                        flashAnimator.setDuration(700);

                        AnimatorSet securityLabelSet = new AnimatorSet();
                        securityLabelSet.setInterpolator(new DecelerateInterpolator());
                        securityLabelSet.playTogether(ObjectAnimator.ofPropertyValuesHolder(securityLabel
                                        , AlphaValues.ofAlpha(0, 1)),
                                ObjectAnimator.ofPropertyValuesHolder(securityLabel
                                        , PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, topMargin, 0f))
                        );
                        securityLabelSet.setStartDelay(200);
                        securityLabelSet.setDuration(700);

                        AnimatorSet securityContentSet = new AnimatorSet();
                        securityContentSet.setInterpolator(new DecelerateInterpolator());
                        securityContentSet.playTogether(ObjectAnimator.ofPropertyValuesHolder(securityContentLabel
                                        , AlphaValues.ofAlpha(0, 1)),
                                ObjectAnimator.ofPropertyValuesHolder(securityContentLabel
                                        , PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, topMargin, 0f))
                        );
                        securityContentSet.setStartDelay(200);
                        securityContentSet.setDuration(700);

                        splashAnimator.playTogether(flashAnimator, securityLabelSet, securityContentSet);
                        splashAnimator.start();
                        // Removing the listener makes this setup run only before the first frame;
                        // returning true lets that frame draw.
                        topFlashImage.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });

        // The value is copied into the static AdsManager.adsEnabled, which WallPaperActivity
        // reads.
        adsEnabled = AdsManager.isAdsEnabled(this);
        AdsManager.adsEnabled = adsEnabled;

        if (adsEnabled) {
            // Preload the full-screen ad
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd = null;
                waitCancelled = false;
                // If load throws, the exception is only printed and interstitialAd stays null, so
                // the wait runs until waitCancelled is set or the 7000 ms limit passes.
                InterstitialAd.load(this, getResources().getString(R.string.admob_full), adRequest, new SplashLoadCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without ads the splash screen is kept short
            this.splashDurationMillis = 1000;
        }
        this.loadTask = new LoadSplashTask();
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroy() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so startCountdown is
        // not reached after destroy.
        this.loadTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the activity left the foreground; onResume acts only when this flag is set.
        this.isDestroyed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isDestroyed) {
            isDestroyed = false;

            // If the wait has finished and no intro has been shown yet, the ad reload and
            // countdown are retried. Otherwise, a completed wait that has not launched yet
            // launches now.
            if (countdownFinished && !introShown) {
                // Countdown already finished
                loadFullScreenAd();
                startCountdown();
            } else if (waitDone && !launched) {
                launchNextScreen();
            }
        }
    }
}
