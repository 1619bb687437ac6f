/*
 * Checks LibrarySettingActivity, which lists the installed apps as shortcuts, lets each be given a
 * library category through a dialog and has a switch for the home screen's library page. Each test
 * waits with WidgetPage.settle until the shortcut list reaches the expected state before it
 * asserts. The chosen category goes to the library column of the app's favorites row, the switch
 * goes to AppPreferences, and the home screen learns of both through RELOAD_HOME_LAUNCHER
 * broadcasts.
 */
package com.welrovan.ioslauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherSettings;
import com.welrovan.ioslauncher.activity.LibrarySettingActivity;

import app.common.AppPreferences;

import java.time.Duration;
import java.util.List;

import com.welrovan.ioslauncher.widget.WidgetPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LibrarySettingTest {

    @Test
    public void anAppWithNoStoredIconIsListedAndARowWhoseIntentDoesNotParseIsLeftOut() {
        Context context = TestScreens.newProcess();
        TestScreens.homeWith(context, "Mail", "Maps", "Notes");
        TestScreens.oddRows(context, "Mail", "Notes");
        LibrarySettingActivity library = Robolectric.buildActivity(LibrarySettingActivity.class).setup().get();
        WidgetPage.settle(() -> library.shortcuts.size() == 3);
        // Mail is left out, while Notes stays and this launcher's own entry is listed first.
        assertEquals(List.of("Launcher", "Maps", "Notes"), library.shortcuts.stream().map(s -> s.title.toString()).toList());
    }

    @Test
    public void anAppsCategoryAndTheLibrarySwitchAreStoredForTheHomeScreen() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        LauncherAppState.sInstance = null;
        StartTest.installApp(context, "org.example.mail", "Mail");
        StartTest.installApp(context, "org.example.maps", "Maps");
        StartTest.start(context, Intent.CATEGORY_HOME);

        LibrarySettingActivity library = Robolectric.buildActivity(LibrarySettingActivity.class).setup().get();
        WidgetPage.settle(() -> !library.shortcuts.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Maps is taken as the last shortcut, since in title order it follows the launcher and
        // Mail.
        int maps = library.shortcuts.size() - 1;
        assertEquals("Maps", library.shortcuts.get(maps).title.toString());

        library.recyclerView.findViewHolderForAdapterPosition(maps).itemView.performClick();
        Dialog categories = ShadowDialog.getLatestDialog();
        // The id of the clicked choice, 3, is the value stored in the library column below.
        categories.findViewById(3).performClick();
        assertFalse(categories.isShowing());
        try (Cursor row = library.getContentResolver().query(LauncherSettings.Favorites.getContentUri(library.shortcuts.get(maps).id),
                new String[]{"library"}, null, null, null)) {
            row.moveToFirst();
            assertEquals(3, row.getInt(0));
        }

        ((View) library.switchView.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(AppPreferences.getInstance(library).isShowLibraryApp());
        List<Intent> sent = shadowOf(library.getApplication()).getBroadcastIntents();
        // The category choice and the switch together send exactly two broadcasts, both home
        // reloads.
        assertEquals(2, sent.size());
        assertTrue(sent.stream().allMatch(intent -> "RELOAD_HOME_LAUNCHER".equals(intent.getAction())));
    }
}
