/*
 * Base for sheets that find their content child after inflation and leave touch delegation and
 * background padding to subclasses.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.smarttool.ioslauncher.R;

/**
 * A sheet whose content is the child with id main_content.
 */
public abstract class BaseContainerView extends FrameLayout {
    public View mContent;

    public BaseContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Set only once inflation finishes. Before that, or if the layout has no main_content
        // child, getContentView returns null.
        mContent = findViewById(R.id.main_content);
    }

    public View getContentView() {
        return mContent;
    }

    public abstract View getTouchDelegateTargetView();

    /**
     * Subclasses receive the four padding values and lay their own background around them.
     */
    public abstract void updateBackground(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom);
}
