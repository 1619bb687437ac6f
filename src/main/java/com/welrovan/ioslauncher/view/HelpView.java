/*
 * Full-screen tutorial overlay that inflates the guide layout into itself, hands its touches to
 * HelpTouchBlocker and wires the OK button to HelpClickListener. hideTutorial hides the overlay
 * and stores the ShowTutorial preference as false.
 */
package com.welrovan.ioslauncher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.InsettableFrameLayout;
import com.smarttool.ioslauncher.R;

import app.common.AppPreferences;

import app.launcher.view.HelpClickListener;
import app.launcher.view.HelpTouchBlocker;

public class HelpView extends InsettableFrameLayout  {
    public HelpView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_guidline, this,  true);
        setOnTouchListener(new HelpTouchBlocker(this));
        findViewById(R.id.btnGuideOk).setOnClickListener(new HelpClickListener(this));
    }

    public void hideTutorial(){
        setVisibility(GONE);
        // apply writes asynchronously, but later reads of ShowTutorial through the same
        // preferences already see false.
        AppPreferences.getInstance(getContext())
                .preferences.edit()
                .putBoolean("ShowTutorial", false)
                .apply();
    }
}
