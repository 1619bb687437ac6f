/*
 * Created with a BillingDataSource, it answers a subscription query: it hands the purchases to
 * processPurchases and adds them to the shared list. Together with the in-app half, it also
 * decides when PurchaseUpdateTask runs. Created with an ActivityGoPremium, it serves only as the
 * screen's click listener, and its source stays null.
 */
package premium;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.welrovan.ioslauncher.activity.ActivityGoPremium;
import com.welrovan.ioslauncher.billing.BillingDataSource;
import com.welrovan.ioslauncher.view.PremiumView;

import g9.PurchaseUpdateTask;

import java.util.List;

/**
 * One class in two roles, chosen by the constructor: the answer to a BillingDataSource's query of
 * owned subscriptions, and the premium screen's click listener, which carries its activity.
 */
public final class PremiumCallbackImpl implements PurchasesResponseListener, PremiumView.PremiumClickListener {
    public final BillingDataSource source;
    public final Activity activity;

    public PremiumCallbackImpl(BillingDataSource source) {
        this.source = source;
        this.activity = null;
    }

    public PremiumCallbackImpl(ActivityGoPremium activity) {
        this.source = null;
        this.activity = activity;
    }

    /**
     * The subscription half of queryPurchases; CallbackDispatcher answers the in-app half. Whichever
     * answers second posts the owned state to the listeners.
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == 0) {
            // Reached only through the BillingDataSource constructor, since source is read here
            // without a null check.
            source.processPurchases(list);
            // Holding source.lock makes adding to the list, reading queryingInApp and setting
            // queryingSubs one step for all other code that takes the same lock.
            synchronized (source.lock) {
                source.purchases.addAll(list);
                // When the in-app flag is already set, this answer is the second one, so it posts
                // the update and records the time in lastRetryTime.
                if (source.queryingInApp) {
                    source.activity.runOnUiThread(new PurchaseUpdateTask(source, 1));
                    source.lastRetryTime = System.currentTimeMillis();
                }
                source.queryingSubs = true;
            }
        } else {
            // A failed query adds nothing and leaves queryingSubs unset.
            Log.e("BillingDataSource:BillingDataSource", "Problem getting purchases: " + billingResult.getDebugMessage());
        }
    }
}
