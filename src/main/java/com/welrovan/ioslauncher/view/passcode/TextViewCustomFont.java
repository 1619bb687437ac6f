/*
 * A text view that takes its typeface from the customTextFont attribute and fades in or out when
 * its visibility changes. When inflated with attributes, value 1 loads the light face, 2 the
 * ultralight face, and 0 keeps the default typeface. When built without attributes, it loads the
 * medium face. A failure while loading a font is logged and the current typeface stays. The
 * constructor builds two 150 ms alpha animators once, and setVisibility reuses them.
 */
package com.welrovan.ioslauncher.view.passcode;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.smarttool.ioslauncher.R;

public class TextViewCustomFont extends AppCompatTextView {

    public ObjectAnimator fadeInAnimator;
    public ObjectAnimator fadeOutAnimator;

    public TextViewCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        AssetManager assets = context.getAssets();
        try {
            if (attrs != null) {
                TypedArray styledAttrs = context.obtainStyledAttributes(attrs, new int[]{R.attr.customTextFont});
                // Only one attribute is requested, so it sits at index 0. A missing attribute
                // reads as 0 and the default typeface is kept.
                int fontType = styledAttrs.getInteger(0, 0);
                if (fontType != 0) {
                    // An unknown value leaves the path null, so loading the font fails and is logged below
                    String fontPath = null;
                    if (fontType == 1) {
                        fontPath = "fonts/SFProTextLight.otf";
                    } else if (fontType == 2) {
                        fontPath = "fonts/SFProTextUltralight.otf";
                    }
                    setTypeface(Typeface.createFromAsset(assets, fontPath));
                }
                styledAttrs.recycle();
            } else {
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SFProTextMedium.otf"));
            }
        } catch (Exception e) {
            Log.d("jdoe", "load font fail:" + e.toString());
        }
        // Fade-in runs alpha from 0 to 1 and fade-out from 1 to 0. Both target this view and are
        // reused on every visibility change.
        this.fadeInAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 0, 1);
        this.fadeOutAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1, 0);
        this.fadeInAnimator.setDuration(150);
        this.fadeOutAnimator.setDuration(150);
    }

    @Override
    public void setVisibility(int visibility) {
        // Animations start only on a real change. A repeated call with the current value skips
        // them and goes straight to the superclass.
        if (getVisibility() != visibility) {
            ObjectAnimator animator;
            if (visibility == View.VISIBLE) {
                // A hidden view is disabled so it no longer takes clicks, and showing it enables
                // it again.
                this.setEnabled(true);
                // Cancelling the opposite fade first stops the two animators from both driving
                // alpha when visibility flips quickly.
                this.fadeOutAnimator.cancel();
                animator = this.fadeInAnimator;
            } else {
                this.setEnabled(false);
                this.fadeInAnimator.cancel();
                animator = this.fadeOutAnimator;
            }
            animator.start();
        }
        super.setVisibility(visibility);
    }
}
