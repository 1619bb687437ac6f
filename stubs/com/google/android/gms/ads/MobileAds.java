// Stand-in for the Google Mobile Ads SDK (not served here): start-up and request configuration,
// kept so the app's start-up runs; no ad network is contacted.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    /**
     * Does nothing here, whereas the SDK starts its initialization and its mediation adapters.
     */
    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
