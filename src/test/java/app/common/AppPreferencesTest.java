/*
 * Checks the settings' defaults on a fresh application, and checks that a value written straight
 * into the shared preferences is what the getter returns.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void settingsHaveTheirDefaultsUntilWritten() {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences preferences = AppPreferences.getInstance(context);
        assertFalse(preferences.isHideNavigationBar());
        assertFalse(preferences.isDarkMode());
        assertTrue(preferences.isShowClockAnimate());
        assertTrue(preferences.isShowLibraryApp());
        assertTrue(preferences.isFirstStart());
        // Delta 0 demands the exact default of 13.5.
        assertEquals(13.5f, preferences.getFolderRadius(), 0f);

        // DesktopSetting writes through the public preferences; a new wrapper reads the value.
        preferences.preferences.edit().putBoolean("isDarkMode", true).apply();
        // Passes only if the getter reads the stored value at call time rather than a copy taken
        // on construction.
        assertTrue(AppPreferences.getInstance(context).isDarkMode());
    }
}
