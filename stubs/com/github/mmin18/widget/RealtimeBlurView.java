// Stand-in for the RealtimeBlurView library (not served here): a plain translucent white view where
// the library would blur what lies behind it.
package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {
    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blur attributes in attrs are ignored; the colour is fixed.
        setBackgroundColor(Color.argb(170, 255, 255, 255));
    }
}
