/*
 * Typed accessors for launcher settings over a BasePreferences store named "app". Most keys are
 * literal strings, but the first-start and folder-radius keys come from string resources.
 */
package app.common;

import android.content.Context;
import android.os.Build;

import app.prefs.BasePreferences;

import com.welrovan.ioslauncher.MyApplication;
import com.smarttool.ioslauncher.R;

public class AppPreferences extends BasePreferences {

    public AppPreferences(Context context) {
        super(context, "app");
    }

    public static AppPreferences getInstance(Context context) {
        // With a null context, the application instance is used instead. Each call builds a new
        // wrapper, with no caching.
        return context == null ? new AppPreferences(MyApplication.instance) : new AppPreferences(context);
    }

    public boolean isHideNavigationBar() {
        return getBoolean("hideNavigationBar", false);
    }

    public boolean isDarkMode() { return getBoolean("isDarkMode", false); }

    public boolean isFirstStart() {  return getPreferences().getBoolean(context.getString(R.string.pref_key__first_start), true); }

    /**
     * Defaults to 13.5 when no radius has been saved.
     */
    public float getFolderRadius() { return getPreferences().getFloat(context.getString(R.string.pref_key__folder_radius), 13.5f); }

    /**
     * Defaults to true on API 24 and later, and to false below that.
     */
    public boolean isShowClockAnimate() {return getBoolean("showClockAnimate", Build.VERSION.SDK_INT >= 24);}

    public boolean isShowLibraryApp() {return getBoolean("showLibraryApp", true);}
}
