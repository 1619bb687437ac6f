package com.welrovan.ioslauncher.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEmojiEditTextHelper;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.lifecycle.LifecycleObserver;

import com.android.billingclient.api.Purchase;
import com.smarttool.ioslauncher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import inapp.InAppPurchasesCallback;
import premium.AcknowledgeCallback;
import premium.PremiumCallbackImpl;

import o6.h4_2;

import org.json.JSONObject;

import y2.d_2;
import y2.f_2;
import y2.h_2;
import y2.i_2;
import y2.j_2;
import y2.l_2;
import y2.q_2;
import y2.x_2;
import y2.y_2;
import y2.z_2;

import z.e_2;

public class BillingDataSource implements LifecycleObserver, l_2, f_2, j_2 {
    private static final String TAG = "BillingDataSource:" + BillingDataSource.class.getSimpleName();
    public static volatile BillingDataSource instance;
    public final Activity activity;
    public final HashMap<String, i_2> productDetailsMap = new HashMap<>();
    public final d_2 billingClient;
    public boolean queryingSubs, queryingInApp;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public long retryDelay = 1000;
    public ArrayList<Purchase> purchases = new ArrayList<>();
    public Object lock = new Object();
    public long lastRetryTime = 0;
    public HashSet<PurchaseListener> listeners = new HashSet<>();

    public BillingDataSource(Activity activity) {
        new HashMap<>();
        this.activity = activity;

        synchronized (this) {
            productDetailsMap.clear();
        }

        e_2 clientOptions = new e_2(1);
        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billingClient = new y2.e_2(clientOptions, activity, this, null);
        billingClient.c(this);

    }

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

    public List<i_2> getProductDetailsList() {
        synchronized (this) {
            return new ArrayList<>(productDetailsMap.values());
        }
    }

    /*
     * Reconnects with Play after a delay that doubles on every attempt,
     * capped at 15 minutes.
     */
    public final void scheduleRetry() {
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(() -> billingClient.c(BillingDataSource.this), retryDelay);

        retryDelay = Math.min(retryDelay * 2 , 15 * 60 * 1000);
    }

    /*
     * Billing setup finished: on success query the premium products and the
     * existing purchases, otherwise retry the connection.
     */
    @Override
    public void j(h_2 result) {
        int responseCode = result.a;

        if (responseCode == 0) {
            retryDelay = 1000;
            productDetailsMap.clear();

            y2.m_2.a_2 builder = new y2.m_2.a_2();
            y2.m_2.b_2.a_2 productBuilder = new y2.m_2.b_2.a_2();
            productBuilder.a = "subs_premium";
            productBuilder.b = "subs";
            ArrayList<y2.m_2.b_2> productList = new ArrayList<>(1);
            productList.add(productBuilder.a());
            builder.a(Collections.unmodifiableList(productList));
            y2.m_2 queryProductDetailsParams = new y2.m_2(builder);
            billingClient.b(queryProductDetailsParams, this);

            builder = new y2.m_2.a_2();
            productBuilder = new y2.m_2.b_2.a_2();
            productBuilder.a = "premium_life_time";
            productBuilder.b = "inapp";
            productList = new ArrayList<>(1);
            productList.add(productBuilder.a());
            builder.a(Collections.unmodifiableList(productList));
            queryProductDetailsParams = new y2.m_2(builder);
            billingClient.b(queryProductDetailsParams, this);
            queryPurchases();
        } else {
            scheduleRetry();
        }
    }

    /*
     * Receives the queried product details and stores them in productDetailsMap.
     */

