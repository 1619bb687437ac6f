package app.miroza;

import com.welrovan.ioslauncher.widget.more.SearchAdsWidget;

import app.ads.AdError;
import app.ads.AdListenerBase;

/**
 * Clears the widget's loading flag when a load ends; only success updates lastLoadTime, so a
 * failure keeps the previous time.
 */
public class SearchAdsCallback extends AdListenerBase {
    public final SearchAdsWidget widget;
    public SearchAdsCallback(SearchAdsWidget _widget) {
        widget = _widget;
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdFailedToLoad(AdError adError) {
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
