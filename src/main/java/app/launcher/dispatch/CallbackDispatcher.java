/*
 * Routes two asynchronous callbacks, a Play Billing purchases query result and a loaded native ad,
 * to whichever object the chosen constructor stored in target. Each callback casts target to the
 * type it expects. On a loaded ad, it inflates a card, fills it, swaps it into the widget and
 * records the load time. On a successful purchases query, it processes the purchases and appends
 * them under the source's lock, posting an update task to the UI thread when queryingSubs is set.
 */
package app.launcher.dispatch;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.welrovan.ioslauncher.billing.BillingDataSource;
import com.welrovan.ioslauncher.widget.more.AdsWidget;
import com.smarttool.ioslauncher.R;

import g9.PurchaseUpdateTask;

import java.util.List;
import java.util.Objects;

import app.common.AdsManager;

public final class CallbackDispatcher
        implements PurchasesResponseListener,
        NativeAd.OnNativeAdLoadedListener {

    // Selects which of the wrapped callbacks this instance stands for.
    public final int type;
    /**
     * Holds either a BillingDataSource or an AdsWidget, set once together with type.
     */
    public final Object target;

    public CallbackDispatcher(BillingDataSource billingDataSource) {
        this.type = 8;
        this.target = billingDataSource;
    }

    public CallbackDispatcher(AdsWidget adsWidget) {
        this.type = 9;
        this.target = adsWidget;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // Only valid on an instance built with the AdsWidget constructor; otherwise the cast
        // throws.
        AdsWidget widget = (AdsWidget) this.target;
        Objects.requireNonNull(widget);

        try {
            LayoutInflater inflater = (LayoutInflater) widget.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.native_ads_am_card, null);

            AdsManager.populateNativeAdView(nativeAd, adView);

            // Clears any earlier ad so that only the new card remains.
            widget.removeAllViews();
            widget.addView(adView);
            widget.loading = false;
            widget.lastLoadTime = System.currentTimeMillis();

        } catch (Exception e) {
            // On any failure, loading and lastLoadTime keep their previous values.
            e.printStackTrace();
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        BillingDataSource source = (BillingDataSource) this.target;
        Objects.requireNonNull(source);
        // Zero is the billing library's OK response code.
        if (billingResult.getResponseCode() == 0) {
            source.processPurchases(list);
            // The list append and the flag updates happen together while the source's lock is
            // held.
            synchronized (source.lock) {
                source.purchases.addAll(list);
                if (source.queryingSubs) {
                    source.activity.runOnUiThread(new PurchaseUpdateTask(source, 1));
                    source.lastRetryTime = System.currentTimeMillis();
                }
                source.queryingInApp = true;
            }
        } else {
            // Failures only log; purchases and flags stay unchanged.
            Log.e("BillingDataSource:" + "BillingDataSource",
                    "Problem getting purchases: " + billingResult.getDebugMessage());
        }
    }
}
