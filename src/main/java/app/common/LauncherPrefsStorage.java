/*
 * Saves to shared preferences the list of locked apps and the apps whose name or icon has been
 * customized, and loads both back. Each list is stored as a JSON array whose elements are JSON
 * objects already turned into strings. Loading parses each string through the model's string
 * constructor and keys the result by componentName_profileId from buildKey. Saving uses commit, so
 * the write finishes before the method returns.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.model.AppEntry;
import app.model.CustomizedApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherPrefsStorage {
    /**
     * Replaces the whole stored list with appsList. An empty list stores "[]".
     */
    public static void saveLockedApps(Context context, ArrayList<AppEntry> appsList) {
        JSONArray jsonArray = new JSONArray();

        for (AppEntry app : appsList) {
            JSONObject jsonObject = new JSONObject();
            try {
                // If a put fails, the object is still added as it stands, possibly empty.
                // loadLockedApps skips such an entry because its componentName is empty.
                jsonObject.put("componentName", app.getComponentName());
                jsonObject.put("user", app.profileId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each element is the object's string, not the object, which is why the loaders read
            // elements with getString.
            jsonArray.put(jsonObject.toString());
        }

        SharedPreferences.Editor sharedPreferencesEditor = context.getSharedPreferences("lock_apps_list", Context.MODE_PRIVATE).edit();
        sharedPreferencesEditor.putString("lock_apps_list", jsonArray.toString());
        sharedPreferencesEditor.commit();
    }

    /**
     * Only the map's values are saved. Their keys are rebuilt from componentName and profileId
     * when the data is loaded.
     */
    public static void saveChangeNameIcon(Context context, HashMap<String, CustomizedApp> apps) {
        JSONArray jsonArray = new JSONArray();

        for (CustomizedApp app : apps.values()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("componentName", app.componentName);
                jsonObject.put("user", app.profileId);
                jsonObject.put("isChangeName", app.customTitle);
                jsonObject.put("isChangeIcon", app.customIcon);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonArray.put(jsonObject.toString());
        }

        SharedPreferences.Editor sharedPreferencesEditor = context.getSharedPreferences("change_name_icon", Context.MODE_PRIVATE).edit();
        sharedPreferencesEditor.putString("change_name_icon_list", jsonArray.toString());
        sharedPreferencesEditor.commit();
    }

    public static HashSet<String> loadLockedApps(Context context) {
        // Returns an empty set when nothing has been saved. Entries are stored in the
        // "lock_apps_list" file under a key with the same name.
        String listStringAsJson = context.getSharedPreferences("lock_apps_list", Context.MODE_PRIVATE).getString("lock_apps_list", null);

        HashSet<String> result = new HashSet<>();
        if (listStringAsJson != null) {
            try {
                JSONArray jsonArray = new JSONArray(listStringAsJson);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    AppEntry appEntry = new AppEntry(jsonArray.getString(i));
                    // Entries with an empty component name are dropped.
                    if (!TextUtils.isEmpty(appEntry.componentName))
                        result.add(buildKey(appEntry.componentName, appEntry.profileId));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static HashMap<String, CustomizedApp> loadChangeNameIcon(Context context) {
        // Reads the "change_name_icon" file under the "change_name_icon_list" key. When two
        // entries give the same key, the later one replaces the earlier.
        String listStringAsJson = context.getSharedPreferences("change_name_icon", Context.MODE_PRIVATE).getString("change_name_icon_list", null);
        HashMap<String, CustomizedApp> result = new HashMap<>();
        if (listStringAsJson != null) {
            try {
                JSONArray jsonArray = new JSONArray(listStringAsJson);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    CustomizedApp customizedApp = new CustomizedApp(jsonArray.getString(i));
                    if (!TextUtils.isEmpty(customizedApp.componentName))
                        result.put(buildKey(customizedApp.componentName, customizedApp.profileId), customizedApp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Example: "pkg/.Main" with user 0 gives "pkg/.Main_0". Both loaders key by this format, so
     * lookups must build keys the same way.
     */
    public static String buildKey(String componentName, long user) {
        return componentName + "_" + user;
    }
}
