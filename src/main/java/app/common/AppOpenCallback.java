package app.common;

import com.welrovan.ioslauncher.util.AppOpenManager;

/**
 * Dismissal and show failure both clear the stored ad and the showing flag, then fetch a new ad
 * for the current activity.
 */
public class AppOpenCallback extends z4.h_2 {
    public final AppOpenManager appOpenManager;

    public AppOpenCallback(AppOpenManager appOpenManager) {
        super(0);
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void a() {
        AppOpenManager manager = appOpenManager;
        manager.appOpenAd = null;
        manager.isShowingAd = false;
        manager.fetchAd(manager.currentActivity);
    }

    @Override
    public void b(z4.a_2 adError) {
        String message = (String) adError.l;
        AppOpenManager manager = appOpenManager;
        manager.appOpenAd = null;
        manager.isShowingAd = false;
        manager.fetchAd(manager.currentActivity);
    }

    @Override
    public void c() {
    }
}
