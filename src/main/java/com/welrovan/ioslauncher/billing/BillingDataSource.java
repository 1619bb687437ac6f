/*
 * Connects to the Play Billing library once per process, loads details for one subscription and
 * one one-time product, and reports purchase state to registered PurchaseListener objects.
 * getInstance creates the single instance, and its constructor starts the connection.
 * onBillingSetupFinished then fires both product queries and queryPurchases, or schedules a
 * reconnect with growing delay. Product details arrive in onProductDetailsResponse and are kept in
 * productDetailsMap, which is read through getProductDetailsList under the instance monitor. New
 * purchases come through onPurchasesUpdated into processPurchases, which either acknowledges them
 * or notifies listeners on the UI thread.
 */
package com.welrovan.ioslauncher.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.LifecycleObserver;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.smarttool.ioslauncher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.launcher.dispatch.CallbackDispatcher;
import premium.AcknowledgeCallback;
import premium.PremiumCallbackImpl;

public class BillingDataSource implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, ProductDetailsResponseListener {
    private static final String TAG = "BillingDataSource:" + BillingDataSource.class.getSimpleName();
    /**
     * Volatile so that the double-checked lock in getInstance hands a fully built object to other
     * threads.
     */
    public static volatile BillingDataSource instance;
    public final Activity activity;
    /**
     * Keyed by product id, so the subscription and the one-time product each keep one entry; the
     * writes in onProductDetailsResponse and the copy in getProductDetailsList synchronize on this
     * instance.
     */
    public final HashMap<String, ProductDetails> productDetailsMap = new HashMap<>();
    public final BillingClient billingClient;
    public boolean queryingSubs, queryingInApp;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds for the next reconnect; scheduleRetry doubles it after each use and a
     * successful setup resets it to 1000.
     */
    public long retryDelay = 1000;
    public ArrayList<Purchase> purchases = new ArrayList<>();
    public Object lock = new Object();
    public long lastRetryTime = 0;
    /**
     * Receivers of purchase state; the shown code iterates this set only inside runOnUiThread
     * blocks.
     */
    public HashSet<PurchaseListener> listeners = new HashSet<>();

    /**
     * The activity builds the BillingClient and is later used for toasts and runOnUiThread; setup
     * results arrive afterwards through onBillingSetupFinished on this object.
     */
    public BillingDataSource(Activity activity) {
        new HashMap<>();
        this.activity = activity;

        synchronized (this) {
            productDetailsMap.clear();
        }

        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // This object is registered as the purchase listener here and as the connection state
        // listener on the next line.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(this);

    }

    /**
     * Only the first call's activity is used; later calls return the existing instance whatever
     * activity they pass.
     */
    public static BillingDataSource getInstance(Activity activity) {
        if (instance == null) {
            synchronized (BillingDataSource.class) {
                if (instance == null) {
                    instance = new BillingDataSource(activity);
                }
            }
        }
        return instance;
    }

    /**
     * Returns a snapshot copy, so callers can iterate while later responses keep adding entries.
     */
    public List<ProductDetails> getProductDetailsList() {
        synchronized (this) {
            return new ArrayList<>(productDetailsMap.values());
        }
    }

    /*
     * Reconnects with Play after a delay that doubles on every attempt,
     * capped at 15 minutes.
     */
    public final void scheduleRetry() {
        // Clearing every pending message on mainHandler keeps at most one reconnect queued, so
        // repeated failures do not stack attempts.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(() -> billingClient.startConnection(BillingDataSource.this), retryDelay);

        // Delays run 1000, 2000, 4000 ms and so on; after 512000 ms the doubled value 1024000
        // exceeds 900000, so every later retry waits 15 minutes.
        retryDelay = Math.min(retryDelay * 2 , 15 * 60 * 1000);
    }

