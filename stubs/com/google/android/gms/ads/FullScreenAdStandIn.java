// Part of the Google Mobile Ads stand-in (not served here): what its two full-screen ads,
// InterstitialAd and AppOpenAd, share. Showing one reports it shown, then dismissed, on the main
// thread.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAdStandIn {
    private FullScreenContentCallback callback;

    protected static void onMainThread(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Dismissed is posted straight after shown, with no user closing the ad as the SDK needs.
     */
    public void show(Activity activity) {
        FullScreenContentCallback shown = callback;
        if (shown != null) {
            onMainThread(shown::onAdShowedFullScreenContent);
            onMainThread(shown::onAdDismissedFullScreenContent);
        }
    }
}
