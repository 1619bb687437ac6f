/*
 * Helpers for the launcher's app library. They pick up to eight installed apps with one shortcut
 * per component, wrap app groups with a shortcut map, map category ids to titles, assign some
 * packages to a library category, and sort shortcuts by title. The two package lists are static
 * and filled on the first call to assignLibrary.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import app.model.AppGroup;

import com.android.launcher3.AppInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ShortcutInfo;
import com.smarttool.ioslauncher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ShortcutUtils {

    public static ArrayList<String> socialPackages;
    public static ArrayList<String> mapsPackages;

    /**
     * Walks allApps in order and keeps only application items that are AppInfo or ShortcutInfo and
     * whose package is still installed. The first item for each component wins: an AppInfo is
     * wrapped in a new ShortcutInfo, while a ShortcutInfo is added as the same instance. Example:
     * items A, A2 and B, where A2 has A's component, give [A, B]. Collection stops at eight.
     */
    public static ArrayList<ShortcutInfo> getUniqueAppShortcuts(Context context, List<ItemInfo> allApps) {
        ArrayList<ShortcutInfo> result = new ArrayList<>();
        HashMap<String, ItemInfo> handledComponentNames = new HashMap<>();

        for (ItemInfo appInfo : allApps) {
            if (appInfo.getTargetComponent() == null || appInfo.itemType != LauncherSettings.Favorites.ITEM_TYPE_APPLICATION)
                continue;

            if (!(appInfo instanceof AppInfo) && !(appInfo instanceof ShortcutInfo)) {
                continue;
            }

            String pkgName = appInfo.getTargetComponent().getPackageName();
            PackageManager pm = context.getPackageManager();
            boolean isAppInstalled;
            try {
                // The package counts as installed when this lookup succeeds. NameNotFoundException
                // is the only error treated as not installed.
                pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
                isAppInstalled = true;
            }
            catch (PackageManager.NameNotFoundException e) {
                isAppInstalled = false;
            }

            if (!isAppInstalled)
                continue;

            if (!handledComponentNames.containsKey(appInfo.getTargetComponent().toString())) {
                if (appInfo instanceof AppInfo) {
                    ShortcutInfo shortcutInfo = new ShortcutInfo((AppInfo) appInfo);
                    result.add(shortcutInfo);
                    handledComponentNames.put(appInfo.getTargetComponent().toString(), appInfo);
                } else if (appInfo instanceof ShortcutInfo) {

                    result.add((ShortcutInfo) appInfo);
                    handledComponentNames.put(appInfo.getTargetComponent().toString(), appInfo);
                }
            }
            // Checked after every item, including skipped duplicates, so the result never holds
            // more than eight shortcuts.
            if (result.size() == 8)
                break;

        }
        return result;
    }

    /**
     * Makes one new AppGroup per entry, in order, and passes the same shortcut map to each.
     */
    public static ArrayList<AppGroup> copyWithShortcuts(ArrayList<AppGroup> recentApps, HashMap<String, ShortcutInfo> shortcutMap) {
        ArrayList<AppGroup> result = new ArrayList<AppGroup>();
        for (AppGroup app : recentApps) {
            result.add(new AppGroup(app, shortcutMap));
        }
        return result;
    }

    /**
     * Maps a category id to its localized title, for example 4 to the game title and 1 to the
     * recent title. Any id outside 0 to 10 gives an empty string.
     */
    public static String getCategoryTitle(int category, Context context) {
        String title;
        switch (category) {
            case 0:
                title = context.getResources().getString(R.string.other);
                break;
            case 4:
                title = context.getResources().getString(R.string.game);
                break;
            case 10:
                title = context.getResources().getString(R.string.maps);
                break;
            case 7:
                title = context.getResources().getString(R.string.creativity);
                break;
            case 2:
                title = context.getResources().getString(R.string.social);
                break;
            case 3:
                title = context.getResources().getString(R.string.entertaiment);
                break;
            case 8:
                title = context.getResources().getString(R.string.health_fitness);
                break;
            case 9:
                title = context.getResources().getString(R.string.information_reading);
                break;
            case 5:
                title = context.getResources().getString(R.string.txt_utilities);
                break;
            case 6:
                title = context.getResources().getString(R.string.txt_productivity);
                break;
            case 1:
                title = context.getResources().getString(R.string.recent);
                break;
            default:
                title = "";
        }
        return title;
    }

    public static void assignLibrary(ShortcutInfo appInfo) {
        // The lists are filled the first time this runs, even when appInfo is null. The
        // check-then-set is not synchronized.
        if (socialPackages == null) {
            socialPackages = new ArrayList<>();
            socialPackages.add("com.facebook.katana");
            socialPackages.add("com.facebook.lite");
            socialPackages.add("com.twitter.android");
            socialPackages.add("com.google.android.youtube");
            socialPackages.add("com.ss.android.ugc.trill");
            socialPackages.add("com.facebook.katana");
        }

        if (mapsPackages == null) {
            mapsPackages = new ArrayList<>();
            mapsPackages.add("com.google.android.apps.maps");
        }

        if (appInfo == null) return;
        if (appInfo.getTargetComponent() == null) return;
        String packageName = appInfo.getTargetComponent().getPackageName();

        // 2 is the social category, 10 the maps category
        if (socialPackages.contains(packageName)) {
            appInfo.library = 2;
        }

        // Checked after the social list, so a package in both lists ends with 10. A package in
        // neither list keeps its current library value.
        if (mapsPackages.contains(packageName)) {
            appInfo.library = 10;
        }
    }

    /**
     * Sorts in place, ignoring case first. A case-insensitive tie falls back to a case-sensitive
     * compare, so "App" comes before "app" because uppercase letters have lower code points. Every
     * title must be non-null.
     */
    public static void sortByTitle(ArrayList<ShortcutInfo> appInfos) {
        Collections.sort(appInfos, new Comparator<ShortcutInfo>() {
            @Override
            public int compare(ShortcutInfo app1, ShortcutInfo app2) {
                int compareTo = app1.title.toString().compareToIgnoreCase(app2.title.toString());
                if (compareTo == 0) {
                    return app1.title.toString().compareTo(app2.title.toString());
                }
                return compareTo;
            }
        });
    }

}
