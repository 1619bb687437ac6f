/*
 * Made per purchase by BillingDataSource when it acknowledges that purchase; listener calls are
 * posted through source.activity.runOnUiThread.
 */
package premium;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.welrovan.ioslauncher.billing.BillingDataSource;

/**
 * The answer to acknowledging one purchase: once Play has it, the listeners hear which product it
 * was, on the UI thread.
 */
public final class AcknowledgeCallback implements AcknowledgePurchaseResponseListener {
    public final BillingDataSource source;
    public final Purchase purchase;

    public AcknowledgeCallback(BillingDataSource source, Purchase purchase) {
        this.source = source;
        this.purchase = purchase;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // 0 is the billing OK code; any other result reaches no listener.
        if (billingResult.getResponseCode() == 0) {
            source.activity.runOnUiThread(() -> {
                for (BillingDataSource.PurchaseListener listener : source.listeners) {
                    // Only the purchase's first product id is reported, so a purchase of several
                    // products is announced once, by its first.
                    listener.onPurchaseAcknowledged(purchase.getProducts().get(0));
                }
            });
        }
    }
}
