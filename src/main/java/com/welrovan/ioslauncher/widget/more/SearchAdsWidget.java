package com.welrovan.ioslauncher.widget.more;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.smarttool.ioslauncher.R;

import app.common.AdsManager;
import app.miroza.SearchAdsCallback;

/**
 * Shows the install-banner loading layout until loadAd puts a native ad in its place. The load's
 * SearchAdsCallback clears loading and sets lastLoadTime.
 */
public class SearchAdsWidget extends RelativeLayout {
    public Handler handler = new Handler();

    public boolean loading = false;  // Track if ad is currently loading
    public long lastLoadTime = 0;  // Track the last ad load time


    public SearchAdsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.native_ads_install_banner_loading, this, true);
    }

    public final void loadAd() {
        loading = true;
        new AdLoader.Builder(getContext(), getContext().getString(R.string.admob_native))
                .forNativeAd(nativeAd -> AdsManager.showNativeAd(getContext(), this, nativeAd))
                .withAdListener(new SearchAdsCallback(this))
                .build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Same 60-second window as AdsWidget. With lastLoadTime at 0 it returns false.
     */
    public final boolean isRecentlyLoaded() {
        return (System.currentTimeMillis() - lastLoadTime) < 60000;  // 60 seconds
    }
}
