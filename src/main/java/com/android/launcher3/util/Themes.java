package com.android.launcher3.util;

import android.content.Context;
import android.content.res.TypedArray;

public class Themes {
    public static boolean getAttrBoolean(Context context, int attr) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        boolean value = ta.getBoolean(0, false);
        ta.recycle();
        return value;
    }
}
