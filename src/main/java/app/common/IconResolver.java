/*
 * Resolves a drawable icon for an app from its package name and launcher component, and also holds
 * small launcher helpers for preferences, animation and display units. resolveIcon tries exact
 * package matches in drawableForPackage first. It then tries a component-to-drawable-name table
 * filled by ComponentIconMap, and last falls back to keyword matching against a shared pool of
 * generic icons. Several steps record which package was taken as the music, calendar, settings,
 * calculator or photos app in public static fields. Most preference helpers read and write the
 * private "widget" preferences file; getWallpaper alone reads "wallpaper".
 */
package app.common;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import app.icons.ComponentIconMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smarttool.ioslauncher.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * All members are static, so the icon pool, the component table and the recorded packages are
 * shared by every caller in the process.
 */
public class IconResolver {
    /**
     * Keys use the ComponentName.toString() format and values are drawable resource names;
     * resolveIcon fills the map on first use when it is empty.
     */
    public static HashMap<String, String> componentIconNames = new HashMap<>();

    /**
     * These five fields stay null until a resolution step matches the matching kind of app; a
     * later match overwrites an earlier one, so each holds the last package seen.
     */
    public static String musicPackage;
    public static String calculatorPackage;
    public static String calendarPackage;
    public static String photosPackage;
    public static String settingsPackage;

    // Generic icons still free to hand out; each one is removed once it has been assigned.
    public static HashMap<Integer, Integer> availableIcons;

