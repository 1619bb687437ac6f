/*
 * Converts the density-independent icon and label sizes of an InvariantDeviceProfile into pixel
 * sizes for one display.
 */
package com.android.launcher3;

import android.util.DisplayMetrics;

/**
 * The sizes of home screen items on this display, in pixels.
 */
public class DeviceProfile {
    public final DisplayMetrics dm;
    public final int iconSizePx;
    public final int iconTextSizePx;

    public DeviceProfile(DisplayMetrics dm, InvariantDeviceProfile idp) {
        this.dm = dm;
        // Both sizes are computed once, here; a later change to idp needs a new DeviceProfile.
        iconSizePx = Utilities.pxFromSp(idp.iconSize, dm);
        iconTextSizePx = Utilities.pxFromSp(idp.iconTextSize, dm);
    }
}
