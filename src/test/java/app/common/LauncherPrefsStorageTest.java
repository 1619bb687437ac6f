/*
 * Round-trips the locked-app set and the map of renamed or re-iconed apps through storage. Both
 * are keyed by buildKey from a component or package and a profile id.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.model.AppEntry;
import app.model.CustomizedApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherPrefsStorageTest {

    /**
     * Builds an entry whose launch intent names the component packageName/packageName.Main in the
     * given profile.
     */
    private static AppEntry appRow(String packageName, long profileId) {
        AppEntry entry = new AppEntry();
        entry.intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(packageName, packageName + ".Main"));
        entry.profileId = profileId;
        return entry;
    }

    @Test
    public void lockedAppKeyIsStoredAndFoundAgain() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<AppEntry> locked = new ArrayList<>();
        locked.add(appRow("com.mail", 0));
        locked.add(appRow("com.bank", 10));
        // This entry has no intent and so no component; saving must skip it without failing.
        locked.add(new AppEntry());
        LauncherPrefsStorage.saveLockedApps(context, locked);

        // The lock screens look an app up by its package and profile, as LockAppsActivity does.
        HashSet<String> keys = LauncherPrefsStorage.loadLockedApps(context);
        AppEntry mail = appRow("com.mail", 0);
        // The key is built from the package, not the full component, together with the profile id.
        assertTrue(keys.contains(LauncherPrefsStorage.buildKey(mail.getPackageName(), mail.profileId)));
        assertTrue(keys.contains(LauncherPrefsStorage.buildKey("com.bank", 10)));
        // The same package in another profile is a different key.
        assertFalse(keys.contains(LauncherPrefsStorage.buildKey("com.bank", 0)));
        // The entry without a component is dropped.
        assertEquals(2, keys.size());
    }

    @Test
    public void customNameAndIconAreStoredAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, CustomizedApp> changes = new HashMap<>();
        CustomizedApp renamed = new CustomizedApp("com.mail/.Main", 0);
        renamed.customTitle = true;
        // Map keys come from the same buildKey the loader uses, so the lookups below match.
        changes.put(LauncherPrefsStorage.buildKey(renamed.componentName, renamed.profileId), renamed);
        CustomizedApp newIcon = new CustomizedApp("com.mail/.Main", 10);
        newIcon.customIcon = true;
        changes.put(LauncherPrefsStorage.buildKey(newIcon.componentName, newIcon.profileId), newIcon);
        LauncherPrefsStorage.saveChangeNameIcon(context, changes);

        HashMap<String, CustomizedApp> loaded = LauncherPrefsStorage.loadChangeNameIcon(context);
        assertEquals(2, loaded.size());
        // buildKey joins name and profile with an underscore: "com.mail/.Main" in profile 0 gives
        // "com.mail/.Main_0".
        CustomizedApp first = loaded.get("com.mail/.Main_0");
        assertTrue(first.customTitle);
        // Flags that were not set before saving come back false.
        assertFalse(first.customIcon);
        CustomizedApp second = loaded.get("com.mail/.Main_10");
        assertFalse(second.customTitle);
        assertTrue(second.customIcon);
    }
}
