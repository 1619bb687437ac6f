/*
 * Holds one lazily built state object for the whole process. It is created from the application
 * context, so it never keeps an activity alive, and it is shared through getInstance until destroy
 * clears it.
 */
package com.android.launcher3;

import android.content.Context;

/**
 * The home screen's shared state: the device profile, the icon cache and the model. Dropping it
 * makes the next getInstance read the settings and the custom names and icons again.
 */
public class LauncherAppState {
    public static LauncherAppState sInstance;

    public final Context mContext;
    public final InvariantDeviceProfile mInvariantDeviceProfile;
    public final IconCache mIconCache;
    public final LauncherModel mModel;

    /**
     * Order matters: the model reads the icon cache from this object, so mIconCache must be set
     * before LauncherModel is built.
     */
    public LauncherAppState(Context context) {
        mContext = context;
        mInvariantDeviceProfile = new InvariantDeviceProfile(context);
        mIconCache = new IconCache(context);
        mModel = new LauncherModel(this);
    }

    /**
     * Synchronized so that two threads calling at once cannot build two instances.
     */
    public static synchronized LauncherAppState getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LauncherAppState(context.getApplicationContext());
        }
        return sInstance;
    }

    public static InvariantDeviceProfile getIDP(Context context) {
        return getInstance(context).mInvariantDeviceProfile;
    }

    /**
     * Drops the state; both a changed grid or icon size (profileChanged) and changed names, icons
     * or library values are read again from scratch.
     */
    public static synchronized void destroy(Context context, boolean profileChanged) {
        sInstance = null;
    }
}
