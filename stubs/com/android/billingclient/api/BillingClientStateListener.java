// Stand-in for Google Play Billing (not served here): the end of connecting to Play.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);
}
