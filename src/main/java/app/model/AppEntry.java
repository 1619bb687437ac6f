/*
 * Holds one app row for the lock lists, built empty and filled by its caller or parsed from a
 * stored JSON string. getPackageName prefers the package of the intent's component and falls back
 * to the stored name.
 */
package app.model;

import android.content.Intent;
import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An app row of the lock lists. Locks are kept per package and profile, so the stored component
 * name is the package name.
 */
public class AppEntry {
    public String componentName;
    public long profileId;
    public CharSequence title;
    public Intent intent;
    public Bitmap icon;
    public boolean locked;

    public AppEntry() {
    }

    /**
     * Reads only componentName and user. A missing key gives an empty string or 0, and malformed
     * JSON throws JSONException.
     */
    public AppEntry(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        componentName = jsonObject.optString("componentName");
        profileId = jsonObject.optLong("user");
    }

    public String getPackageName() {
        if (intent != null && intent.getComponent() != null) {
            return intent.getComponent().getPackageName();
        }
        return componentName;
    }

    public String getComponentName() {
        return getPackageName();
    }
}
