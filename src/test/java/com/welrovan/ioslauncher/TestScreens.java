/*
 * Builds on StartTest's install and resolve helpers to bring up a home screen over fake apps. It
 * can also seed the launcher's favorites table with rows the lists must cope with, and drive
 * screens by running main-looper tasks and searching view trees. Two shadow classes replace
 * platform methods the host cannot run. oddRows only finds rows to update after homeWith has let
 * the home screen fill the favorites table. The finders key, row and hasText each walk a view tree
 * depth-first and stop at the first match.
 */
package com.welrovan.ioslauncher;

import static com.welrovan.ioslauncher.widget.WidgetPage.idle;
import static com.welrovan.ioslauncher.widget.WidgetPage.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.UserHandle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherSettings;
import com.welrovan.ioslauncher.view.passcode.NumberImageView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** What the lock, hidden-apps and edit-app tests share: apps on the device, waiting, finding and typing. */
final class TestScreens {

    private TestScreens() {
    }

    /** The system's launcher-apps service, which the host lacks: resolves a launcher activity for a user. */
    @Implements(LauncherApps.class)
    public static class ResolvingLauncherApps extends ShadowLauncherApps {
        @Implementation
        protected LauncherActivityInfo resolveActivity(Intent intent, UserHandle user) {
            Context context = ApplicationProvider.getApplicationContext();
            List<ResolveInfo> resolved = context.getPackageManager().queryIntentActivities(intent, 0);
            return resolved.isEmpty() ? null : ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                    ClassParameter.from(Context.class, context), ClassParameter.from(LauncherActivityInfoInternal.class,
                            new LauncherActivityInfoInternal(resolved.get(0).activityInfo, null, user)));
        }
    }

    /** Labels without the glyph check, which needs fonts that the host's legacy graphics lack. */
    @Implements(className = "com.android.internal.hidden_from_bootclasspath.android.content.pm.Flags", isInAndroidSdk = false)
    public static class PlainLabels {
        @Implementation
        protected static boolean lightweightInvisibleLabelDetection() {
            return false;
        }
    }

    /** The app as a new process finds it: no launcher state left from an earlier test's application. */
    static Context newProcess() {
        Context context = ApplicationProvider.getApplicationContext();
        // Dropping the shared LauncherAppState makes the next access build a fresh one, so state
        // built in one test cannot reach the next.
        LauncherAppState.destroy(context, true);
        return context;
    }

    /** Installs the apps, then starts the home screen, which lists them in the favorites table. */
    static ActivityController<? extends Activity> homeWith(Context context, String... labels) {
        // The apps are installed before setup, so the home screen's first load can include them.
        StartTest.installApps(context, labels);
        ActivityController<? extends Activity> home = StartTest.controller(context, Intent.CATEGORY_HOME).setup();
        // The controller comes back after idle(0), so the caller can still pause, resume or finish
        // the same home screen.
        idle(0);
        return home;
    }

    /**
     * Rows the lists meet in the favorites table: the first app's intent string is cut short, so it
     * does not parse; the second's names its component alone and no icon is stored with it, so its
     * icon is the installed app's.
     */
    static void oddRows(Context context, String cutShort, String componentOnly) {
        ContentValues cut = new ContentValues();
        // Unlike the output of toUri, this string stops after the component and lacks the closing
        // ;end.
        cut.put("intent", "#Intent;component=" + StartTest.packageOf(cutShort) + "/.Main");
        ContentValues plain = new ContentValues();
        String packageName = StartTest.packageOf(componentOnly);
        // toUri(0) gives a well-formed intent string naming only the action, the launcher category
        // and the component.
        plain.put("intent", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(packageName, packageName + ".Main")).toUri(0));
        plain.putNull("icon");
        // The default system icon is registered as this package's application icon, so there is an
        // installed icon to fall back on once the row has none stored.
        shadowOf(context.getPackageManager()).setApplicationIcon(packageName, context.getDrawable(android.R.drawable.sym_def_app_icon));
        // Rows are matched by title, so both labels must already be rows in the table. Each update
        // writes only the columns put above and leaves the rest of the row as it was.
        context.getContentResolver().update(LauncherSettings.Favorites.CONTENT_URI, cut, "title = ?", new String[]{cutShort});
        context.getContentResolver().update(LauncherSettings.Favorites.CONTENT_URI, plain, "title = ?", new String[]{componentOnly});
    }

    /** The home screen's icon of the app with this title. */
    static View icon(Activity home, String title) {
        ArrayList<View> found = new ArrayList<>();
        // Content descriptions are matched ignoring case and as substrings, so "Map" would also
        // find "Maps". get(0) throws when nothing matches.
        home.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /** The titles of the icons the home screen shows, after it comes back to the front. */
    static List<String> homeTitlesOnReturn(ActivityController<? extends Activity> home) {
        // Pausing and resuming imitates the home screen coming back to the front. Titles are
        // collected only after idle(1000).
        home.pause().resume();
        idle(1000);
        List<String> titles = new ArrayList<>();
        StartTest.collectTitles(home.get().getWindow().getDecorView(), titles);
        return titles;
    }

    /** Starts the activity the intent names, as the system does for the screen that sent it. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // The activity is fully set up, and idle(0) has run, before it is returned.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return activity;
    }

    /** Whether the view moves sideways while the due frames run one by one. */
    static boolean shakes(View view) {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        boolean moved = false;
        // Runs at most 30 tasks, one at a time, and stops early once the looper is idle. Sampling
        // translationX after each task catches a shake that ends back at 0, which a single idle
        // would miss.
        for (int i = 0; i < 30 && !looper.isIdle(); i++) {
            looper.runOneTask();
            // Any nonzero sample is enough to count as moving sideways.
            moved |= view.getTranslationX() != 0;
        }
        return moved;
    }

    /** Presses the keypad digits under the view, one by one. */
    static void type(View keypad, String digits) {
        for (char digit : digits.toCharArray()) {
            // Each character is looked up as its own key. A digit with no key makes key return
            // null, and performClick then throws NullPointerException.
            key(keypad, String.valueOf(digit)).performClick();
        }
    }

    static View key(View view, String digit) {
        // A key is a NumberImageView whose getNumber equals the digit string exactly. The search
        // is depth-first in child order and returns null when no key matches.
        if (view instanceof NumberImageView && digit.equals(((NumberImageView) view).getNumber())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = key(((ViewGroup) view).getChildAt(i), digit);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list whose text is the title. */
    static View row(ViewGroup list, CharSequence title) {
        // Only direct children of the list count as rows, but the text may sit anywhere inside a
        // row.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    static boolean hasText(View view, CharSequence text) {
        // Compares the whole text, case-sensitive, after toString, so styled text matches by its
        // characters alone.
        if (view instanceof TextView && text.toString().equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
