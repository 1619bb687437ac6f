/*
 * Runs a passcode set-or-change flow on a custom keypad. onCreate picks the title and loads the
 * stored passcode only when the change_passcode_option extra is true; onStart begins at step 1
 * when there is none, and onClick drives the steps as digits arrive. Each full entry is compared
 * with savedPasscode: a match slides the prompt and dots out and back in for the next step, while
 * a mismatch shakes the dots and counts the failure. A match at step 2 stores the passcode, shows
 * a spinner dialog and leaves the screen.
 */
package com.welrovan.ioslauncher.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import app.common.PrefUtils;

import com.welrovan.ioslauncher.view.passcode.NumberImageView;
import com.welrovan.ioslauncher.view.passcode.PassCodeView;
import com.welrovan.ioslauncher.view.passcode.TextViewCustomFont;
import com.smarttool.ioslauncher.R;

import androidx.appcompat.app.AppCompatActivity;

public class ChangePassCodeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Digits typed for the current step. A digit tap appends only while this is shorter than
     * passcodeSize, so once it is full, taps are ignored until a delayed task resets it to "".
     */
    public String enteredPasscode;
    public PassCodeView passCodeView;
    public ConstraintLayout keyboardLayout;
    public TextViewCustomFont passcodeText;
    /**
     * The value a full entry must equal: the stored passcode at step 0, the step-1 entry at step
     * 2, and empty when nothing is stored.
     */
    public String savedPasscode;
    public TextViewCustomFont passcodeWarning;
    /**
     * Flow position: 0 checks the stored passcode, 1 takes a new one, and 2 asks for it again.
     * onStart sets 1 when savedPasscode is empty, and only a matching full entry below step 2
     * increments it.
     */
    public int step;
    /**
     * Digits per entry, either 4 or 6. The options button swaps between them, and onResume resets
     * it from the stored passcode.
     */
    public int passcodeSize;
    /**
     * Mismatches since the last passed step, shown in the warning text. Passing a step sets it
     * back to 0.
     */
    public int failedAttempts;
    public TextViewCustomFont optionsButton;

    /**
     * Spinner dialog shown after the final confirmation. It is built once, in onCreate.
     */
    public Dialog progressDialog;

    @Override
    public void onClick(View v) {
        // Digit keys are NumberImageView instances; every other view is handled by its id further
        // down.
        if (v instanceof NumberImageView) {
            if (enteredPasscode.length() < passcodeSize) {
                enteredPasscode += ((NumberImageView) v).getNumber();
                passCodeView.setFillCount(enteredPasscode.length());
                if (enteredPasscode.length() == passcodeSize) {
                    // At step 1, any full entry becomes savedPasscode, so the equality check below
                    // passes and the flow moves to step 2 with the new value to confirm.
                    if (step == 1) {
                        savedPasscode = enteredPasscode;
                    }
                    if (enteredPasscode.equals(savedPasscode)) {
                        // Steps 0 and 1 advance here; a match at step 2 falls through to saving.
                        if (step < 2) {
                            step++;
                            // Slides the text and dots one parent width to the left over 268 ms.
                            // When the slide ends, the listener sets the next prompt and slides
                            // them back in from the right with the same timing.
                            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
                            translateAnimation.setInterpolator(new DecelerateInterpolator());
                            translateAnimation.setDuration(268L);
                            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                                public void onAnimationRepeat(Animation animation) {
                                }

                                public void onAnimationStart(Animation animation) {
                                }

                                public void onAnimationEnd(Animation animation) {
                                    // The options button shows only at step 1, the one step where
                                    // a new length may be chosen.
                                    optionsButton.setVisibility(step > 0 && step != 2 ? View.VISIBLE : View.GONE);
                                    if (step == 1) {
                                        passcodeText.setText(R.string.str_change_insert_new_passcode);
                                        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
                                        translateAnimation.setInterpolator(new DecelerateInterpolator());
                                        translateAnimation.setDuration(268L);
                                        passcodeText.startAnimation(translateAnimation);
                                        passCodeView.startAnimation(translateAnimation);
                                    } else if (step == 2) {
                                        passcodeText.setText(R.string.str_verify_passcode);
                                        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
                                        translateAnimation.setInterpolator(new DecelerateInterpolator());
                                        translateAnimation.setDuration(268L);
                                        passcodeText.startAnimation(translateAnimation);
                                        passCodeView.startAnimation(translateAnimation);
                                    } else {
                                        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
                                        translateAnimation.setInterpolator(new DecelerateInterpolator());
                                        translateAnimation.setDuration(268L);
                                        passcodeText.startAnimation(translateAnimation);
                                        passCodeView.startAnimation(translateAnimation);
                                    }
                                }
                            });
                            passcodeText.startAnimation(translateAnimation);
                            passCodeView.startAnimation(translateAnimation);
                            // A warning left visible by earlier failures slides out with the rest
                            // and is then hidden.
                            if (passcodeWarning.getVisibility() == View.VISIBLE) {
                                passcodeWarning.startAnimation(translateAnimation);
                                passcodeWarning.setVisibility(View.GONE);
                            }
                            failedAttempts = 0;
                            // Clears the dots and the entry after the same 268 ms as the slide, so
                            // the old digits vanish while off-screen. Until then the full entry
                            // blocks further input.
                            passCodeView.postDelayed(new Runnable() {
                                public void run() {
                                    passCodeView.clearFill();
                                    enteredPasscode = "";
                                }
                            }, 268L);
                            return;
                        }
                        // Step 2 is passed here. The confirmed passcode is written under
                        // passcode_bar in the PREF_SCREEN_RECORDER file, and use_passcode is set
                        // true through PrefUtils before the spinner runs.
                        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PREF_SCREEN_RECORDER", Context.MODE_MULTI_PROCESS).edit();
                        editor.putString("passcode_bar", savedPasscode);
                        editor.apply();
                        PrefUtils.putBoolean("use_passcode", this, true);

                        // After 168 ms, unless the screen is already closing, a spinner turning
                        // once per 686 ms shows for 1688 ms, then the screen closes. A repeat
                        // count of -1 keeps it turning until clearAnimation.
                        passCodeView.postDelayed(new Runnable() {
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                progressDialog.show();
                                RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                rotateAnimation.setDuration(686L);
                                rotateAnimation.setStartOffset(0);
                                rotateAnimation.setRepeatCount(Animation.INFINITE);
                                rotateAnimation.setInterpolator(new LinearInterpolator());
                                progressDialog.findViewById(R.id.progress).startAnimation(rotateAnimation);
                                passCodeView.postDelayed(new Runnable() {
                                    public void run() {
                                        progressDialog.findViewById(R.id.progress).clearAnimation();
                                        progressDialog.dismiss();
                                        ChangePassCodeActivity.this.onBackPressed();
                                    }
                                }, 1688);
                            }
                        }, 168L);
                        return;
                    } else {
                        // Wrong entry: step and savedPasscode stay as they are, so the same step
                        // must be retried from an empty entry.
                        failedAttempts++;
                        passcodeWarning.setVisibility(View.VISIBLE);
                        passcodeWarning.setText(getString(R.string.str_passcode_faied, failedAttempts));
                        // Shakes the dots sideways. A start velocity of 69 with a damping ratio of
                        // 0.23, below 1, makes the spring overshoot and swing around its final
                        // position 0 before settling, and a stiffness of 1000 keeps the swings
                        // quick.
                        SpringAnimation springAnimation = new SpringAnimation(this.passCodeView, DynamicAnimation.TRANSLATION_X);
                        SpringForce springForce = new SpringForce();
                        springForce.setFinalPosition(0.0f);
                        springForce.setDampingRatio(0.23F);
                        springForce.setStiffness(1000.0F);
                        springAnimation.setSpring(springForce);
                        springAnimation.setStartVelocity(69.0F);
                        springAnimation.start();
                        // The entry is cleared 168 ms later, when the error flash starts. Digits
                        // tapped before then are ignored because the entry is still full.
                        passCodeView.postDelayed(new Runnable() {
                            public void run() {
                                passCodeView.showError = true;
                                // 300 ms is split by dotCount with integer division; for
                                // example, 4 gives 75. dotCount must not be 0.
                                passCodeView.flashAnimator.setDuration(300 / passCodeView.dotCount);
                                passCodeView.flashAnimator.start();
                                enteredPasscode = "";
                            }
                        }, 168L);
                    }
                }
            }
        } else if (v != null) {
            int id = v.getId();
            // Backspace drops the last digit and does nothing on an empty entry.
            if (id == R.id.delete) {
                if (enteredPasscode != null && enteredPasscode.length() > 0) {
                    enteredPasscode = enteredPasscode.substring(0, enteredPasscode.length() - 1);
                    passCodeView.setFillCount(enteredPasscode.length());
                }
                return;
            } else if (id == R.id.passcode_options) {
                this.enteredPasscode = "";
                this.passCodeView.clearFill();
                if (this.passcodeSize == 4) {
                    this.passcodeSize = 6;
                    this.passCodeView.setPassCodeSize(6);
                } else {
                    this.passcodeSize = 4;
                    this.passCodeView.setPassCodeSize(4);
                }
                this.optionsButton.setText(getPasscodeOptionLabel());
                return;
            }
        }
    }

    /**
     * The label names the length the button would switch to: 6 while passcodeSize is 4, otherwise
     * 4.
     */
    public final String getPasscodeOptionLabel() {
        if (this.passcodeSize == 4) {
            return getString(R.string.str_option_passcode, 6);
        }
        return getString(R.string.str_option_passcode, 4);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_change_passcode);
        this.enteredPasscode = "";
        this.savedPasscode = "";
        // Starting values only. onResume runs after onCreate and replaces passcodeSize before any
        // digit can be typed.
        this.passcodeSize = 6;
        this.failedAttempts = 0;
        this.step = 0;
        keyboardLayout = findViewById(R.id.keyboard_layout);
        this.passCodeView = findViewById(R.id.pass_code_view);
        this.passcodeText = findViewById(R.id.passcode_text);
        this.passcodeWarning = findViewById(R.id.passcode_warning);
        this.optionsButton = findViewById(R.id.passcode_options);

        // requestWindowFeature comes before setContentView, as Dialog requires, and the window
        // background is made transparent.
        progressDialog = new Dialog(this);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.process_ios_dialog_layout);

        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView actionBarLabel = this.findViewById(R.id.action_bar_label);
        // With the extra false, savedPasscode stays empty and onStart begins at step 1. With it
        // true, the stored passcode must be entered first at step 0, unless none is stored, which
        // again leads to step 1.
        boolean openChangePassCode = getIntent().getBooleanExtra("change_passcode_option", false);
        actionBarLabel.setText(!openChangePassCode ? R.string.set_passcode : R.string.change_passcode);
        if (openChangePassCode)
            savedPasscode = PrefUtils.getString("passcode_bar", this);
        else savedPasscode = "";

        TextView backText = this.findViewById(R.id.action_back);
        backText.setText(R.string.str_app_lock);

    }

    /**
     * The toolbar home button acts like back.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        String storedPasscode = PrefUtils.getString("passcode_bar", this);
        // This runs on every resume, so the size follows the stored passcode. Six or more
        // characters gives 6; anything shorter, or none, gives 4. It replaces both the 6 from
        // onCreate and a size picked with the options button, except at step 2, where the size
        // stays that of the new passcode to be confirmed.
        if (this.step < 2) {
            this.passcodeSize = storedPasscode != null && storedPasscode.length() >= 6 ? 6 : 4;
        }
        // Pushes the size to the dots, then refreshes the option label and its step-1-only
        // visibility, which the slide listener also keeps in step.
        this.passCodeView.setPassCodeSize(this.passcodeSize);
        this.optionsButton.setText(getPasscodeOptionLabel());
        this.optionsButton.setVisibility(this.step > 0 && this.step != 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, but once savedPasscode holds a value this is skipped, so returning
        // to the screen keeps the current step.
        if (savedPasscode == null || savedPasscode.isEmpty()) {
            step = 1;
            passcodeText.setText(R.string.str_insert_new_passcode);
        }

        // A navigation bar is assumed unless the display check below shows otherwise; any
        // exception from that check leaves this true.
        boolean hasNavBar = true;

        // Navigation bar appear
        try {
            WindowManager windowManager = (WindowManager) ChangePassCodeActivity.this.
                    getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            Point realDisplaySize = new Point();
            Point displaySize = new Point();

            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            realDisplaySize.x = metrics.widthPixels;
            realDisplaySize.y = metrics.heightPixels;

            display.getSize(displaySize);

            // Real metrics include the system bars and getSize leaves them out, so a real size no
            // larger in either axis means no bar takes space. Example: a real height of 2340
            // against a usable 2200 keeps hasNavBar true.
            if (realDisplaySize.y <= displaySize.y && realDisplaySize.x <= displaySize.x) {
                getResources().getIdentifier("config_showNavigationBar", "bool", "android");
                hasNavBar = false;
            }
        } catch (Throwable t) {
        }

        // if navigation bar appear
        if (hasNavBar) {
            // Only the bottom padding differs, using navigation_bar_height so the keypad stays
            // above the bar. With no bar, the layout's own padding is kept.
            keyboardLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.keyboard_padding),
                    getResources().getDimensionPixelSize(R.dimen.keyboard_padding),
                    getResources().getDimensionPixelSize(R.dimen.keyboard_padding),
                    getResources().getDimensionPixelSize(R.dimen.navigation_bar_height));
        }
    }
}
