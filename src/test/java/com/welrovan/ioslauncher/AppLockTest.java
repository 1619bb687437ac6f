/*
 * Covers the app lock from end to end: the lock settings screen, setting and changing the
 * passcode, the picker that adds apps to the locked set, and the passcode screen the home screen
 * shows when a locked app is tapped. Each test seeds preferences or launcher favourites directly,
 * opens activities through TestScreens and types digits on keypads. idle and settle give
 * animations and background loads time to finish. Outcomes are checked through the stored passcode
 * and flags, the locked-app set, started intents, activity results and sent broadcasts.
 */
package com.welrovan.ioslauncher;

import static com.welrovan.ioslauncher.TestScreens.icon;
import static com.welrovan.ioslauncher.TestScreens.open;
import static com.welrovan.ioslauncher.TestScreens.row;
import static com.welrovan.ioslauncher.TestScreens.shakes;
import static com.welrovan.ioslauncher.TestScreens.type;
import static com.welrovan.ioslauncher.widget.WidgetPage.idle;
import static com.welrovan.ioslauncher.widget.WidgetPage.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherSettings;
import com.smarttool.ioslauncher.R;
import com.welrovan.ioslauncher.activity.ChangePassCodeActivity;
import com.welrovan.ioslauncher.activity.ListAppsActivity;
import com.welrovan.ioslauncher.activity.LockAppsActivity;
import com.welrovan.ioslauncher.view.passcode.PassCodeScreen;
import com.welrovan.ioslauncher.view.passcode.PassCodeView;

