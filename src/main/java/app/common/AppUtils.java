/*
 * Static helpers over a preferences file named after the package, plus package-manager and
 * notification-listener checks. Each call looks its state up afresh, and nothing is cached.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.core.app.NotificationManagerCompat;

public class AppUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Premium means ads are off: the flag AdsManager stores after a purchase.
     */
    public static boolean isPremium(Context context) {
        return !AdsManager.isAdsEnabled(context);
    }

    public static boolean shouldShowRateDialog(Context context) {
        // Defaults to true, so the rate dialog is offered until disableRateDialog stores false.
        return getPreferences(context).getBoolean("show_rate_dialog", true);
    }

    public static void disableRateDialog(Context context) {
        getPreferences(context).edit().putBoolean("show_rate_dialog", false).apply();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // Flag 0 asks for no extra package details. A missing package shows up only as
        // NameNotFoundException, which maps to false.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the HOME intent resolves to this app.
     */
    public static boolean isDefaultLauncher(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // With no default home chosen, the HOME intent resolves to the system chooser rather than
        // this app, so the package comparison fails and the result is false.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && context.getPackageName().equals(info.activityInfo.packageName);
    }

    public static boolean hasNotificationAccess(Context context) {
        // The set holds the packages whose notification listeners the user has enabled in system
        // settings.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
