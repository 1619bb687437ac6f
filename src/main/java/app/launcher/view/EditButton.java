/*
 * Styles a text view as a small rounded edit label once it is attached, picking background and
 * text colour from the stored dark-mode preference, then setting text, size, vertical margins,
 * padding and centring.
 */
package app.launcher.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.welrovan.ioslauncher.view.TextViewCustom;
import com.smarttool.ioslauncher.R;

import app.common.AppPreferences;

public class EditButton extends TextViewCustom {

    public EditButton(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (AppPreferences.getInstance(getContext()).isDarkMode()) {
            setBackgroundResource(R.drawable.circle_bg_dark);
            setTextColor(getResources().getColor(R.color.color_text_white_common_dark));
        } else {
            setBackgroundResource(R.drawable.circle_bg_light);
            setTextColor(getResources().getColor(R.color.guide_bg_color));
        }

        setText(R.string.action_edit);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

        // The cast needs the parent to have given this view margin-capable layout params; other
        // params would throw ClassCastException here.
        ViewGroup.MarginLayoutParams tvParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        tvParams.topMargin = tvParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.edit_margin_top_bottom);

        int paddingLeftRight = getResources().getDimensionPixelSize(R.dimen._13sdp);
        int paddingTopBottom = getResources().getDimensionPixelSize(R.dimen._4sdp);

        setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
        // Setting the params again applies the changed margins and requests a new layout.
        setLayoutParams(tvParams);
        setGravity(Gravity.CENTER);
    }
}