    @Override
    public void k(h_2 result, List<i_2> list) {

        int responseCode = result.a;

        switch (responseCode) {
            case 0:
                if (list.isEmpty()) {
                    Log.e(TAG, "onProductDetailsResponse: "
                            + "Found null or empty ProductStateLiveDataDetails. "
                            + "Check to see if the Products you requested are correctly "
                            + "published in the Google Play Console.");
                } else {
                    for (i_2 productDetails : list) {
                        synchronized (this) {
                            productDetailsMap.put(productDetails.c, productDetails);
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
    public void l(h_2 result, List<Purchase> purchases) {
        switch (result.a) {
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
                if (purchases != null) {
                    processPurchases(purchases);
                }
                break;
            case 7:
                // Item already owned: premium is unlocked
                activity.runOnUiThread(() -> {
                    if (listeners != null) {
                        for (PurchaseListener purchaseListener : listeners) {
                            purchaseListener.onPurchaseSuccess();
                        }
                    }
                });
                break;
        }
    }

    public final void processPurchases(List<Purchase> purchaseList) {
        if (purchaseList != null) {
            Log.e(TAG, "processPurchaseList purchases:" + purchaseList.size());
            for (Purchase purchase: purchaseList) {
                if (!purchase.c.optBoolean("acknowledged", true)) {
                    d_2 client = billingClient;
                    JSONObject jo = purchase.c;
                    String purchaseToken = jo.optString("token", jo.optString("purchaseToken"));

                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    y2.a_2 params = new y2.a_2();
                    params.a = purchaseToken;
                    AcknowledgeCallback acknowledgeListener = new AcknowledgeCallback(this, purchase);
                    y2.e_2 eClient = (y2.e_2) client;
                    AppCompatEmojiEditTextHelper logger;
                    int responseCode;
                    h_2 purchaseResult;
                    if (!eClient.d()) {
                        logger = eClient.f;
                        responseCode = 2;
                        purchaseResult = q_2.j;
                    } else if (TextUtils.isEmpty(params.a)) {
                        o6.t_2.e("BillingClient", "Please provide a valid purchase token.");
                        logger = eClient.f;
                        responseCode = 26;
                        purchaseResult = q_2.g;
                    } else {
                        if (eClient.l) {
                            if (eClient.i(new x_2(eClient, params, acknowledgeListener),
                                    30000L, new z_2(eClient, acknowledgeListener), eClient.e()) == null) {
                                h_2 timeoutResult = eClient.g();
                                eClient.f.K(CustomTabsCallback.c(25, 3, timeoutResult));
                                acknowledgeListener.e(timeoutResult);
                            }
                            continue;
                        }
                        logger = eClient.f;
                        responseCode = 27;
                        purchaseResult = q_2.b;
                    }
                    logger.K(CustomTabsCallback.c(responseCode, 3, purchaseResult));
                    acknowledgeListener.e(purchaseResult);
                } else {
                    activity.runOnUiThread(() -> {
                        if (listeners != null) {
                            for (PurchaseListener purchaseListener : listeners) {
                                purchaseListener.onPurchaseSuccess();
                            }
                        }
                        Toast.makeText(activity, "Purchased successfully!", Toast.LENGTH_SHORT).show();

                    });
                }
            }
        }
    }

    public void queryPurchases() {
        queryingSubs = queryingInApp = false;
        purchases.clear();
        d_2 client = billingClient;
        PremiumCallbackImpl listenerSubs = new PremiumCallbackImpl(this);
        String productType = "subs";
        y2.e_2 eClient2 = (y2.e_2) client;
        AppCompatEmojiEditTextHelper logger;
        h_2 result;
        if (!eClient2.d()) {
            logger = eClient2.f;
            result = q_2.j;
            logger.K(CustomTabsCallback.c(2, 9, result));
            o6.h_2 emptyPurchases = h4_2.k;
            listenerSubs.e(result, o6.b_2.n);
        }
        else if (!TextUtils.isEmpty(productType)) {
            if (eClient2.i(new x_2(eClient2, productType,
                    listenerSubs), 30000L,
                    new y_2(eClient2, listenerSubs),
                    eClient2.e()) == null) {
                result = eClient2.g();
                logger = eClient2.f;
                logger.K(CustomTabsCallback.c(25, 9, result));
                o6.h_2 emptyPurchases = h4_2.k;
                listenerSubs.e(result, o6.b_2.n);
            }
        } else {
            o6.t_2.e("BillingClient", "Please provide a valid product type.");
            logger = eClient2.f;
            result = q_2.e;
            logger.K(CustomTabsCallback.c(50, 9, result));
            o6.h_2 emptyPurchases = h4_2.k;
            listenerSubs.e(result, o6.b_2.n);
        }

        d_2 client1 = billingClient;
        InAppPurchasesCallback listenerInApp = new InAppPurchasesCallback(this);
        String productType1 = "inapp";
        y2.e_2 eClient3 = (y2.e_2) client1;
        AppCompatEmojiEditTextHelper logger1;
        h_2 result1;
        int responseCode1;
        if (!eClient3.d()) {
            logger1 = eClient3.f;
            result1 = q_2.j;
            responseCode1 = 2;
        } else if (!TextUtils.isEmpty(productType1)) {
            if (eClient3.i(new x_2(eClient3, productType1, listenerInApp), 30000L,
                    new y_2(eClient3, listenerInApp), eClient3.e()) != null) {
                return;
            }
            result1 = eClient3.g();
            logger1 = eClient3.f;
            responseCode1 = 25;
        } else {
            o6.t_2.e("BillingClient", "Please provide a valid product type.");
            logger1 = eClient3.f;
            result1 = q_2.e;
            responseCode1 = 50;
        }
        logger1.K(CustomTabsCallback.c(responseCode1, 9, result1));
        o6.h_2 emptyPurchases = h4_2.k;
        listenerInApp.e(result1, o6.b_2.n);
    }

    public interface PurchaseListener {
        void onPurchaseError(String errorMessage);
        void onPurchaseSuccess();
        void onPurchaseCanceled();
    }
}
