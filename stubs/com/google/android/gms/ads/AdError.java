// Stand-in for the Google Mobile Ads SDK (not served here): why an ad failed.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    /**
     * This holds only a message; the SDK's AdError also holds a code and a domain.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
