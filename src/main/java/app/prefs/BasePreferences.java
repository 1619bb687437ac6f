/*
 * Wraps one SharedPreferences file that the constructor opens by name, and keeps the context for
 * subclasses and callers.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A private preferences file opened by name.
 */
public class BasePreferences {
    public final Context context;
    public final SharedPreferences preferences;

    public BasePreferences(Context context, String name) {
        this.context = context;
        // MODE_PRIVATE makes the file readable only by this app. The same name always opens the
        // same file, whichever instance asks.
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
