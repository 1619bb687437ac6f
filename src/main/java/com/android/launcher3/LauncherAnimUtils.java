/*
 * Creates the plain animator sets used by home-screen animations.
 */
package com.android.launcher3;

import android.animation.AnimatorSet;

public class LauncherAnimUtils {
    public static AnimatorSet createAnimatorSet() {
        return new AnimatorSet();
    }
}
