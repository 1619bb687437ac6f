/*
 * Decides whether a component falls in a fixed set of packages by comparing only the package name
 * of the component passed in.
 */
package com.android.launcher3.util;

import android.content.ComponentName;

import com.android.launcher3.ItemInfo;

import java.util.Set;

/**
 * Matches the items whose component belongs to one of the given packages.
 */
public class ItemInfoMatcher {
    public final Set<String> packageNames;

    public ItemInfoMatcher(Set<String> packageNames) {
        this.packageNames = packageNames;
    }

    public boolean matches(ItemInfo info, ComponentName componentName) {
        // A null component never matches.
        return componentName != null && packageNames.contains(componentName.getPackageName());
    }
}
