/*
 * Helpers shared by the widget tests. open builds HomeActivity, dismisses the guide and swipes the
 * widget page open. swipe and drag feed paced MotionEvent sequences, idle and settle advance the
 * main looper's clock, find and types inspect the view tree and item list, and grant answers a
 * permission request. Rows is a content provider whose replies come from a static map: provide
 * clears the map and registers the provider, then a test fills it through answer.
 */
package com.welrovan.ioslauncher.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.smarttool.ioslauncher.R;
import com.welrovan.ioslauncher.activity.HomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;

import app.common.IconResolver;
import app.model.WidgetItem;

/**
 * Test helper: the home screen with its widget page swiped open, waits, touches, finds, and a
 * content provider answering with rows a test gives.
 */
public final class WidgetPage {

    /** Saves the widget order (none given: the default), starts home, dismisses the help and opens the page. */
    public static HomeActivity open(Integer... widgets) {
        Context context = ApplicationProvider.getApplicationContext();
        // With no arguments the saved order is left as it is, so the page shows whatever is
        // already saved, or its default.
        if (widgets.length > 0) {
            IconResolver.saveWidgetIds(context, new ArrayList<>(Arrays.asList(widgets)));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The waits let the launch and then the guide dismissal finish before the swipe.
        idle(500);
        home.findViewById(R.id.btnGuideOk).performClick();
        idle(500);
        // Swiping right from 10 px to 80% of the width opens the page; a swipe with the ends
        // reversed closes it.
        swipe(home, 10, home.mDragLayer.getWidth() * 0.8f);
        return home;
    }

    public static void idle(long millis) {
        // Only advances the main looper's clock and runs what falls due in that span; other
        // threads are not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the app's threads and the main looper run until the condition holds, 10 s at most. */
    public static void settle(BooleanSupplier condition) {
        // The condition is checked before each round, so a true condition returns at once. Each
        // round sleeps 50 ms of real time for other threads, then advances the looper 100 ms, so
        // 200 rounds make the 10 s limit. On timeout it returns without failing, and the caller's
        // next assert reports it.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(100);
        }
    }

    /** A slow drag in ten steps, held first for hold ms, fed to the target. */
    public static void drag(Consumer<MotionEvent> target, float x0, float y0, float x1, float y1, long hold) {
        long down = SystemClock.uptimeMillis();
        // Every event of the gesture shares this down time, and the meta state is 0.
        target.accept(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        idle(hold);
        for (int i = 1; i <= 10; i++) {
            idle(50);
            // Move i lies i tenths of the way along. From x 10 to 810, the moves fall at 90, 170
            // and so on up to 810, each 50 ms of looper time apart.
            target.accept(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        idle(50);
        target.accept(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        // The final 1000 ms lets the animations started by the release finish before the caller
        // checks.
        idle(1000);
    }

    /** A horizontal swipe across the middle of the home screen. */
    public static void swipe(HomeActivity home, float x0, float x1) {
        float y = home.mDragLayer.getHeight() / 2f;
        drag(home::dispatchTouchEvent, x0, y, x1, y, 0);
    }

    /** The first view of the type under root, depth first, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        // The root itself is checked first, then its children in order, depth first.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Grants the permissions and answers the request with the code as the system does. */
    public static void grant(Activity activity, int requestCode, String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        // The zero-filled result array reports every permission as
        // PackageManager.PERMISSION_GRANTED, which is 0.
        activity.onRequestPermissionsResult(requestCode, permissions, new int[permissions.length]);
    }

    /** The types of the page's list, in order. */
    public static List<Integer> types(HomeActivity home) {
        List<Integer> types = new ArrayList<>();
        // Reads the page's item list directly, so it reflects changes even before any view is
        // rebound.
        for (WidgetItem item : home.mOpenWidgetView.widgetItems) {
            types.add(item.type);
        }
        return types;
    }

    /** Registers a Rows provider under the authority. */
    public static void provide(String authority) {
        // The map is static and shared by every Rows instance, so clearing it here keeps out
        // answers left by an earlier test.
        Rows.answers.clear();
        Robolectric.buildContentProvider(Rows.class).create(authority);
    }

    /**
     * Answers a query with the rows given for its path and first selection argument
     * ("/data/phones?7"), else for its path, else for a key ending in "/" that starts its path.
     * The first row holds the column names.
     */
    public static class Rows extends QueryOnly {
        public static final Map<String, Object[][]> answers = new HashMap<>();

        public static void answer(String key, Object[]... rows) {
            answers.put(key, rows);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A query on "/a/b" with first argument "x" looks up "/a/b?x", then "/a/b", then any
            // key ending in "/" that the path starts with, such as "/a/".
            String path = uri.getPath(), arg = args != null && args.length > 0 ? "?" + args[0] : "";
            Object[][] rows = answers.containsKey(path + arg) ? answers.get(path + arg) : answers.get(path);
            for (String key : answers.keySet()) {
                // If several prefix keys match, the first one met in the map's iteration order is
                // used, since later ones are skipped once rows is set.
                if (rows == null && key.endsWith("/") && path.startsWith(key)) {
                    rows = answers.get(key);
                }
            }
            // When nothing matches, the cursor has the single column _id and no rows.
            rows = rows != null ? rows : new Object[][]{{"_id"}};
            // The header row must be present and hold Strings; it is copied to String[] as the
            // column names, and the rows after it are added as data.
            MatrixCursor cursor = new MatrixCursor(Arrays.copyOf(rows[0], rows[0].length, String[].class));
            for (int i = 1; i < rows.length; i++) {
                cursor.addRow(rows[i]);
            }
            return cursor;
        }

    }

    /** A provider that only answers queries. */
    public abstract static class QueryOnly extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