import app.common.LauncherPrefsStorage;
import app.common.PrefUtils;
import app.model.AppEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /**
     * Created through TestScreens.newProcess for each test instance; every test seeds and reads
     * preferences through this context.
     */
    private final Context context = TestScreens.newProcess();

    @Test
    public void turningTheLockOnSetsAPasscodeFirstAndTurningItOffAsksForIt() {
        LockAppsActivity lock = openLock();
        // With no passcode turned on, the button for adding locked apps stays hidden.
        assertEquals(View.GONE, lock.findViewById(R.id.btn_add).getVisibility());

        lock.findViewById(R.id.turn_on).performClick();
        Intent setPasscode = shadowOf(lock).getNextStartedActivityForResult().intent;
        // The default passed is true, so the assertion holds only if the extra is really there and
        // set to false.
        assertFalse(setPasscode.getBooleanExtra("change_passcode_option", true));
        ChangePassCodeActivity passcode = open(ChangePassCodeActivity.class, setPasscode);
        // The same code is typed twice, once to set it and once to confirm it; the idle between
        // lets the screen move to the confirm step, and the longer idle lets it finish.
        type(passcode.findViewById(R.id.keyboard_layout), "2580");
        idle(300);
        type(passcode.findViewById(R.id.keyboard_layout), "2580");
        idle(2000);
        assertTrue(passcode.isFinishing());
        assertEquals("2580", PrefUtils.getString("passcode_bar", context));
        // Although the result is RESULT_CANCELED, the switch is on and the add button shows, so
        // this state does not follow the result code.
        shadowOf(lock).receiveResult(setPasscode, Activity.RESULT_CANCELED, null);
        assertTrue(lock.passcodeSwitch.checked);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.btn_add).getVisibility());

        // Turning the switch off first asks for the passcode: "1111" leaves use_passcode true, and
        // only the stored "2580" turns it off and hides the screen and the add button.
        lock.findViewById(R.id.switchPasscode).performClick();
        idle(600);
        assertEquals(View.VISIBLE, lock.passCodeScreen.getVisibility());
        type(lock.passCodeScreen, "1111");
        idle(600);
        assertTrue(PrefUtils.getBoolean(context, "use_passcode"));
        type(lock.passCodeScreen, "2580");
        idle(600);
        assertFalse(PrefUtils.getBoolean(context, "use_passcode"));
        assertFalse(lock.passcodeSwitch.checked);
        assertEquals(View.GONE, lock.passCodeScreen.getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.btn_add).getVisibility());
    }

    @Test
    public void addedAppsAreLockedOnDoneAndOnBackAndTheListUnlocksOne() {
        TestScreens.homeWith(context, "Mail", "Maps", "Notes");
        lockWithPasscode("2580");
        LockAppsActivity lock = openLock();

        lock.findViewById(R.id.btn_add).performClick();
        // The add button starts ListAppsActivity for a result; the test opens the activity itself
        // with that same intent.
        Intent add = shadowOf(lock).getNextStartedActivityForResult().intent;
        ListAppsActivity list = open(ListAppsActivity.class, add);
        RecyclerView rows = list.findViewById(R.id.list_apps);
        // Waits for the background load to reach Notes, the last row, before tapping rows.
        settle(() -> TestScreens.hasText(rows, "Notes"));
        row(rows, "Mail").performClick();
        row(rows, "Notes").performClick();
        idle(400);
        list.findViewById(R.id.action_done).performClick();
        settle(list::isFinishing);
        // Done returns RESULT_OK, stores both picks in the "_0" form the code uses, and sends
        // exactly one RELOAD_LOCKED_APPS broadcast first.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(Set.of("org.example.mail_0", "org.example.notes_0"), LauncherPrefsStorage.loadLockedApps(context));
        assertEquals("RELOAD_LOCKED_APPS", shadowOf(list.getApplication()).getBroadcastIntents().get(0).getAction());

        // Handing the picker's result intent back to the lock screen fills its list with the two
        // locked apps.
        shadowOf(lock).receiveResult(add, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        RecyclerView locked = lock.findViewById(R.id.list_apps);
        settle(() -> locked.getChildCount() == 2);
        // Turning Mail's switch off unlocks it in storage at once; the row only leaves the list
        // after a further idle.
        row(locked, "Mail").findViewById(R.id.switchCompat).performClick();
        settle(() -> LauncherPrefsStorage.loadLockedApps(context).size() == 1);
        assertEquals(Set.of("org.example.notes_0"), LauncherPrefsStorage.loadLockedApps(context));
        idle(400);
        assertEquals(1, locked.getChildCount());

        // Reopening the picker with the same intent leaves out Notes, which is already locked, and
        // still offers Maps.
        ListAppsActivity again = open(ListAppsActivity.class, add);
        RecyclerView more = again.findViewById(R.id.list_apps);
        settle(() -> TestScreens.hasText(more, "Maps"));
        assertFalse(TestScreens.hasText(more, "Notes"));
        row(more, "Maps").performClick();
        idle(400);
        // Back saves the pick just as Done does: Maps is added and Notes is kept.
        again.onBackPressed();
        settle(again::isFinishing);
        assertEquals(Set.of("org.example.maps_0", "org.example.notes_0"), LauncherPrefsStorage.loadLockedApps(context));
    }

    @Test
    public void changingThePasscodeChecksTheOldOneThenTakesASixDigitOneConfirmedAndCountsMismatches() {
        lockWithPasscode("2580");
        LockAppsActivity lock = openLock();
        lock.findViewById(R.id.change_passcode).performClick();
        Intent change = shadowOf(lock).getNextStartedActivityForResult().intent;
        ChangePassCodeActivity passcode = open(ChangePassCodeActivity.class, change);
        View keypad = passcode.findViewById(R.id.keyboard_layout);
        TextView warning = passcode.findViewById(R.id.passcode_warning);
        // The change flow starts by asking for the current code, and the 4 or 6 digit options
        // button stays hidden in this step.
        assertEquals("Enter your passcode", passcode.passcodeText.getText().toString());
        assertEquals(View.GONE, passcode.optionsButton.getVisibility());

        type(keypad, "1111");
        // Checked straight after the fourth wrong digit, before any idle.
        assertTrue(shakes(passcode.passCodeView));
        idle(300);
        type(keypad, "1112");
        idle(300);
        // Both wrong entries are counted, so the warning reads 2 after the second one.
        assertEquals("2 Failed Passcode Attempts", warning.getText().toString());
        type(keypad, "2580");
        idle(600);
        assertEquals("Enter your new passcode", passcode.passcodeText.getText().toString());
        // Once the old code is accepted, the warning and its count are hidden for the new-code
        // step.
        assertEquals(View.GONE, warning.getVisibility());
        passcode.findViewById(R.id.passcode_options).performClick();
        // After switching to six digits, the same button offers to go back to four.
        assertEquals("Use a 4-digit passcode", passcode.optionsButton.getText().toString());
        type(keypad, "123456");
        idle(600);
        assertEquals("Verify your new passcode", passcode.passcodeText.getText().toString());
        type(keypad, "654321");
        idle(300);
        // A mismatch in the verify step starts its own count at 1, and the stored code stays
        // "2580" until the confirmation matches.
        assertEquals("1 Failed Passcode Attempts", warning.getText().toString());
        assertEquals("2580", PrefUtils.getString("passcode_bar", context));
        type(keypad, "123456");
        idle(2000);
        assertTrue(passcode.isFinishing());
        assertEquals("123456", PrefUtils.getString("passcode_bar", context));
    }

    @Test
    public void aLockedAppOnTheHomeScreenOpensOnlyAfterItsPasscode() {
        Activity home = TestScreens.homeWith(context, "Mail", "Maps").get();
        lockWithPasscode("2580");
        // Locks Mail by its component name alone; saveLockedApps takes a list of AppEntry.
        AppEntry mail = new AppEntry();
        mail.componentName = "org.example.mail";
        LauncherPrefsStorage.saveLockedApps(context, new ArrayList<>(List.of(mail)));
        PassCodeScreen screen = home.findViewById(R.id.pass_code_screen);

        icon(home, "Maps").performClick();
        // An app that is not locked starts at once, without the passcode screen.
        assertEquals("org.example.maps", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        icon(home, "Mail").performClick();
        idle(600);
        assertEquals(View.VISIBLE, screen.getVisibility());
        type(screen, "0000");
        idle(600);
        // A wrong code starts nothing and keeps the passcode screen up.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, screen.getVisibility());
        type(screen, "2580");
        idle(600);
        // The right code starts the locked app and hides the screen.
        assertEquals("org.example.mail", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(View.GONE, screen.getVisibility());
    }

    @Test
    public void theDotsFollowTheDigitsDeleteAndAWrongPasscode() {
        lockWithPasscode("135790");
        LockAppsActivity lock = openLock();
        lock.findViewById(R.id.switchPasscode).performClick();
        idle(600);
        PassCodeView dots = lock.passCodeScreen.passCodeView;
        TextView deleteCancel = lock.passCodeScreen.findViewById(R.id.delete_cancel);
        // A six-digit stored code gives six dots.
        assertEquals(6, dots.dotCount);

        type(lock.passCodeScreen, "13");
        assertEquals(2, dots.filledCount);
        // The key reads "Delete" while digits are entered; two presses empty the entry and it
        // turns to "Cancel".
        assertEquals("Delete", deleteCancel.getText().toString());
        deleteCancel.performClick();
        deleteCancel.performClick();
        assertEquals(0, dots.filledCount);
        assertEquals("Cancel", deleteCancel.getText().toString());
        type(lock.passCodeScreen, "135791");
        assertEquals(6, dots.filledCount);
        // A wrong six-digit code first fills every dot; after the idle the dots clear and the
        // error state is off again.
        idle(800);
        assertEquals(0, dots.filledCount);
        assertFalse(dots.showError);

        // Cancel hides the passcode screen and leaves the lock on.
        deleteCancel.performClick();
        idle(600);
        assertEquals(View.GONE, lock.passCodeScreen.getVisibility());
        assertTrue(PrefUtils.getBoolean(context, "use_passcode"));
    }

    @Test
    public void withNoStoredPasscodeTheLockTurnsOffWithoutAsking() {
        // Only use_passcode is set and no passcode_bar is stored, so the lock starts on with no
        // code to check.
        PrefUtils.putBoolean("use_passcode", context, true);
        LockAppsActivity lock = openLock();
        assertTrue(lock.passcodeSwitch.checked);

        lock.findViewById(R.id.switchPasscode).performClick();
        // With no stored code, turning the switch off clears use_passcode without showing the
        // passcode screen.
        idle(600);
        assertFalse(PrefUtils.getBoolean(context, "use_passcode"));
        assertEquals(View.GONE, lock.passCodeScreen.getVisibility());
    }

    @Test
    public void hiddenAppsAreNotOfferedAndLeavingWithNothingNewIsCancelled() {
        TestScreens.homeWith(context, "Mail", "Maps", "Notes");
        ContentValues hide = new ContentValues();
        hide.put("visible", 1);
        // Setting the visible column to 1 on the Maps favourites row makes the picker leave Maps
        // out.
        context.getContentResolver().update(LauncherSettings.Favorites.CONTENT_URI, hide, "title = ?", new String[]{"Maps"});
        ListAppsActivity list = open(ListAppsActivity.class, new Intent(context, ListAppsActivity.class));
        RecyclerView rows = list.findViewById(R.id.list_apps);
        settle(() -> TestScreens.hasText(rows, "Notes"));
        assertTrue(TestScreens.hasText(rows, "Mail"));
        assertFalse(TestScreens.hasText(rows, "Maps"));

        list.findViewById(R.id.action_done).performClick();
        settle(list::isFinishing);
        // Done with nothing picked returns RESULT_CANCELED and sends no broadcast.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
        assertTrue(shadowOf(list.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void anAppWithNoStoredIconIsOfferedAndLockedAndARowWhoseIntentDoesNotParseIsLeftOut() {
        TestScreens.homeWith(context, "Mail", "Maps", "Notes");
        lockWithPasscode("2580");
        // TestScreens.oddRows alters the Mail and Notes rows; the checks show Mail left out and
        // Notes, with no stored icon, still offered.
        TestScreens.oddRows(context, "Mail", "Notes");
        ListAppsActivity list = open(ListAppsActivity.class, new Intent(context, ListAppsActivity.class));
        RecyclerView rows = list.findViewById(R.id.list_apps);
        settle(() -> TestScreens.hasText(rows, "Notes"));
        assertTrue(TestScreens.hasText(rows, "Maps"));
        assertFalse(TestScreens.hasText(rows, "Mail"));
        row(rows, "Notes").performClick();
        row(rows, "Maps").performClick();
        idle(400);
        list.findViewById(R.id.action_done).performClick();
        settle(list::isFinishing);

        // The lock screen then lists both new locks, including the app with no stored icon.
        RecyclerView locked = openLock().findViewById(R.id.list_apps);
        settle(() -> locked.getChildCount() == 2);
        assertTrue(TestScreens.hasText(locked, "Maps"));
        assertTrue(TestScreens.hasText(locked, "Notes"));
    }

    @Test
    public void backWhileTheListLoadsOrDoneTwiceKeepsEveryLock() throws Exception {
        TestScreens.homeWith(context, "Mail", "Maps", "Notes");
        AppEntry mail = new AppEntry();
        mail.componentName = "org.example.mail";
        // Mail is locked before the picker opens; this lock must survive both the back press and
        // the second Done.
        LauncherPrefsStorage.saveLockedApps(context, new ArrayList<>(List.of(mail)));
        ListAppsActivity list;
        // The list's loader waits at its first icon lookup while the test holds the icon cache.
        synchronized (LauncherAppState.getInstance(context).mIconCache) {
            list = open(ListAppsActivity.class, new Intent(context, ListAppsActivity.class));
            // Real sleeps, because the loader runs off the main thread: they give it time to block
            // on the cache and the back press time to be handled while it waits.
            Thread.sleep(500);
            list.onBackPressed();
            Thread.sleep(500);
        }
        RecyclerView rows = list.findViewById(R.id.list_apps);
        settle(() -> TestScreens.hasText(rows, "Notes"));
        // A back press during loading does not finish the picker and leaves the stored locks as
        // they were.
        assertFalse(list.isFinishing());
        assertEquals(Set.of("org.example.mail_0"), LauncherPrefsStorage.loadLockedApps(context));

        row(rows, "Notes").performClick();
        idle(400);
        list.findViewById(R.id.action_done).performClick();
        settle(list::isFinishing);
        // A second Done on a finishing picker sends a second broadcast, and the stored set still
        // holds both Mail and Notes.
        list.findViewById(R.id.action_done).performClick();
        settle(() -> shadowOf(list.getApplication()).getBroadcastIntents().size() == 2);
        assertEquals(Set.of("org.example.mail_0", "org.example.notes_0"), LauncherPrefsStorage.loadLockedApps(context));
    }

    @Test
    public void digitsTypedBeforeAWrongCodeIsClearedAreDropped() {
        lockWithPasscode("2580");
        LockAppsActivity lock = openLock();
        lock.findViewById(R.id.switchPasscode).performClick();
        idle(600);

        type(lock.passCodeScreen, "1234");
        type(lock.passCodeScreen, "2580");
        // Digits typed while the wrong code is still shown are dropped, so the entry stays "1234"
        // instead of taking "2580".
        assertEquals("1234", lock.passCodeScreen.enteredPassCode);
        idle(800);
        // After the idle the entry clears to empty, the screen stays up and the lock stays on, so
        // the dropped right code did not count.
        assertEquals("", lock.passCodeScreen.enteredPassCode);
        assertEquals(View.VISIBLE, lock.passCodeScreen.getVisibility());
        assertTrue(PrefUtils.getBoolean(context, "use_passcode"));
    }

    private LockAppsActivity openLock() {
        return open(LockAppsActivity.class, new Intent(context, LockAppsActivity.class));
    }

    private void lockWithPasscode(String passcode) {
        // Writes both keys straight into the "PREF_SCREEN_RECORDER" file; commit writes them
        // before any activity opens, and the activities read them from there.
        context.getSharedPreferences("PREF_SCREEN_RECORDER", Context.MODE_PRIVATE).edit()
                .putString("passcode_bar", passcode).putBoolean("use_passcode", true).commit();
    }
}
