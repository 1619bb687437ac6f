// Stand-in for the Google Mobile Ads SDK (not served here): why an ad failed to load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /**
     * Takes only a message here; the SDK's LoadAdError is built with a code, message, domain,
     * cause and response info.
     */
    public LoadAdError(String message) {
        super(message);
    }
}
