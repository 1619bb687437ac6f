/*
 * Sets an image resource on the given view, then searches the whole window hierarchy from
 * rootView's root for targetViewId, returning null when no view has that id.
 */
package app.launcher.actions;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Utility class for common view setup patterns.
 */
public final class ViewHelper {

    public static View setImageAndFindRootView(AppCompatImageView imageView, int imageResId,
                                                View rootView, int targetViewId) {
        imageView.setImageResource(imageResId);
        return rootView.getRootView().findViewById(targetViewId);
    }
}