    /**
     * Returns null when no step matches. packageName must be non-null because every step calls
     * contains on it, while a null componentName just skips the table lookup.
     */
    public static Drawable resolveIcon(String packageName, Context context, ComponentName componentName) {
        // The pool is built lazily once; keys and values are the same resource id, and only the
        // keys are checked. Nothing in this class refills it after entries are removed.
        if (availableIcons == null) {
            availableIcons = new HashMap<>();
            availableIcons.put(R.drawable.call_icon, R.drawable.call_icon);
            availableIcons.put(R.drawable.message_icon, R.drawable.message_icon);
            availableIcons.put(R.drawable.contact_icon, R.drawable.contact_icon);
            availableIcons.put(R.drawable.settings_icon, R.drawable.settings_icon);
            availableIcons.put(R.drawable.photos_icon, R.drawable.photos_icon);
            availableIcons.put(R.drawable.safari_icon, R.drawable.safari_icon);
            availableIcons.put(R.drawable.music_icon, R.drawable.music_icon);
            availableIcons.put(R.drawable.ic_files, R.drawable.ic_files);
            availableIcons.put(R.drawable.calculator_icon, R.drawable.calculator_icon);
            availableIcons.put(R.drawable.camera_icon, R.drawable.camera_icon);
            availableIcons.put(R.drawable.ic_videos, R.drawable.ic_videos);
            availableIcons.put(R.drawable.health_icon, R.drawable.health_icon);
            availableIcons.put(R.drawable.voice_memos_icon, R.drawable.voice_memos_icon);
            availableIcons.put(R.drawable.notes_icon, R.drawable.notes_icon);
            availableIcons.put(R.drawable.clock_icon, R.drawable.clock_icon);
            availableIcons.put(R.drawable.calendar_icon, R.drawable.calendar_icon);
            availableIcons.put(R.drawable.compass_icon, R.drawable.compass_icon);
            availableIcons.put(R.drawable.email_icon, R.drawable.email_icon);
            availableIcons.put(R.drawable.ic_radio, R.drawable.ic_radio);
            availableIcons.put(R.drawable.ic_tips, R.drawable.ic_tips);
            availableIcons.put(R.drawable.ic_weather, R.drawable.ic_weather);
        }

        // Exact package matches come first and never touch the pool, so a package caught here
        // keeps its icon and leaves the generic copy free for another app.
        Drawable drawable = IconResolver.drawableForPackage(packageName, context);
        if (drawable != null) return drawable;

        if (componentName != null) {
            if (componentIconNames == null || componentIconNames.size() == 0) {
                ComponentIconMap.fill(componentIconNames);
            }
            // The lookup key must be in the same string format the table was filled with, since it
            // comes from ComponentName.toString() rather than a bare package name.
            String iconName = componentIconNames.get(componentName.toString());
            if (iconName != null) {
                // The package is recorded before the resource lookup, so it is stored even when
                // the named drawable does not exist and resolution falls through.
                if (iconName.equals("music_icon")) {
                    musicPackage = packageName;
                } else if (iconName.equals("calendar_icon")) {
                    calendarPackage = packageName;
                } else if (iconName.equals("settings_icon")) {
                    settingsPackage = packageName;
                } else if (iconName.equals("calculator_icon")) {
                    calculatorPackage = packageName;
                } else if (iconName.equals("photos_icon")) {
                    photosPackage = packageName;
                }

                // getIdentifier returns 0 for an unknown name, which makes the method fall through
                // to keyword matching instead of returning a drawable.
                int resId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
                if (resId > 0) {
                    return context.getDrawable(resId);
                }
            }
        }

        // -1 marks "no icon yet"; resource ids are positive, so it cannot clash with a real
        // drawable.
        int icon = -1;
        // Branches are tested in order and the first match wins even if its pooled icon is taken;
        // for example "com.example.musicvideo" hits the music branch and never reaches the video
        // branch.
        if (packageName.contains("com.android.vending")) {
            icon = R.drawable.store_icon;
        } else if (packageName.toLowerCase().contains("dialer") || packageName.contains("dialtacts")) {
            if (availableIcons.containsKey(R.drawable.call_icon)) {
                icon = R.drawable.call_icon;
            }
        } else if (packageName.contains("com.android.chrome")) {
            icon = R.drawable.chrome_icon;
        } else if (packageName.contains("com.google.android.apps.photos")) {
            icon = R.drawable.google_photos_icon;
        } else if (packageName.contains("mms") || packageName.contains("messaging") || packageName.contains("conversations")) {
            if (availableIcons.containsKey(R.drawable.message_icon)) {
                icon = R.drawable.message_icon;
            }
        } else if (packageName.contains("contacts") || packageName.contains("socialphonebook")) {
            if (availableIcons.containsKey(R.drawable.contact_icon)) {
                icon = R.drawable.contact_icon;
            }
        } else if (packageName.contains("settings")) {
            // The settings package is recorded whether or not the pooled icon is still free, and
            // the same holds for the other recorded kinds below.
            settingsPackage = packageName;
            if (availableIcons.containsKey(R.drawable.settings_icon)) {
                icon = R.drawable.settings_icon;
            }
        } else if (packageName.contains("com.google.android.gm")) {
            icon = R.drawable.gmail_icon;
        } else if (packageName.contains("gallery") || packageName.contains("album")) {
            photosPackage = packageName;
            if (availableIcons.containsKey(R.drawable.photos_icon)) {
                icon = R.drawable.photos_icon;
            }
        } else if (packageName.contains("browser")) {
            if (availableIcons.containsKey(R.drawable.safari_icon)) {
                icon = R.drawable.safari_icon;
            }
        } else if (packageName.contains("music") || packageName.contains("com.lge.music") || packageName.contains(".player")) {
            musicPackage = packageName;
            if (availableIcons.containsKey(R.drawable.music_icon)) {
                icon = R.drawable.music_icon;
            }
        } else if (isFileManager(packageName)) {
            if (availableIcons.containsKey(R.drawable.ic_files)) {
                icon = R.drawable.ic_files;
            }
        } else if (packageName.contains("calculator")) {
            calculatorPackage = packageName;
            if (availableIcons.containsKey(R.drawable.calculator_icon)) {
                icon = R.drawable.calculator_icon;
            }
        } else if (packageName.contains("camera")) {
            if (availableIcons.containsKey(R.drawable.camera_icon)) {
                icon = R.drawable.camera_icon;
            }
        } else if (packageName.contains("video") || packageName.contains("com.heytap.yoli")) {
            if (availableIcons.containsKey(R.drawable.ic_videos)) {
                icon = R.drawable.ic_videos;
            }
        } else if (packageName.contains("health")) {
            if (availableIcons.containsKey(R.drawable.health_icon)) {
                icon = R.drawable.health_icon;
            }
        } else if ((packageName.contains("voice") || (packageName.contains("record") && !packageName.contains("screenrecorder")))) {
            if (availableIcons.containsKey(R.drawable.voice_memos_icon)) {
                icon = R.drawable.voice_memos_icon;
            }
        } else if (packageName.contains("memo") || packageName.contains(".note")) {
            if (availableIcons.containsKey(R.drawable.notes_icon)) {
                icon = R.drawable.notes_icon;
            }
        } else if (packageName.contains("clock")) {
            if (availableIcons.containsKey(R.drawable.clock_icon)) {
                icon = R.drawable.clock_icon;
            }
        } else if (packageName.contains("calendar")) {
            calendarPackage = packageName;
            if (availableIcons.containsKey(R.drawable.calendar_icon)) {
                icon = R.drawable.calendar_icon;
            }
        } else if (packageName.contains("compass")) {
            if (availableIcons.containsKey(R.drawable.compass_icon)) {
                icon = R.drawable.compass_icon;
            }
        } else if (packageName.contains("com.samsung.android.email") || packageName.contains(".email")) {
            if (availableIcons.containsKey(R.drawable.email_icon)) {
                icon = R.drawable.email_icon;
            }
        } else if (packageName.contains("radio") || packageName.contains("com.sec.android.app.fm") || packageName.contains(".fm")) {
            if (availableIcons.containsKey(R.drawable.ic_radio)) {
                icon = R.drawable.ic_radio;
            }
        } else if (packageName.contains("tips")) {
            if (availableIcons.containsKey(R.drawable.ic_tips)) {
                icon = R.drawable.ic_tips;
            }
        } else if (packageName.contains("weather") && availableIcons.containsKey(R.drawable.ic_weather)) {
            icon = R.drawable.ic_weather;
        }

        // Removing a key that was never in the pool, such as the store or browser-brand icons,
        // changes nothing, so those can be returned again. Pooled icons go once: with two browser
        // packages, the first gets the generic browser icon and the second gets null from this
        // step.
        if (icon != -1) {
            availableIcons.remove(icon);
            // Resources.getDrawable(int) loads the drawable without applying a theme.
            return context.getResources().getDrawable(icon);
        }

        return null;
    }

