/*
 * Makes text views use an SF Pro font loaded from assets. The customTextFont attribute chooses
 * Light for 1 and Ultralight for 2; any other value, or no attributes at all, gives Medium.
 */
package com.welrovan.ioslauncher.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.smarttool.ioslauncher.R;

public class TextViewCustom extends AppCompatTextView {

    public TextViewCustom(Context context) {
        super(context, null);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SFProTextMedium.otf"));
    }

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        AssetManager assets = context.getAssets();
        String fontPath = "fonts/SFProTextMedium.otf";
        if (attrs != null) {
            int[] attrsArray = {R.attr.customTextFont};
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, attrsArray);
            int fontType = styledAttrs.getInt(0, 0);
            if (fontType != 0) {
                if (fontType == 1) {
                    fontPath = "fonts/SFProTextLight.otf";
                } else if (fontType == 2) {
                    fontPath = "fonts/SFProTextUltralight.otf";
                }
            }
            // The TypedArray is recycled once the single value has been read, so it can be reused.
            styledAttrs.recycle();
        }
        setTypeface(Typeface.createFromAsset(assets, fontPath));
    }
}
