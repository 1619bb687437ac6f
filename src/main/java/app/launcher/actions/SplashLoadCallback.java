package app.launcher.actions;

import android.view.View;

import com.welrovan.ioslauncher.activity.SplashActivity;
import com.smarttool.ioslauncher.R;

import j5.a_2;
import j5.b_2;
import z4.i_2;

/**
 * Handles the interstitial load result on the splash screen.
 */
public class SplashLoadCallback extends b_2 {

    public final SplashActivity splashActivity;

    public SplashLoadCallback(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void c(Object loadedAd) {
        a_2 interstitialAd = (a_2) loadedAd;
        // The load can finish after the activity is gone, and its views must not be touched then.
        if (splashActivity.isDestroyed) { // don't continue if Activity is destroyed
            return;
        }
        splashActivity.interstitialAd = interstitialAd;
        splashActivity.waitCancelled = false;
        // The ad is shown only when neither the intro nor the permission prompt is on screen.
        // Otherwise it is stored for later.
        if (!splashActivity.introShown && splashActivity.findViewById(R.id.show_permission).getVisibility() != View.VISIBLE) {
            if (splashActivity.adsEnabled && splashActivity.interstitialAd != null) {
                splashActivity.interstitialAd.c(new SplashAdCallback(splashActivity));
                splashActivity.interstitialAd.e(splashActivity);
                splashActivity.adDismissed = true;
                splashActivity.adLoadRequested = false;
                splashActivity.findViewById(R.id.spin_kit).setVisibility(View.GONE);
                return;
            }
            // Without a usable ad, the splash goes straight to its countdown.
            splashActivity.startCountdown();
        }
    }

    @Override
    public void b(i_2 loadAdError) {
        // On failure no ad is kept, and waitCancelled is set.
        splashActivity.interstitialAd = null;
        splashActivity.waitCancelled = true;
    }
}
