package app.launcher.actions;

import android.view.View;

import com.welrovan.ioslauncher.activity.SplashActivity;

import app.common.AdsManager;
import z4.a_2;
import z4.h_2;

public class SplashAdCallback extends h_2 {
    public final SplashActivity splashActivity;

    public SplashAdCallback(SplashActivity splashActivity) {
        super(0);
        this.splashActivity = splashActivity;
    }

    @Override
    public void a() {
        // A new ad is requested and the current one released. The countdown resumes only while the
        // splash is not finishing.
        splashActivity.loadFullScreenAd();
        splashActivity.interstitialAd = null;
        if (!splashActivity.isFinishing()) {
            splashActivity.startCountdown();
        }
    }

    @Override
    public void b(a_2 adError) {
        // Marked as requested before the reload below is issued.
        splashActivity.adLoadRequested = true;
        //load again
        splashActivity.loadFullScreenAd();
        splashActivity.interstitialAd = null;
        if (!splashActivity.isFinishing()) {
            splashActivity.startCountdown();
        }
    }

    @Override
    public void c() {
        splashActivity.adLoadRequested = true;
        // Resets AdsManager.showCounter to 1 and hides the loading indicator.
        AdsManager.showCounter = 1;
        splashActivity.setLoadingVisible(View.GONE);
    }
}
