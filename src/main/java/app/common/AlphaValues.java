/*
 * Builds a PropertyValuesHolder that animates the "alpha" property through the given float
 * keyframes.
 */
package app.common;

import android.animation.PropertyValuesHolder;

public class AlphaValues {

    public static PropertyValuesHolder ofAlpha(float...values) {
        return PropertyValuesHolder.ofFloat("alpha", values);
    }
}
