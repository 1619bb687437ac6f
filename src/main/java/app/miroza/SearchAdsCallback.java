/*
 * Clears the widget's loading flag when an ad load ends either way and records the load time only
 * on success; opened and closed events do nothing.
 */
package app.miroza;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.welrovan.ioslauncher.widget.more.SearchAdsWidget;

public class SearchAdsCallback extends AdListener {
    public final SearchAdsWidget widget;
    public SearchAdsCallback(SearchAdsWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        widget.loading = false;
    }

    @Override
    public void onAdLoaded() {
        widget.loading = false;
        widget.lastLoadTime = System.currentTimeMillis();
    }

    @Override
    public void onAdClosed() {
    }
}