    /**
     * Frame 0 is where the Throwable was created and frame 1 is the method that called it, so
     * callers pass a new Throwable to name their own caller. The trace needs at least two frames.
     * The result looks like "run() (Foo.java:42)".
     */
    public static String callerLocation(Throwable e) {
        StackTraceElement[] stackTrace = e.getStackTrace();
        String method = stackTrace[1].getMethodName().replace("com.smarttool.ioslauncher.", "");
        return method + "() ("
                + stackTrace[1].getFileName() + ":"
                + stackTrace[1].getLineNumber() + ")";
    }

    /**
     * Matches known package names by substring, first match wins, and records the calculator and
     * music packages it recognises. It does not consult or change the icon pool, so two packages
     * can both get the same icon here.
     */
    public static Drawable drawableForPackage(String packageName, Context context) {
        int icon = -1;
        if (packageName.contains("com.sec.android.app.shealth")) {
            icon = R.drawable.health_icon;
        } else if (packageName.contains("com.sec.android.app.sbrowser")) {
            icon = R.drawable.safari_icon;
        } else if (packageName.contains("com.sec.android.app.popupcalculator") || packageName.contains("com.coloros.calculator")) {
            icon = R.drawable.calculator_icon;
            calculatorPackage = packageName;
        } else if (packageName.contains("com.sec.android.app.music") || packageName.contains("com.heytap.music")) {
            icon = R.drawable.music_icon;
            musicPackage = packageName;
        } else if (packageName.contains("com.google.android.apps.maps")) {
            icon = R.drawable.google_maps_icon;
        } else if (packageName.contains("com.samsung.android.app.tips")) {
            icon = R.drawable.ic_tips;
        } else if (packageName.contains("com.sec.android.app.fm")) {
            icon = R.drawable.ic_radio;
        } else if (isNotesApp(packageName)) {
            icon = R.drawable.notes_icon;
        } else if (packageName.contains("com.sec.android.app.voicenote")) {
            icon = R.drawable.voice_memos_icon;
        } else if (packageName.contains("com.android.vending")) {
            icon = R.drawable.store_icon;
        } else if (packageName.contains("com.google.android.keep")) {
            icon = R.drawable.keep_icon;
        } else if (packageName.contains("com.google.android.play.games")) {
            icon = R.drawable.game_icon;
        } else if (packageName.contains("com.google.android.apps.translate")) {
            icon = R.drawable.translate_icon;
        } else if (packageName.contains("com.google.android.googlequicksearchbox")) {
            icon = R.drawable.google_icon;
        } else if (packageName.contains("com.android.chrome")) {
            icon = R.drawable.chrome_icon;
        } else if (packageName.contains("com.google.android.apps.photos")) {
            icon = R.drawable.google_photos_icon;
        } else if (packageName.contains("com.google.android.youtube")) {
            icon = R.drawable.youtube_icon;
        } else if (packageName.contains("com.google.android.apps.maps")) {
            icon = R.drawable.google_maps_icon;
        } else if (packageName.contains("com.facebook.katana") || packageName.contains("com.facebook.lite")) {
            icon = R.drawable.facebook_icon;
        } else if (packageName.contains("com.whatsapp")) {
            icon = R.drawable.whatsapp_icon;
        } else if (packageName.contains("com.instagram.android")) {
            icon = R.drawable.instagram_icon;
        } else if (packageName.contains("com.twitter.android")) {
            icon = R.drawable.twitter_icon;
        } else if (packageName.contains("com.snapchat.android")) {
            icon = R.drawable.snapchat_icon;
        } else if (packageName.contains("com.dropbox.android")) {
            icon = R.drawable.dropbox_icon;
        } else if (packageName.contains("jp.naver.line.android")) {
            icon = R.drawable.line_icon;
        } else if (packageName.contains("com.viber.voip")) {
            icon = R.drawable.viber_icon;
        } else if (packageName.contains("flipboard.app")) {
            icon = R.drawable.flipboard_icon;
        } else if (packageName.contains("com.spotify.music")) {
            icon = R.drawable.spotify_icon;
        } else if (packageName.contains("com.ubercab")) {
            icon = R.drawable.uber_icon;
        } else if (packageName.contains("com.samsung.android.game.gamehome")) {
            icon = R.drawable.game_icon;
        } else if (packageName.contains("com.google.android.apps.tachyon")) {
            icon = R.drawable.ic_facetime;
        } else if (packageName.contains("com.netflix.mediaclient")) {
            icon = R.drawable.ic_netflix;
        } else if (packageName.contains("com.google.android.apps.podcasts")) {
            icon = R.drawable.ic_podcasts;
        } else if (packageName.contains("com.facebook.orca") || packageName.contains("com.facebook.mlite")) {
            icon = R.drawable.ic_messenger;
        } else if (packageName.contains("com.google.android.apps.chromecast.app")) {
            icon = R.drawable.ic_home;
        } else if (packageName.contains("com.discord")) {
            icon = R.drawable.ic_discord;
        } else if (packageName.contains("deezer.android.app") || packageName.contains("deezer.android.tv")) {
            icon = R.drawable.ic_deezer;
        } else if (packageName.contains("com.pinterest")) {
            icon = R.drawable.ic_pinterest;
        } else if (packageName.contains("com.ss.android.ugc.trill")) {
            icon = R.drawable.ic_tik_tok;
        } else if (packageName.contains("com.shazam.android")) {
            icon = R.drawable.ic_shazam;
        } else if (packageName.contains("com.fusionmedia.investing")) {
            icon = R.drawable.ic_stocks;
        } else if (packageName.contains("com.google.android.apps.books")) {
            icon = R.drawable.ic_book;
        } else if (packageName.contains("org.telegram.messenger") || packageName.contains("org.telegram.messenger")) {
            icon = R.drawable.ic_telegram;
        } else if (packageName.contains("com.google.android.gm")) {
            icon = R.drawable.gmail_icon;
        } else if (packageName.contains("com.google.android.videos")) {
            icon = R.drawable.ic_google_video;
        } else if (packageName.contains("com.google.android.talk")) {
            icon = R.drawable.ic_google_talk;
        } else if (packageName.contains("com.google.android.music")) {
            icon = R.drawable.ic_google_play_music;
        } else if (packageName.contains("com.android.email")) {
            icon = R.drawable.email_icon;
        } else if (packageName.contains("com.coloros.soundrecorder")) {
            icon = R.drawable.voice_memos_icon;
        } else if (packageName.contains("com.coloros.compass2")) {
            icon = R.drawable.compass_icon;
        }
        // Returns null when nothing matched, which tells resolveIcon to try the component table
        // next.
        return icon != -1 ? context.getResources().getDrawable(icon) : null;
    }

