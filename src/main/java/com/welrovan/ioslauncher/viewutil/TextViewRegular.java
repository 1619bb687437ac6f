/*
 * Inflated through its two-argument constructor; the typeface is set after super() has applied the
 * layout attributes, so a fontFamily from the layout is replaced.
 */
package com.welrovan.ioslauncher.viewutil;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Always uses the light SF Pro Text font; a missing asset is not caught and the constructor
 * throws.
 */
public class TextViewRegular extends AppCompatTextView {

    public TextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/SFProTextLight.otf");
        setTypeface(tf);
    }

}
