/*
 * Static access to the passcode settings file. Each call opens the file by name, so reads see
 * values already applied.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The passcode settings, in the file that ChangePassCodeActivity writes the passcode to.
 */
public class PrefUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("PREF_SCREEN_RECORDER", Context.MODE_PRIVATE);
    }

    /**
     * Null when the key was never stored, which callers take as "no passcode".
     */
    public static String getString(String key, Context context) {
        return getPreferences(context).getString(key, null);
    }

    public static boolean getBoolean(Context context, String key) {
        // A key that was never written reads as false.
        return getPreferences(context).getBoolean(key, false);
    }

    public static void putBoolean(String key, Context context, boolean value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
