/*
 * Load callback for the splash interstitial. A loaded ad is stored on the activity and shown at
 * once only when ads are enabled, the intro has not been shown and the permission view is not
 * visible. When ads are disabled, the countdown starts instead. A failed load clears the ad and
 * sets waitCancelled.
 */
package app.launcher.actions;

import android.view.View;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.welrovan.ioslauncher.activity.SplashActivity;
import com.smarttool.ioslauncher.R;

public class SplashLoadCallback extends InterstitialAdLoadCallback {

    public final SplashActivity splashActivity;

    public SplashLoadCallback(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // A destroyed activity ignores the loaded ad, which is then neither stored nor shown.
        if (splashActivity.isDestroyed) { // don't continue if Activity is destroyed
            return;
        }
        splashActivity.interstitialAd = interstitialAd;
        splashActivity.waitCancelled = false;
        // With the intro shown or the permission view visible, the ad is kept on the activity but
        // neither shown nor followed by a countdown here.
        if (!splashActivity.introShown && splashActivity.findViewById(R.id.show_permission).getVisibility() != View.VISIBLE) {
            if (splashActivity.adsEnabled && splashActivity.interstitialAd != null) {
                // The full-screen callback must be set before show so that dismissal or a failure
                // to show reaches SplashAdCallback, which restarts the countdown.
                splashActivity.interstitialAd.setFullScreenContentCallback(new SplashAdCallback(splashActivity));
                splashActivity.interstitialAd.show(splashActivity);
                // adDismissed is set right after show is called, before the ad is actually closed.
                splashActivity.adDismissed = true;
                splashActivity.adLoadRequested = false;
                splashActivity.findViewById(R.id.spin_kit).setVisibility(View.GONE);
                return;
            }
            splashActivity.startCountdown();
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        splashActivity.interstitialAd = null;
        splashActivity.waitCancelled = true;
    }
}