    /**
     * Substring tests, so any package name that contains one of these strings also counts as a
     * notes app.
     */
    public static boolean isNotesApp(String packageName) {
        return packageName.contains("com.samsung.android.app.notes") || packageName.contains("com.coloros.note");
    }

    /**
     * Substring matching again: a package whose name extends one of these strings is treated as a
     * file manager, and resolveIcon checks this before its "calculator" and "camera" keywords.
     */
    public static boolean isFileManager(String packageName) {
        return packageName.contains("com.google.android.apps.nbu.files") || packageName.contains("com.sec.android.app.myfiles") || 
               packageName.contains("com.android.documentsui") || packageName.contains("com.mobisystems.files") || 
               packageName.contains("com.mi.android.globalFileexplorer") || packageName.contains("com.asus.filemanager") || 
               packageName.contains("com.coloros.filemanager") || packageName.contains("com.google.android.documentsui");
    }

    /**
     * ACTION_DELETE with a "package:" URI asks the system to show its uninstall prompt. Any
     * exception, such as no activity to handle it, is printed and swallowed, so the caller gets no
     * signal of failure.
     */
    public static void uninstallPackage(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the system display density rather than a context's, and rounds up: 10 dp at density
     * 2.625 gives 26.25, returned as 27.
     */
    public static int dpToPx(float dp) {
        return (int) Math.ceil(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The margin collapses to 0 when the isIphone8Style flag is set; otherwise it comes from the
     * hot_seat_margin dimension.
     */
    public static int hotSeatMargin(Context context) {
        if (isIphone8Style(context)) {
            return 0;
        }
        return context.getResources().getDimensionPixelOffset(R.dimen.hot_seat_margin);
    }

    /**
     * apply() writes to disk in the background, but a following getWidgetBoolean in the same
     * process already sees the new value.
     */
    public static void setWidgetBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("widget", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getWidgetBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences("widget", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void setGridLayout(Context context, int layoutValue) {
        SharedPreferences.Editor editor = context.getSharedPreferences("widget", Context.MODE_PRIVATE).edit();
        editor.putInt("GRID_LAYOUT", layoutValue);
        editor.apply();
    }

    /**
     * Shares the "widget" file with setGridLayout under the key "GRID_LAYOUT"; defaultValue
     * applies only when nothing was saved.
     */
    public static int getGridLayout(Context context, int defaultValue) {
        return context.getSharedPreferences("widget", Context.MODE_PRIVATE).getInt("GRID_LAYOUT", defaultValue);
    }

    /**
     * No setter for "ICON_SIZE" appears here, so the value comes from whatever writes that key, or
     * defaultValue otherwise.
     */
    public static float getIconSize(Context context, float defaultValue) {
        return context.getSharedPreferences("widget", Context.MODE_PRIVATE).getFloat("ICON_SIZE", defaultValue);
    }

    /**
     * Falls back to 30 minutes when no refresh interval is stored.
     */
    public static int getWeatherRefreshMinutes(Context context) {
        return context.getSharedPreferences("widget", Context.MODE_PRIVATE).getInt("WEATHER_REFRESH", 30);
    }

    /**
     * Returns 0 when no unit is stored.
     */
    public static int getWeatherUnit(Context context) {
        return context.getSharedPreferences("widget", Context.MODE_PRIVATE).getInt("WEATHER_UNIT", 0);
    }

    /**
     * The three version checks are identical: each is true from API level 26 upward.
     */
    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isOreoOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isOreoAtLeast() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Reads a flag from the "widget" file that defaults to false; hotSeatMargin depends on it.
     */
    public static boolean isIphone8Style(Context context) {
        return context.getSharedPreferences("widget", Context.MODE_PRIVATE).getBoolean("IPHONE_8_STYLE", false);
    }

    /**
     * Swings the view between -2 and 2 degrees, 150 ms per swing, reversing direction and
     * repeating forever. The caller must start it and cancel it, because it never ends on its own.
     */
    public static ObjectAnimator createRotationAnimator(View view) {
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", -2.0F, 2.0F);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setDuration(150L);
        objectAnimator.setInterpolator(interpolator);
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        return objectAnimator;
    }

    /**
     * Returns "w1" when no wallpaper has been stored.
     */
    public static String getWallpaper(Context context) {
        return context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE).getString("wallpaper", "w1");
    }

    /**
     * Reads the widget list saved by saveWidgetIds as a JSON array under "widgets_key".
     */
    public static ArrayList<Integer> loadWidgetIds(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("widget", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("widgets_key", null);
        ArrayList<Integer> ids = null;

        if (json != null) {
            // The anonymous TypeToken keeps the generic element type, so Gson builds Integer
            // elements instead of its default Double for untyped numbers.
            Type type = new TypeToken<ArrayList<Integer>>() {}.getType();
            ids = new Gson().fromJson(json, type);
        }

        // Default widget order when nothing is stored
        if (ids == null || ids.size() == 0) {
            ids = new ArrayList<>();
            ids.add(1);
            ids.add(3);
            ids.add(2);
            ids.add(5);
            ids.add(4);
        }

        return ids;
    }

    /**
     * Serialises the list with the same element type that loadWidgetIds reads back; a null list is
     * stored as the JSON text "null", which loading treats as missing.
     */
    public static void saveWidgetIds(Context context, ArrayList<Integer> widgetIds) {
        Type type = new TypeToken<ArrayList<Integer>>() {}.getType();
        String json = new Gson().toJson(widgetIds, type);

        SharedPreferences sharedPreferences = context.getSharedPreferences("widget", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("widgets_key", json);
        editor.apply();
    }
}
