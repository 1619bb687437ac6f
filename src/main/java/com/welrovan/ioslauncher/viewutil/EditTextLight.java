/*
 * Loads the light font from assets on every construction and sets it after the superclass reads
 * the layout attributes, replacing any typeface given there.
 */
package com.welrovan.ioslauncher.viewutil;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Text field in the light SF Pro Text font, like TextViewRegular.
 */
public class EditTextLight extends AppCompatEditText {

    public EditTextLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/SFProTextLight.otf");
        setTypeface(tf);
    }

}
