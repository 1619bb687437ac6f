/*
 * Static helpers for layout direction, clamping, spoken text, system-app checks, trimming, sp
 * conversion and wallpaper permission, each working only on its arguments.
 */
package com.android.launcher3;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TtsSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.util.concurrent.Executor;

public final class Utilities {
    public static final Executor THREAD_POOL_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    public static boolean isRtl(Resources res) {
        return res.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static float boundToRange(float value, float lowerBound, float upperBound) {
        // Clamps into the range: with bounds [0, 1], 5 gives 1 and -2 gives 0.
        return Math.max(lowerBound, Math.min(value, upperBound));
    }

    /**
     * The message as shown, read out by text-to-speech as ttsMessage.
     */
    public static CharSequence wrapForTts(CharSequence message, String ttsMessage) {
        SpannableString text = new SpannableString(message);
        // The span covers the whole text, so a screen reader speaks ttsMessage instead of the
        // displayed message.
        text.setSpan(new TtsSpan.TextBuilder(ttsMessage).build(), 0, text.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return text;
    }

    /**
     * Whether the package the intent points at is a system app (or an update of one).
     */
    public static boolean isSystemApp(Context context, Intent intent) {
        ComponentName cn = intent.getComponent();
        // An explicit component decides the package, with the intent's package as the fallback; an
        // intent with neither does not count as a system app.
        String packageName = cn != null ? cn.getPackageName() : intent.getPackage();
        if (packageName == null) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // A system app the user has updated still counts; a package that is not installed does
            // not.
            return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The text without leading and trailing white space, no-break spaces included.
     */
    public static String trim(CharSequence s) {
        return s == null ? null : s.toString().replaceAll("^[\\s\\u00A0]+|[\\s\\u00A0]+$", "");
    }

    public static int pxFromSp(float size, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, metrics));
    }

    public static boolean isWallpaperAllowed(Context context) {
        // Before API 24 there is no isSetWallpaperAllowed check, so wallpaper is always allowed
        // there.
        return Build.VERSION.SDK_INT < 24 || WallpaperManager.getInstance(context).isSetWallpaperAllowed();
    }
}
