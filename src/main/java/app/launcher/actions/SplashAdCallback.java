/*
 * Full-screen callbacks for the splash interstitial. When the ad is dismissed or fails to show,
 * the callback calls loadFullScreenAd, clears the activity's interstitialAd and starts the
 * countdown unless the activity is finishing. When the ad appears, it marks the load as requested,
 * sets AdsManager.showCounter to 1 and hides the loading view.
 */
package app.launcher.actions;

import android.view.View;

import com.welrovan.ioslauncher.activity.SplashActivity;

import app.common.AdsManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class SplashAdCallback extends FullScreenContentCallback {
    public final SplashActivity splashActivity;

    public SplashAdCallback(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        splashActivity.loadFullScreenAd();
        splashActivity.interstitialAd = null;
        if (!splashActivity.isFinishing()) {
            splashActivity.startCountdown();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Only the failure path sets adLoadRequested here. The dismiss path leaves it as it was.
        splashActivity.adLoadRequested = true;
        //load again
        splashActivity.loadFullScreenAd();
        splashActivity.interstitialAd = null;
        if (!splashActivity.isFinishing()) {
            splashActivity.startCountdown();
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        splashActivity.adLoadRequested = true;
        AdsManager.showCounter = 1;
        splashActivity.setLoadingVisible(View.GONE);
    }
}