    /*
     * Billing setup finished: on success query the premium products and the
     * existing purchases, otherwise retry the connection.
     */
    @Override
    public void onBillingSetupFinished(BillingResult result) {
        int responseCode = result.getResponseCode();

        // Response code 0 is BillingResponseCode.OK; any other code goes to scheduleRetry.
        if (responseCode == 0) {
            retryDelay = 1000;
            productDetailsMap.clear();

            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId("subs_premium").setProductType("subs").build();
            // Each product is queried on its own; both responses land in onProductDetailsResponse,
            // which merges them into the map by product id.
            billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder()
                    .setProductList(Collections.singletonList(product)).build(), this);

            product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId("premium_life_time").setProductType("inapp").build();
            billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder()
                    .setProductList(Collections.singletonList(product)).build(), this);
            queryPurchases();
        } else {
            scheduleRetry();
        }
    }

    /*
     * Receives the queried product details and stores them in productDetailsMap.
     */

    @Override
    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {

        int responseCode = result.getResponseCode();

        // Only the OK code is handled; other codes leave the map unchanged.
        switch (responseCode) {
            case 0:
                if (list.isEmpty()) {
                    Log.e(TAG, "onProductDetailsResponse: "
                            + "Found null or empty ProductStateLiveDataDetails. "
                            + "Check to see if the Products you requested are correctly "
                            + "published in the Google Play Console.");
                } else {
                    for (ProductDetails productDetails : list) {
                        synchronized (this) {
                            productDetailsMap.put(productDetails.getProductId(), productDetails);
                        }
                    }
                }
                break;
        }
    }

    /*
     * Receives purchase updates. Successful purchases are passed on to
     * processPurchases; cancel and developer errors are shown to the user.
     */

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Codes follow BillingResponseCode: 1 user canceled, 5 developer error, 0 OK, 7 item
        // already owned; any other code does nothing here.
        switch (result.getResponseCode()) {
            case 1:
                Toast.makeText(activity, R.string.purchase_canceled, Toast.LENGTH_LONG).show();
                break;
            case 5:
                Log.e("BillingDataSource:BillingDataSource", "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                Toast.makeText(activity, activity.getString(R.string.purchase_error), Toast.LENGTH_LONG).show();
                break;
            case 0:
                // A successful update can carry a null list, which is skipped.
                if (purchases != null) {
                    processPurchases(purchases);
                }
                break;
            case 7:
                // Item already owned: premium is unlocked
                activity.runOnUiThread(() -> {
                    if (listeners != null) {
                        for (PurchaseListener purchaseListener : listeners) {
                            purchaseListener.onPurchaseOwned();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Each purchase is handled separately: an unacknowledged one goes to acknowledgePurchase with
     * an AcknowledgeCallback holding this source and that purchase, while an acknowledged one
     * notifies listeners directly. With two acknowledged purchases, listeners get onPurchaseOwned
     * twice and two toasts appear.
     */
    public final void processPurchases(List<Purchase> purchaseList) {
        if (purchaseList != null) {
            Log.e(TAG, "processPurchaseList purchases:" + purchaseList.size());
            for (Purchase purchase: purchaseList) {
                if (!purchase.isAcknowledged()) {
                    String purchaseToken = purchase.getPurchaseToken();
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                    AcknowledgeCallback acknowledgeListener = new AcknowledgeCallback(this, purchase);
                    billingClient.acknowledgePurchase(params, acknowledgeListener);
                } else {
                    // Listener calls and the toast are posted to the UI thread, so they run there
                    // whichever thread delivers the billing callback.
                    activity.runOnUiThread(() -> {
                        if (listeners != null) {
                            for (PurchaseListener purchaseListener : listeners) {
                                purchaseListener.onPurchaseOwned();
                            }
                        }
                        Toast.makeText(activity, "Purchased successfully!", Toast.LENGTH_SHORT).show();

                    });
                }
            }
        }
    }

    /**
     * Resets both querying flags and empties the shared purchases list before issuing one query
     * per product type; each result goes to its own callback object, which is given this source.
     */
    public void queryPurchases() {
        queryingSubs = queryingInApp = false;
        purchases.clear();
        PremiumCallbackImpl listenerSubs = new PremiumCallbackImpl(this);
        String productType = "subs";
        billingClient.queryPurchasesAsync(productType, listenerSubs);

        CallbackDispatcher listenerInApp = new CallbackDispatcher(this);
        String productType1 = "inapp";
        billingClient.queryPurchasesAsync(productType1, listenerInApp);
    }

    /**
     * Callback contract for purchase state; in this class only onPurchaseOwned is called, and
     * always on the UI thread.
     */
    public interface PurchaseListener {
        void onPurchaseAcknowledged(String productId);
        void onPurchaseOwned();
        void onPurchaseNotOwned();
    }
}
