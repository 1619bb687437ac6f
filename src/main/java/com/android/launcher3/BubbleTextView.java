/*
 * Renders one shortcut as a single-line label under a square icon and sends its taps and long
 * presses to the launcher. The view registers itself as both listeners in the constructor.
 * applyFromShortcutInfo binds the data, sets the tag and chooses the icon drawable for each bind.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.clock.IOSClock;

/**
 * An app icon with its label. A tap opens the app through the launcher, a long press starts the
 * edit (wobble) mode.
 */
public class BubbleTextView extends TextView implements View.OnClickListener, View.OnLongClickListener {

    public BubbleTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setTextColor(Color.WHITE);
        // White text with a soft shadow: radius 2, shifted 1 px down, in black at 0x66 alpha.
        setShadowLayer(2f, 0f, 1f, 0x66000000);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, LauncherAppState.getIDP(context).iconTextSize);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public void applyFromShortcutInfo(ShortcutInfo info, DeviceProfile profile, boolean showLabel) {
        setTag(info);
        // The clock package gets a live-drawn IOSClock in place of its static bitmap.
        Drawable icon = info.isClockPackage(getContext()) ? new IOSClock(getContext())
                : new BitmapDrawable(getResources(), info.iconBitmap);
        // Bounds are required, because setCompoundDrawables (unlike its WithIntrinsicBounds
        // variant) draws nothing without them. The icon is a square iconSizePx wide.
        icon.setBounds(0, 0, profile.iconSizePx, profile.iconSizePx);
        setCompoundDrawables(null, icon, null, null);
        // The gap between icon and label is a third of the label size: a 33 px label gives an 11
        // px gap.
        setCompoundDrawablePadding(profile.iconTextSizePx / 3);
        // Without a label the text is cleared, but the content description still carries the title
        // for accessibility.
        setText(showLabel ? info.title : null);
        setContentDescription(info.title);
    }

    @Override
    public void onClick(View v) {
        Launcher.getLauncher(getContext()).onClickAppShortcut(this);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true to consume the long press, so no click follows it.
        Launcher.getLauncher(getContext()).startSpringAnimation();
        return true;
    }
}
