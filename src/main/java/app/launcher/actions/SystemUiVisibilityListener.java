/*
 * A listener on HomeActivity's root view that reapplies the immersive flags.
 */
package app.launcher.actions;

import android.view.View;

import com.welrovan.ioslauncher.activity.HomeActivity;

import app.common.AppPreferences;

/**
 * Hides the navigation bar again whenever the system shows it, while the hide-navigation-bar
 * setting is on.
 */
public class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    /**
     * IMMERSIVE_STICKY lets a swipe show the bar for a while without clearing these flags, and the
     * LAYOUT flags keep the content laid out as if the bar were hidden.
     */
    public static final int HIDDEN_NAVIGATION = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public final HomeActivity activity;
    public final View rootView;

    public SystemUiVisibilityListener(HomeActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Only a visibility without HIDE_NAVIGATION triggers the reset. The callback that follows
        // it has the flag set and does nothing, so this does not loop.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0
                && AppPreferences.getInstance(activity).isHideNavigationBar()) {
            rootView.setSystemUiVisibility(HIDDEN_NAVIGATION);
        }
    }
}
