/*
 * Reads the display size and the stored settings once, at construction, to fix the grid and icon
 * size. It then derives the pixel profile and the icon corner radius from them.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.launcher3.graphics.LauncherIcons;

import app.common.IconResolver;

/**
 * The grid and icon size of the home screen: rows and icon size as the desktop settings store
 * them in the "widget" preferences (GRID_LAYOUT, ICON_SIZE), four columns.
 */
public class InvariantDeviceProfile {
    public static final int DEFAULT_ROWS = 6;
    public static final float DEFAULT_ICON_SIZE = 56f;

    public int numRows;
    public int numColumns = 4;
    /** The most rows the display is tall enough for. */
    public int maxGridSize;
    /** Icon size and label size in sp. */
    public float iconSize;
    public float iconTextSize = 11f;
    public int iconSizeValueMin = 35;
    /** The corner radius of an icon at the default size, in pixels. */
    public int iconBitmapRounded;
    /** The colour under the transparent parts of an icon cut to the rounded shape. */
    public int iconBackground = Color.WHITE;
    public DeviceProfile portraitProfile;

    public InvariantDeviceProfile(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        // Long side over short side, whatever the orientation; max(1, …) avoids dividing by zero.
        // A 1080x2340 screen gives about 2.17, so 7 rows fit; 1080x1920 gives about 1.78, so 6.
        float aspect = (float) Math.max(dm.widthPixels, dm.heightPixels) / Math.max(1, Math.min(dm.widthPixels, dm.heightPixels));
        maxGridSize = aspect >= 2f ? 7 : 6;
        numRows = IconResolver.getGridLayout(context, DEFAULT_ROWS);
        iconSize = IconResolver.getIconSize(context, DEFAULT_ICON_SIZE);
        // portraitProfile must be built after iconSize is set, because its constructor reads
        // iconSize. It must also be built before the radius, which needs its pixel size, so
        // reordering these lines breaks both.
        portraitProfile = new DeviceProfile(dm, this);
        // The radius is CORNER_RATIO times the pixel icon size, rounded to a whole pixel.
        iconBitmapRounded = Math.round(getDefaultIconSize() * LauncherIcons.CORNER_RATIO);
    }

    public int getDefaultIconSize() {
        return portraitProfile.iconSizePx;
    }
}
