/*
 * Only the two-argument constructor exists, the one layout inflation uses; each instance reads the
 * font from assets again and sets it over any typeface from the attributes.
 */
package com.welrovan.ioslauncher.viewutil;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Always uses the medium SF Pro Text font; unlike TextViewCustomFont, a missing asset is not
 * caught and the constructor throws.
 */
public class TextViewMedium extends AppCompatTextView {
    public TextViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/SFProTextMedium.otf");
        setTypeface(tf);
    }
}
