// Stand-in for the Google Mobile Ads SDK (not served here): a full-screen ad between screens. A load
// always gives an ad, on the main thread.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;

public class InterstitialAd extends FullScreenAdStandIn {
    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        // Ignores the unit ID and the request, whereas the SDK fetches the ad over the network.
        onMainThread(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }
}
