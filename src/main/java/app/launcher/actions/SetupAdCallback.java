/*
 * A full-screen ad callback for SetupActivity; each outcome either moves setup on or records that
 * an ad appeared. Dismissal and failure to show both set interstitialAd to null and call
 * launchNextScreen. A successful show sets AdsManager.showCounter and makes the loading views
 * visible.
 */
package app.launcher.actions;

import android.view.View;

import app.common.AdsManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class SetupAdCallback extends FullScreenContentCallback {
    public final SetupActivity setupActivity;

    public SetupAdCallback(SetupActivity setupActivity){
        this.setupActivity = setupActivity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Both dismiss and failure clear the ad and continue; the launched flag in
        // launchNextScreen ignores any repeat call.
        setupActivity.interstitialAd = null;
        setupActivity.launchNextScreen();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        setupActivity.interstitialAd = null;
        setupActivity.launchNextScreen();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // The loading views are made visible while the ad is on screen.
        AdsManager.showCounter = 1;
        setupActivity.setLoadingVisible(View.VISIBLE);
    }
}
