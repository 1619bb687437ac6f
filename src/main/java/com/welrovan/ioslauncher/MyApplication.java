package com.welrovan.ioslauncher;

import android.content.Context;
import android.os.RemoteException;

import app.application.MainApplication;
import app.common.AdsManager;

import com.google.android.gms.ads.internal.client.c_2;
import com.welrovan.ioslauncher.util.AppOpenManager;

import g5.l2_2;
import g5.m2_2;
import g5.p_2;

import app.ads.hw;
import app.ads.m30;
import app.ads.sn;
import app.ads.so;
import app.ads.t30;

import java.util.ArrayList;
import java.util.List;

import z4.n_2;

public class MyApplication extends MainApplication {

    public AppOpenManager appOpenManager;

    public static MyApplication instance, currentApp;

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = MyApplication.this.getApplicationContext();

        // Mobile Ads initialization, skipped when it already started or finished
        c_2 settingManager = c_2.a();
        initialization:
        {
            // The flag is tested and set under the same lock, so only the first caller gets past
            // here. Later calls go straight to the test-device setup below.
            synchronized (settingManager.a) {
                if (settingManager.c || settingManager.d) {
                    break initialization;
                }
                settingManager.c = true;
            }
            if (context == null) {
                throw new IllegalArgumentException("Context cannot be null.");
            }
            synchronized (settingManager.e) {
                // A RemoteException from these calls is only logged. The steps after the try still
                // run.
                try {
                    settingManager.d(context);
                    settingManager.f.R1(new m2_2(settingManager));
                    settingManager.f.C1(new hw());
                } catch (RemoteException exception) {
                    t30.h("MobileAdsSettingManager initialization failed", exception);
                }
                sn.c(context);
                // Both executor branches also need the p8 setting. When neither applies, the work
                // runs inline and onCreate waits for it.
                if ((Boolean) so.a.i() && (Boolean) p_2.d.c.a(sn.p8)) {
                    t30.b("Initializing on bg thread");
                    m30.a.execute(new l2_2(settingManager, context, null, 0));
                } else if ((Boolean) so.b.i() && (Boolean) p_2.d.c.a(sn.p8)) {
                    m30.b.execute(new l2_2(settingManager, context, null, 1));
                } else {
                    t30.b("Initializing on calling thread");
                    settingManager.c(context);
                }
            }
        }

        // The ids are copied into a fresh list, so a null AdsManager.testDeviceIds gives an empty
        // list rather than null.
        List<String> testDeviceList = new ArrayList<>();
        List<String> testDeviceIds = AdsManager.testDeviceIds;
        if (testDeviceIds != null) {
            testDeviceList.addAll(testDeviceIds);
        }
        n_2 configuration = new n_2(-1, -1, null, testDeviceList);
        c_2 configurationManager = c_2.a();
        // Written under lock e, the same lock the initialization block holds.
        synchronized (configurationManager.e) {
            configurationManager.g = configuration;
        }

        appOpenManager = new AppOpenManager(this);
        // The static references are set last. Anything reading them from the calls above still
        // sees their earlier value, which is null on first start.
        currentApp = this;
        instance = this;
    }

}
