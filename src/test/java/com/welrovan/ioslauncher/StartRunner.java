/*
 * Runs one long scripted session in order: splash, onboarding, home, widget page, daily weather.
 * Each step waits for its screen and saves it with save. The local settle polls a condition while
 * advancing the main looper, and its callers move on even if the condition never holds. The apps
 * installed at the start, the weather rule and the shared main looper carry over between steps, so
 * the steps cannot be reordered.
 */
package com.welrovan.ioslauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.smarttool.ioslauncher.R;
import com.welrovan.ioslauncher.activity.DailyWeatherActivity;
import com.welrovan.ioslauncher.activity.HomeActivity;
import com.welrovan.ioslauncher.activity.SplashActivity;
import com.welrovan.ioslauncher.widget.WidgetPage;
import com.welrovan.ioslauncher.widget.weather.CacheWeather;
import com.welrovan.ioslauncher.widget.weather.Weather;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start (README): brings the app up under Robolectric as a device does, first from the
 * manifest's MAIN/LAUNCHER intent, then from the HOME intent, with the weather stand-in running and
 * the app pointed at it; opens the widget page with a swipe and the daily weather from its weather
 * card; and saves a PNG of each screen under target/screens/. Not one of the tests:
 * run it with the README's start command. The PNGs need Robolectric's native graphics, which the
 * pinned runtime ships for Linux x86_64 only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartRunner {

    /** The weather stand-in, with the app pointed at it. */
    @Rule
    public final TestRule weather = Weather.server();

    @Test
    public void start() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Twelve installed apps give the home screen and the app index something to show.
        StartTest.installApps(context, "Mail", "Maps", "Music", "Notes", "Camera", "Clock",
                "Photos", "Radio", "Books", "Weather", "Files", "News");

        // the splash is drawn once created, before the ad it waits for comes in; its
        // background wait is held back until then
        List<Runnable> held = new ArrayList<>();
        // Background work the splash queues while it is created goes into held instead of running,
        // so the first frame is saved before any of it happens.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<? extends Activity> launch = StartTest.controller(context, "android.intent.category.LAUNCHER").create();
        Activity splash = launch.get();
        // Saved right after create, before the splash is visible. save lays the window out itself
        // when it has no size yet.
        save(splash, "1-splash");
        launch.start().postCreate(null).resume().visible();
        // The real executor goes back first, so tasks started later run normally. Then the held
        // tasks are replayed on it.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        View permissionPage = splash.findViewById(R.id.show_permission);
        settle(() -> permissionPage.getVisibility() == View.VISIBLE);
        save(splash, "2-first-run");
        splash.findViewById(R.id.agree_permission_btn).performClick();
        // the user allows what the system asks for; the device is in Hanoi
        WidgetPage.grant(splash, 1, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        Weather.at(21.03, 105.85);
        // A condition that is never true makes settle run all 20 rounds: 1 s of real sleep and 2 s
        // of looper time.
        settle(() -> false); // the pages' pictures load on Glide's threads
        save(splash, "3-wallpaper");
        splash.findViewById(R.id.startBtn).performClick();
        // Start finishes the splash once the next screen has launched. Home is then started
        // separately from the HOME intent.
        settle(splash::isFinishing);

        Activity home = StartTest.start(context, "android.intent.category.HOME");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        save(home, "4-home-help");
        home.findViewById(R.id.btnGuideOk).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        save(home, "5-home");

        // the widget page, swiped open once the weather is in
        WidgetPage.swipe((HomeActivity) home, 10, home.getWindow().getDecorView().getWidth() * 0.8f);
        // Waits until the hourly forecast is cached, so the widget page is saved with weather
        // rather than empty.
        WidgetPage.settle(() -> CacheWeather.getCacheListHourWeather(context) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        save(home, "6-widget-page");

        // a tap on the weather card opens the daily weather through the splash
        home.findViewById(R.id.content_weather).performClick();
        // The card's click starts the splash with an intent. The test builds the splash from that
        // intent, as the system would, and then builds the daily weather screen from the intent
        // the splash starts next.
        Activity again = Robolectric.buildActivity(SplashActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settle(() -> shadowOf(again).peekNextStartedActivity() != null);
        Activity daily = Robolectric.buildActivity(DailyWeatherActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        RecyclerView days = daily.findViewById(R.id.daily_forecast);
        // Seven rows means the daily forecast has been loaded into the list.
        WidgetPage.settle(() -> days.getChildCount() == 7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        save(daily, "7-daily-weather");
        ScrollView details = WidgetPage.find(daily.getWindow().getDecorView(), ScrollView.class);
        // ScrollView clamps scrollTo to its range, so scrolling by the content's full height lands
        // at the bottom.
        details.scrollTo(0, details.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(daily, "8-daily-weather-details");
    }

    /** Lets the app's threads and the main looper run until the condition holds, 2 s at most. */
    static void settle(BooleanSupplier condition) throws InterruptedException {
        // Each round checks the condition first, then sleeps 50 ms for the other threads and
        // advances the looper 100 ms. If the condition never holds, the method returns without
        // failing.
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window that was never shown has zero width, so the decor view is measured and laid out
        // at the display's pixel size.
        if (root.getWidth() == 0) {
            DisplayMetrics screen = activity.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // as the system does, the wallpaper goes behind a window that shows it
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER) != 0) {
            Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
            // There is no wallpaper bitmap until one has been set, and then only the window's own
            // drawing is saved.
            if (wallpaper != null) {
                canvas.drawBitmap(wallpaper, null, new Rect(0, 0, root.getWidth(), root.getHeight()), null);
            }
        }
        root.draw(canvas);
        // The path is relative to the working directory. A directory left by an earlier run is
        // reused, and files with the same name are overwritten.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screens/" + name + ".png");
    }
}
