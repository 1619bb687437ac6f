/*
 * Starts the Mobile Ads SDK when the process starts and registers the test device IDs held in
 * AdsManager. It then creates the app-open ad manager and publishes this object through two static
 * fields for code that needs the application.
 */
package com.welrovan.ioslauncher;

import android.content.Context;

import app.application.MainApplication;
import app.common.AdsManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.welrovan.ioslauncher.util.AppOpenManager;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends MainApplication {

    public AppOpenManager appOpenManager;

    public static MyApplication instance, currentApp;

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = MyApplication.this.getApplicationContext();

        MobileAds.initialize(context);

        List<String> testDeviceList = new ArrayList<>();
        List<String> testDeviceIds = AdsManager.testDeviceIds;
        // A null list from AdsManager registers no test devices instead of failing.
        if (testDeviceIds != null) {
            testDeviceList.addAll(testDeviceIds);
        }
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceList).build());

        appOpenManager = new AppOpenManager(this);
        // Both static fields point to the same object and are set only after the ad setup above
        // has run.
        currentApp = this;
        instance = this;
    }

}
