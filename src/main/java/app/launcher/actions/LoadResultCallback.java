package app.launcher.actions;

import android.view.View;

import app.adcallback.AdDisplayCallback;
import app.adcallback.AdDisplayError;
import app.common.AdsManager;

public class LoadResultCallback extends AdDisplayCallback {
    public final SetupActivity setupActivity;

    public LoadResultCallback(SetupActivity setupActivity){
        super(0);
        this.setupActivity = setupActivity;
    }

    @Override
    public void onDismissed() {
        // Both dismiss and failure clear the ad and continue; the launched flag in
        // launchNextScreen ignores any repeat call.
        setupActivity.interstitialAd = null;
        setupActivity.launchNextScreen();
    }

    @Override
    public void onFailedToShow(AdDisplayError error) {
        setupActivity.interstitialAd = null;
        setupActivity.launchNextScreen();
    }

    @Override
    public void onShown() {
        // The loading views are made visible while the ad is on screen.
        AdsManager.showCounter = 1;
        setupActivity.setLoadingVisible(View.VISIBLE);
    }
}
