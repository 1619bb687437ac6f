/*
 * Robolectric shadow for AppWidgetManager that adds the provider-wide updateAppWidget, redrawing
 * every widget created for that provider.
 */
package com.welrovan.ioslauncher.widget.custom;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Test shadow: the system's update of every widget of a provider at once, which Robolectric's
 * shadow leaves out.
 */
@Implements(AppWidgetManager.class)
public class ProviderWidgets extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // Looks up the provider's widget ids and hands them to the per-id update that the parent
        // shadow implements.
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}

