/*
 * Builds a screen with white system bars holding a PremiumView, whose prices come from the shared
 * BillingDataSource, and hands its purchase click to a PremiumCallbackImpl. A purchase listener is
 * registered on that source in onCreate and removed in onDestroy. Each callback turns ads on or
 * off through AdsManager, and turning them off also closes the screen.
 */
package com.welrovan.ioslauncher.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.common.AdsManager;

import com.welrovan.ioslauncher.billing.BillingDataSource;
import com.welrovan.ioslauncher.view.PremiumView;

import androidx.appcompat.app.AppCompatActivity;

import premium.PremiumCallbackImpl;

/**
 * Paywall screen. It listens to the shared BillingDataSource while alive and closes itself once a
 * purchase is acknowledged or owned.
 */
public class ActivityGoPremium extends AppCompatActivity {

    public static final int initialFlag = 0;

    public BillingDataSource billingDataSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // API 23 and later get dark status bar icons, and API 26 and later dark navigation bar
        // icons, so they stay visible on the white bars set below. Older versions keep
        // initialFlag, which is 0.
        int flags = initialFlag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(flags);
        window.setNavigationBarColor(Color.WHITE);
        window.setStatusBarColor(Color.WHITE);

        PremiumView premiumView = new PremiumView(this);

        setContentView(premiumView);

        billingDataSource = BillingDataSource.getInstance(ActivityGoPremium.this);
        // The shared source keeps this listener until onDestroy removes it. Without the removal,
        // the finished activity would stay reachable from that source.
        billingDataSource.listeners.add(billingListener);

        premiumView.setPrice(billingDataSource.getProductDetailsList());
        premiumView.setPremiumOnClick(new PremiumCallbackImpl(ActivityGoPremium.this));
    }

    /**
     * Not owned leaves ads on and the screen open. Owned or acknowledged turns ads off and closes
     * the screen.
     */
    public BillingDataSource.PurchaseListener billingListener = new BillingDataSource.PurchaseListener() {
        @Override
        public void onPurchaseNotOwned() {

            updateAdsState(ActivityGoPremium.this, true);
        }

        @Override
        public void onPurchaseAcknowledged(String productId) {
            Log.e("BillingDataSource", "ActivityGoPremium acknowledgedPurchase productId:" + productId + " showads :" + false);
            updateAdsState(ActivityGoPremium.this, false);

        }

        @Override
        public void onPurchaseOwned() {

            updateAdsState(ActivityGoPremium.this, false);
        }

    };

    /**
     * The flag goes to AdsManager first. The activity is finished only when ads are turned off.
     */
    public static void updateAdsState(ActivityGoPremium activity, boolean adsEnable) {
        AdsManager.setAdsEnabled(activity, adsEnable);
        if (!adsEnable) {
            activity.finish();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        billingDataSource.listeners.remove(billingListener);
    }
}
