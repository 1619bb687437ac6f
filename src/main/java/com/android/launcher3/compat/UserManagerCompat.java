/*
 * Wraps UserManager in a lazily created singleton and treats a null user as the calling process's
 * own user for serial numbers and badged labels.
 */
package com.android.launcher3.compat;

import android.content.Context;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.List;

/**
 * The user profiles and their serial numbers; a null user stands for the current one.
 */
public class UserManagerCompat {
    public static UserManagerCompat sInstance;

    public final UserManager mUserManager;
    public final Context mContext;

    public UserManagerCompat(Context context) {
        mContext = context;
        mUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public static synchronized UserManagerCompat getInstance(Context context) {
        if (sInstance == null) {
            // The application context is stored, so the singleton does not hold the first caller's
            // activity; later calls get this instance whatever context they pass.
            sInstance = new UserManagerCompat(context.getApplicationContext());
        }
        return sInstance;
    }

    public List<UserHandle> getUserProfiles() {
        return mUserManager.getUserProfiles();
    }

    /**
     * This serial number is what the favorites table keeps as profileId.
     */
    public long getSerialNumberForUser(UserHandle user) {
        return mUserManager.getSerialNumberForUser(user != null ? user : Process.myUserHandle());
    }

    public CharSequence getBadgedLabelForUser(CharSequence label, UserHandle user) {
        return mContext.getPackageManager().getUserBadgedLabel(label, user != null ? user : Process.myUserHandle());
    }
}
