/*
 * Fills a map supplied by the caller with fixed entries that tie stock Android activities to
 * bundled drawable names.
 */
package app.icons;

import java.util.HashMap;

/**
 * Bundled icon names for the stock apps whose package name alone does not say what they are.
 * Keys are ComponentName.toString() values, values are drawable names.
 */
public class ComponentIconMap {

    /**
     * Uses put, so an existing key is overwritten and other entries stay. A lookup hits only when
     * the key matches ComponentName.toString() exactly, as in "ComponentInfo{package/class}".
     */
    public static void fill(HashMap<String, String> map) {
        map.put("ComponentInfo{com.android.settings/com.android.settings.Settings}", "settings_icon");
        map.put("ComponentInfo{com.android.calendar/com.android.calendar.AllInOneActivity}", "calendar_icon");
        map.put("ComponentInfo{com.android.music/com.android.music.MusicBrowserActivity}", "music_icon");
        map.put("ComponentInfo{com.android.calculator2/com.android.calculator2.Calculator}", "calculator_icon");
        map.put("ComponentInfo{com.android.gallery3d/com.android.gallery3d.app.GalleryActivity}", "photos_icon");
        map.put("ComponentInfo{com.android.camera2/com.android.camera.CameraLauncher}", "camera_icon");
        map.put("ComponentInfo{com.android.deskclock/com.android.deskclock.DeskClock}", "clock_icon");
    }
}
