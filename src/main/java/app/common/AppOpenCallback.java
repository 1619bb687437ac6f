/*
 * Full-screen callback for app-open ads that writes directly into its AppOpenManager's public
 * fields. After the ad is dismissed or fails to show, it drops the held ad, clears the showing
 * flag and fetches a new ad for the manager's current activity. When the ad is shown, it does
 * nothing.
 */
package app.common;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.welrovan.ioslauncher.util.AppOpenManager;

public class AppOpenCallback extends FullScreenContentCallback {
    public final AppOpenManager appOpenManager;

    public AppOpenCallback(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AppOpenManager manager = appOpenManager;
        manager.appOpenAd = null;
        manager.isShowingAd = false;
        // The fetch uses whatever activity the manager has recorded at the moment the ad closes.
        manager.fetchAd(manager.currentActivity);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        AppOpenManager manager = appOpenManager;
        manager.appOpenAd = null;
        manager.isShowingAd = false;
        manager.fetchAd(manager.currentActivity);
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
