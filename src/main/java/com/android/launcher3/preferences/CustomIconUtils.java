/*
 * Lists the intent actions by which a package can be recognised as an icon pack; declaring any one
 * of them is enough.
 */
package com.android.launcher3.preferences;

/**
 * The intent actions by which icon packs declare themselves.
 */
public class CustomIconUtils {
    public static final String[] ICON_INTENTS = new String[]{
            "com.novalauncher.THEME",
            "org.adw.launcher.THEMES",
            "com.gau.go.launcherex.theme",
    };
}
