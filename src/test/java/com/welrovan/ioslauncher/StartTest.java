/*
 * Checks that the app's launcher entry resolves to the splash activity and that its home entry
 * resolves to HomeActivity showing an icon for every fake-installed app. The static helpers
 * resolve an activity from MAIN plus a category, limited to this app's package. Others register
 * fake apps with the shadow package manager or walk a view tree for icon titles. TestScreens and
 * other tests reuse these helpers. Apps are installed before the home activity is set up, so its
 * icons can include them.
 */
package com.welrovan.ioslauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.android.launcher3.BubbleTextView;
import com.welrovan.ioslauncher.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void comesUpFromTheLauncherAndHomeIntentsWithTheInstalledApps() {
        Context context = ApplicationProvider.getApplicationContext();
        // Each label gets its own package through packageOf, for example "Mail" becomes
        // org.example.mail. The order here does not matter, because the final check uses
        // containsAll.
        installApps(context, "Mail", "Maps", "Notes", "Radio", "Books");

        // The launcher category must resolve to the splash activity, compared by its fully
        // qualified class name.
        Activity splash = start(context, Intent.CATEGORY_LAUNCHER);
        assertEquals("com.welrovan.ioslauncher.activity.SplashActivity", splash.getClass().getName());

        Activity home = start(context, Intent.CATEGORY_HOME);
        assertTrue(home instanceof HomeActivity);
        List<String> titles = new ArrayList<>();
        // Icons are read from the whole decor view, so every BubbleTextView on any page counts.
        collectTitles(home.getWindow().getDecorView(), titles);
        // containsAll allows extra icons and any order. The message prints the titles actually
        // found, so a failure shows what the home screen listed.
        assertTrue(titles.toString(), titles.containsAll(List.of("Books", "Mail", "Maps", "Notes", "Radio")));
    }

    /** Starts the activity this app's manifest offers for MAIN and the category, as a device does. */
    static Activity start(Context context, String category) {
        // setup drives the activity to resumed. Idling the main looper then runs the work it
        // posted, so the caller gets an activity whose views are already filled.
        ActivityController<? extends Activity> controller = controller(context, category).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The activity this app's manifest offers for MAIN and the category, as a device resolves it. */
    static ActivityController<? extends Activity> controller(Context context, String category) {
        // setPackage keeps resolution inside this app, so the fake apps installed with
        // MAIN/LAUNCHER filters never match here.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(category).setPackage(context.getPackageName());
        // The first match wins. If the manifest offers nothing for this category, get(0) on the
        // empty list throws instead of returning null.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
        // Naming the resolved component makes the intent the explicit one a device would deliver
        // to that activity.
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        try {
            // The class is loaded from the resolved name. asSubclass throws ClassCastException if
            // it is not an Activity, and a missing class becomes a test failure through the
            // AssertionError below.
            return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Installs apps with these labels, each in a package of its own (see packageOf). */
    public static void installApps(Context context, String... labels) {
        for (String label : labels) {
            installApp(context, packageOf(label), label);
        }
    }

    public static String packageOf(String label) {
        // Lowercases the label and turns spaces into dots, for example "Play Store" becomes
        // org.example.play.store. Labels that differ only in case therefore share one package.
        return "org.example." + label.toLowerCase().replace(' ', '.');
    }

    /** Installs an app with a launcher activity; more filters may be given for the activity. */
    public static ComponentName installApp(Context context, String packageName, String label, IntentFilter... filters) {
        // The activity is always named package + ".Main"; oddRows in TestScreens builds the same
        // component name.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo activity = shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        // The label is set on both the activity and its application, so it is found whichever of
        // the two is read.
        activity.nonLocalizedLabel = label;
        activity.applicationInfo.nonLocalizedLabel = label;
        // Every app gets a MAIN/LAUNCHER filter, so launcher queries find it. The extra filters
        // are only added on top of this one.
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, main);
        for (IntentFilter filter : filters) {
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
        return component;
    }

    /**
     * Walks the tree depth-first, parents before children. String.valueOf records a missing
     * content description as "null" rather than skipping it.
     */
    static void collectTitles(View view, List<String> titles) {
        if (view instanceof BubbleTextView) {
            titles.add(String.valueOf(view.getContentDescription()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }
}
