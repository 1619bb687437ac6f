package com.welrovan.ioslauncher.widget.more;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.smarttool.ioslauncher.R;

/**
 * Only inflates the install-banner loading layout; this class never changes loading or
 * lastLoadTime.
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

    /**
     * Same 60-second window as AdsWidget. With lastLoadTime at 0 it returns false.
     */
    public final boolean isRecentlyLoaded() {
        return (System.currentTimeMillis() - lastLoadTime) < 60000;  // 60 seconds
    }
}
