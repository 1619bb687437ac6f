/*
 * Holds one app's customization flags, keyed by component name and profile, either created fresh
 * or parsed from stored JSON.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records which parts of an app's look the user changed: its title, its icon or both.
 */
public class CustomizedApp {
    public String componentName;
    public long profileId;
    public boolean customTitle;
    public boolean customIcon;

    public CustomizedApp(String componentName, long profileId) {
        this.componentName = componentName;
        this.profileId = profileId;
    }

    /**
     * Maps the stored keys user, isChangeName and isChangeIcon onto the fields. Absent keys give
     * an empty name, profile 0 and false flags.
     */
    public CustomizedApp(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        componentName = jsonObject.optString("componentName");
        profileId = jsonObject.optLong("user");
        customTitle = jsonObject.optBoolean("isChangeName");
        customIcon = jsonObject.optBoolean("isChangeIcon");
    }
}
