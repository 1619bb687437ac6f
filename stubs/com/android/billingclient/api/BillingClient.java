// Stand-in for Google Play Billing (not served here). It connects at once and describes the
// products asked for (see ProductDetails). It sells nothing: the user owns nothing, and a purchase
// flow answers USER_CANCELED. Only a test may mark a product bought (setBoughtForTest); queries then
// list it, unacknowledged until the app acknowledges it, and a purchase flow for it answers
// ITEM_ALREADY_OWNED. Answers come on the main thread, as Play's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    /** Product id to product type, for the products a test marked bought. */
    private static final Map<String, String> bought = new HashMap<>();
    /** Product id to whether its purchase was acknowledged. */
    private static final Map<String, Boolean> acknowledged = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    /** For tests only: marks a product bought (or not) for every client. */
    public static synchronized void setBoughtForTest(String productType, String productId, boolean isBought) {
        if (isBought) {
            bought.put(productId, productType);
            acknowledged.put(productId, false);
        } else {
            bought.remove(productId);
            acknowledged.remove(productId);
        }
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    private static String tokenOf(String productId) {
        return "token:" + productId;
    }

    /**
     * The context is ignored here; Play Billing's client uses it to bind to the Play Store's
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> listener.onBillingSetupFinished(result(OK)));
    }

    /**
     * Any product id asked for gets details made from its type, while Play Billing answers only
     * for products set up in the Play Console.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(result(OK), details));
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Map.Entry<String, String> entry : bought.entrySet()) {
                if (entry.getValue().equals(productType)) {
                    String productId = entry.getKey();
                    purchases.add(new Purchase(productId, tokenOf(productId), acknowledged.get(productId)));
                }
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(OK), purchases));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int responseCode = ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (String productId : bought.keySet()) {
                if (tokenOf(productId).equals(params.purchaseToken)) {
                    acknowledged.put(productId, true);
                    responseCode = OK;
                }
            }
        }
        int answer = responseCode;
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(answer)));
    }

    /**
     * No purchase screen is shown and a flow never succeeds: the listener gets USER_CANCELED, or
     * ITEM_ALREADY_OWNED for a bought product, with a null purchase list, while the call itself
     * returns OK.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        int responseCode;
        synchronized (BillingClient.class) {
            responseCode = bought.containsKey(productId) ? ITEM_ALREADY_OWNED : USER_CANCELED;
        }
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(responseCode), null));
        return result(OK);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * A null listener is accepted here, whereas Play Billing's build() throws when no
         * purchases-updated listener is set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
