/*
 * A RelativeLayout that shows a loading layout and requests an AdMob native ad when built and
 * again whenever an EventBus string event equals loadEventName. The loading flag and lastLoadTime
 * throttle requests: none starts while one is in flight or within 60 seconds of the last
 * successful load. The loaded ad is handed to a CallbackDispatcher holding this view, and the view
 * listens on EventBus only while attached to a window.
 */
package com.welrovan.ioslauncher.widget.more;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.smarttool.ioslauncher.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.launcher.dispatch.CallbackDispatcher;

public class AdsWidget extends RelativeLayout {
    public static final int DEFAULT_STATE = 0;
    public String loadEventName = "load_event_ads";
    public Handler handler = new Handler();
    public boolean eventsEnabled = true;

    public boolean loading = false;  // Track if ad is currently loading
    public long lastLoadTime = 0;  // Track the last ad load time

    public AdsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Called from the constructors and from the delayed post in scheduleReload; both gates are
     * checked again here, so a queued reload can still be skipped.
     */
    public final void loadAd() {
       if (loading || isRecentlyLoaded()) {
           return;  // Prevent multiple simultaneous ad requests or reloading too soon
       }
       try {
           loading = true;
           AdLoader.Builder builder =
                   new AdLoader.Builder(
                           getContext(),
                           getContext().getResources().getString(R.string.admob_native));
           // The delivered native ad goes to a CallbackDispatcher built with this widget.
           builder.forNativeAd(new CallbackDispatcher(this));

           VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
           builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

           builder.withAdListener(new AdListener() {

               @Override
               public void onAdClicked() {
                   // Do nothing
               }

               @Override
               public void onAdFailedToLoad(LoadAdError adError) {
                   // Failure clears loading but leaves lastLoadTime unchanged, so a new request is
                   // allowed at once.
                   loading = false;
               }

               @Override
               public void onAdLoaded() {
                   loading = false;
                   lastLoadTime = System.currentTimeMillis();  // Update the last load time
               }

               @Override
               public void onAdClosed() {
                   // Do nothing
               }
           });

           AdLoader adLoader = builder.build();

           AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
           adLoader.loadAd(adRequest);
       } catch (Exception e) {
           e.printStackTrace();
       }

    }

    public AdsWidget(Context context) {
        super(context);
        initView();
    }

    /**
     * lastLoadTime starts at 0, so the difference equals the current epoch time and the first load
     * is allowed; after a load at time t, t+30000 gives true and t+60000 gives false.
     */
    public final boolean isRecentlyLoaded() {
        return (System.currentTimeMillis() - lastLoadTime) < 60000;  // 60 seconds
    }

    public final void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.native_ads_loading, this, true);

        setBackgroundColor(Color.WHITE);
        // Running from both constructors means every new widget starts a request immediately.
        loadAd();
    }

    public void scheduleReload() {
        if (loading || isRecentlyLoaded()) {
            return;  // Avoid unnecessary reloads
        }
        // Removing pending posts collapses a burst of events within 500 ms into one loadAd call.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::loadAd, 500);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The same flag guards registration and unregistration, so both happen for a view or
        // neither does.
        if (eventsEnabled)
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (eventsEnabled)
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String key) {
        // Runs on the main thread; any other string posted on the default bus is ignored.
        if (key != null && key.equals(loadEventName)) {
            scheduleReload();
        }
    }
}
