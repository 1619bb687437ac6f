package app.launcher.dispatch;

import android.app.Activity;
import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.welrovan.ioslauncher.billing.BillingDataSource;
import com.welrovan.ioslauncher.widget.more.AdsWidget;
import com.welrovan.ioslauncher.widget.weather.WeatherHelper;
import com.smarttool.ioslauncher.R;

import g9.PurchaseUpdateTask;

import java.util.List;
import java.util.Objects;

import k1.Releasable;

import n.AdLoadCallback;

import n5.NativeAdData;

import app.common.AdsManager;

import o1.Session;

import o4.PrefUtils;

import p0.ContentInfoCompat;
import p0.ViewCompat;

import u4.Scheduler;

import u6.ConfigTaskProvider;
import u6.ResultListener;
import u6.Task;
import u6.Tasks;

import v4.Loader;
import v4.Refresher;

import w4.TaskHolder;

import y2.AppLockUtils;
import y2.BillingResult;

/**
 * One instance wraps one target, and the constructor's type code says which kind it is. Each
 * callback method casts the target to the kind it expects, so calling it on an instance built for
 * another kind throws ClassCastException.
 */
public final class CallbackDispatcher
        implements Dispatchable,
        AdLoadCallback,
        TaskHolder.Work,
        ConfigTaskProvider,
        AppLockUtils,
        NativeAdData.OnNativeAdLoadedListener,
        ResultListener {

    // Selects which of the wrapped callbacks this instance stands for.
    public final int type;
    public final Object target;

    public CallbackDispatcher(View v) {
        this.type = 0;
        this.target = v;
    }

    public CallbackDispatcher(Activity activity) {
        this.type = 10;
        this.target = activity;
    }

    public CallbackDispatcher(Loader loader) {
        this.type = 3;
        this.target = loader;
    }

    public CallbackDispatcher(Refresher refresher) {
        this.type = 4;
        this.target = refresher;
    }

    public CallbackDispatcher(Scheduler scheduler) {
        this.type = 5;
        this.target = scheduler;
    }

    public CallbackDispatcher(com.google.firebase.remoteconfig.internal.b_2.a_2 callback) {
        this.type = 7;
        this.target = callback;
    }

    public CallbackDispatcher(BillingDataSource billingDataSource) {
        this.type = 8;
        this.target = billingDataSource;
    }

    public CallbackDispatcher(AdsWidget adsWidget) {
        this.type = 9;
        this.target = adsWidget;
    }

    @Override
    public Object dispatch(Object obj) {
        switch (this.type) {
            case 1:
                Session session = (Session) obj;
                session.putString((String) this.target);
                return null;

            default:
                ((Releasable) this.target).release();
                return null;
        }
    }

    public boolean commitContent(InputContentWrapper info, int flags, Bundle opts) {
        View view = (View) this.target;
        int sdk = Build.VERSION.SDK_INT;
        boolean handled = false;
        // Flag 1 asks for read permission on the content URI before it is handed on.
        if (sdk >= 25 && (flags & 1) != 0) {
            try {
                info.api25Impl.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // When the permission request fails, the content is never passed to the view and
                // false is returned.
                return handled;
            }
            InputContentInfo contentInfo = (InputContentInfo) info.api25Impl.unwrap();
            // The caller's Bundle is copied rather than changed, so adding the content-info extra
            // never touches it.
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
        }
        ClipData clipData = new ClipData(info.api25Impl.getClipDescription(), new ClipData.Item(info.api25Impl.getContentUri()));
        ContentInfoCompat.Builder builder;
        if (sdk >= 31) {
            builder = new ContentInfoCompat.BuilderCompat31(clipData, 2);
        } else {
            builder = new ContentInfoCompat.BuilderCompat29(clipData, 2);
        }
        builder.setLinkUri(info.api25Impl.getLinkUri());
        builder.setExtras(opts);
        // performReceiveContent returns whatever content was not consumed, so null means the view
        // took all of it.
        if (ViewCompat.performReceiveContent(view, builder.build()) == null) {
            handled = true;
        }
        return handled;
    }

    @Override
    public void loadNativeAd(NativeAdData b) {
        AdsWidget widget = (AdsWidget) this.target;
        int i = AdsWidget.DEFAULT_FLAGS;
        // This sits outside the try, so a null target throws to the caller instead of being
        // printed.
        Objects.requireNonNull(widget);

        try {
            LayoutInflater inflater = (LayoutInflater) widget.getContext()
                    .getSystemService("layout_inflater");
            NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.native_ads_am_card, null);

            AdsManager.populateNativeAdView(b, adView);

            // Old views are removed first so the widget holds only the new ad. loading and
            // lastLoadTime change only after a successful inflate and populate. On an exception
            // both keep their old values.
            widget.removeAllViews();
            widget.addView(adView);
            widget.loading = false;
            widget.lastLoadTime = System.currentTimeMillis();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Task buildConfigTask(Object configRequest) {
        com.google.firebase.remoteconfig.internal.b_2.a_2 callback =
                (com.google.firebase.remoteconfig.internal.b_2.a_2) this.target;
        int[] values = com.google.firebase.remoteconfig.internal.b_2.j_3;
        // The returned task is already complete, with the wrapped callback as its result.
        return Tasks.forResult(callback);
    }

    @Override
    public Object run() {
        switch (this.type) {
            case 3:
                return ((Loader) this.target).load();

            case 4:
                return ((Refresher) this.target).refresh();

            // Any type other than 3 or 4 is handled as a Scheduler. An empty pending list
            // schedules nothing.
            default:
                Scheduler scheduler = (Scheduler) this.target;
                for (PrefUtils item : scheduler.source.pending()) {
                    scheduler.dispatcher.schedule(item, 1);
                }
                return null;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        BillingDataSource source = (BillingDataSource) this.target;
        Objects.requireNonNull(source);
        // Only response code 0 is processed. Any other code is logged and the list is dropped.
        if (billingResult.responseCode == 0) {
            source.processPurchases(list);
            // The purchase list and flags change under source.lock. The posted UI task runs later,
            // on the activity's UI thread.
            synchronized (source.lock) {
                source.purchases.addAll(list);
                if (source.queryingSubs) {
                    source.activity.runOnUiThread(new PurchaseUpdateTask(source, 1));
                    source.lastRetryTime = System.currentTimeMillis();
                }
                // This is set after every successful update, whether or not queryingSubs is set.
                source.queryingInApp = true;
            }
        } else {
            Log.e("BillingDataSource:" + "BillingDataSource",
                    "Problem getting purchases: " + billingResult.debugMessage);
        }
    }

    @Override
    public void showWeather(Task locationTask) {
        WeatherHelper.handleLocationResult((Activity) this.target, locationTask);
    }
}
