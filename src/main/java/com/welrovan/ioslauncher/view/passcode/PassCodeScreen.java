/*
 * Hosts the passcode keypad: ten NumberImageView keys, a row of dots in PassCodeView, a lock icon
 * and a label that acts as either Delete or Cancel. Each key press appends that key's digit to
 * enteredPassCode and fills one more dot. Once the entry reaches the saved code's length it is
 * compared: a match fades the screen out and runs the success callback. A mismatch vibrates,
 * shakes the icon and dots, then flashes the dots away. setPassCodeSaved must run first, and
 * dismiss starts the fade whose listener shrinks the keys and finally hides the screen.
 */
package com.welrovan.ioslauncher.view.passcode;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.android.launcher3.InsettableFrameLayout;
import com.smarttool.ioslauncher.R;


public class PassCodeScreen extends InsettableFrameLayout implements View.OnClickListener, View.OnTouchListener {

    public NumberImageView button1;
    public NumberImageView button0;
    public NumberImageView button2;
    public NumberImageView button3;
    public NumberImageView button4;
    public NumberImageView button5;
    public NumberImageView button6;
    public NumberImageView button7;
    public NumberImageView button8;
    public NumberImageView button9;
    public PassCodeView passCodeView;
    public AppCompatImageView lockIcon;
    public TextViewCustomFont deleteCancelText;
    /**
     * Main-thread handler used only for the delayed error reset, so clearing it cancels a pending
     * reset.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable successRunnable = null;
    /**
     * setPassCodeSaved keeps this equal to savedPassCode.length(). Until then it is 6 and the
     * saved code is empty, so no entry can match.
     */
    public int passCodeLength = 6;
    public String enteredPassCode = "";
    public String savedPassCode = "";
    public AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
    public View.OnClickListener dismissListener;
    /**
     * Shared by both shake animations; the constructor sets it to settle at translation 0.
     */
    public SpringForce springForce;
    public Vibrator vibrator;
    public WrongPassListener wrongPassListener;

    /**
     * Notified when the fade-out starts and when it ends, whatever caused the dismiss.
     */
    public interface WrongPassListener {
        void onHideStart();

        void onHideEnd();
    }

    public PassCodeScreen(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        springForce = new SpringForce();

        try {
            removeAllViews();
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
        } catch (Throwable e) {
        }

        // Attaches the layout directly to this view, so the findViewById calls below find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.pass_code_view, this, true);
        button0 = findViewById(R.id.button_0);
        button0.setOnClickListener(this);
        // The touch listener returns false, so setting it does not keep clicks from reaching
        // onClick.
        button0.setOnTouchListener(this);

        button1 = findViewById(R.id.button_1);
        button1.setOnClickListener(this);
        button1.setOnTouchListener(this);

        button2 = findViewById(R.id.button_2);
        button2.setOnClickListener(this);
        button2.setOnTouchListener(this);

        button3 = findViewById(R.id.button_3);
        button3.setOnClickListener(this);
        button3.setOnTouchListener(this);

        button4 = findViewById(R.id.button_4);
        button4.setOnClickListener(this);
        button4.setOnTouchListener(this);

        button5 = findViewById(R.id.button_5);
        button5.setOnClickListener(this);
        button5.setOnTouchListener(this);

        button6 = findViewById(R.id.button_6);
        button6.setOnClickListener(this);
        button6.setOnTouchListener(this);

        button7 = findViewById(R.id.button_7);
        button7.setOnClickListener(this);
        button7.setOnTouchListener(this);

        button8 = findViewById(R.id.button_8);
        button8.setOnClickListener(this);
        button8.setOnTouchListener(this);

        button9 = findViewById(R.id.button_9);
        button9.setOnClickListener(this);
        button9.setOnTouchListener(this);

        lockIcon = findViewById(R.id.icon_lock);
        passCodeView = findViewById(R.id.pass_code_view);

        deleteCancelText = findViewById(R.id.delete_cancel);
        deleteCancelText.setOnClickListener(this);
        fadeOutAnimation.setDuration(286);
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimation.setAnimationListener(new HideAnimationListener());

        // A final position of 0 with a low damping ratio of 0.23 makes the start velocity
        // overshoot and swing back and forth before resting, which produces the shake.
        springForce.setFinalPosition(0);
        springForce.setDampingRatio(0.23f);
        springForce.setStiffness(1000);
        // Consuming every touch on the screen itself keeps taps from falling through to the views
        // behind it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }


    /**
     * Restores the idle state: the Cancel label, empty dots and no entered digits. It is posted
     * after a successful unlock.
     */
    public class ResetRunnable implements Runnable {

        @Override
        public void run() {
            deleteCancelText.setText(R.string.nnf_list_cancel);
            passCodeView.clearFill();
            enteredPassCode = "";
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof NumberImageView) {
            // Digits are ignored while the error flash is removing dots, so a new entry starts
            // only once the row is empty.
            if (passCodeView.flashAnimator.isRunning()) {
                return;
            }
            // Presses after the code is full are dropped.
            if (enteredPassCode.length() >= passCodeLength) {
                return;
            }
            // With at least one digit entered, the label acts as Delete.
            deleteCancelText.setText(R.string.delete);
            enteredPassCode += ((NumberImageView) v).getNumber();
            passCodeView.setFillCount(enteredPassCode.length());
            // The comparison runs only when the lengths match; with a saved code of 1234, the
            // fourth press triggers it.
            if (enteredPassCode.length() == passCodeLength) {
                Log.d("robin", "z :" + enteredPassCode.length() + " A:" + savedPassCode.length());
                if (enteredPassCode.equals(savedPassCode)) {
                    this.dismiss();
                    // Uses the view's own post queue rather than handler, so clearing handler does
                    // not cancel this reset. The 268 ms delay keeps the filled dots visible for
                    // most of the 286 ms fade.
                    postDelayed(new ResetRunnable(), 268);
                    if (successRunnable != null) {
                        successRunnable.run();
                    }
                } else {
                    // Failed | Shake
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The waveform timings in ms alternate off and on: no wait, buzz
                                // 28, pause 38, buzz 28. The -1 plays it once, and any exception
                                // on this thread is swallowed.
                                long[] pattern = {0, 28L, 38L, 28L};
                                // VibrationEffect is available from Android O onward; older
                                // versions use the overload that takes the raw pattern.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
                                } else {
                                    vibrator.vibrate(pattern, -1);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }).start();
                    SpringAnimation animation;

                    animation = new SpringAnimation(lockIcon, DynamicAnimation.TRANSLATION_X);
                    animation.setSpring(springForce);
                    // The view starts at 0 with a velocity of 69 px/s, so the spring swings it out
                    // and pulls it back, oscillating around 0.
                    animation.setStartVelocity(69);
                    animation.start();

                    animation = new SpringAnimation(passCodeView, DynamicAnimation.TRANSLATION_X);
                    animation.setSpring(springForce);
                    animation.setStartVelocity(69);
                    animation.start();
                    // Cancels any reset still pending from an earlier failure before scheduling a
                    // new one.
                    handler.removeCallbacksAndMessages(null);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deleteCancelText.setText(R.string.nnf_list_cancel);
                            passCodeView.showError = true;
                            // Spreads a 250 ms budget over the dots: with 6 dots, each cycle lasts
                            // 250 / 6 = 41 ms in integer math, and each repeat removes one dot.
                            passCodeView.flashAnimator.setDuration(250 / passCodeView.dotCount);
                            passCodeView.flashAnimator.start();
                            enteredPassCode = "";
                        }
                    }, 168);
                }
            }
        } else if (v != null && v.getId() == R.id.delete_cancel) {
            if (enteredPassCode != null) {
                // An empty entry means the label reads Cancel, so the press dismisses the screen;
                // otherwise it deletes the last digit, so 123 becomes 12.
                if (enteredPassCode.length() <= 0) {
                    dismiss();
                } else {
                    enteredPassCode = enteredPassCode.substring(0, enteredPassCode.length() - 1);
                    passCodeView.setFillCount(enteredPassCode.length());
                    // The label goes back to Cancel once the last digit is gone.
                    if (enteredPassCode.length() <= 0) {
                        deleteCancelText.setText(R.string.nnf_list_cancel);
                    }
                }
            }
        }
    }

    /**
     * Resets the entry and resizes the dot row to the new code, so a 4-digit code shows four dots
     * and is compared after the fourth press.
     */
    public void setPassCodeSaved(String passCode) {
        this.savedPassCode = passCode;
        this.passCodeLength = passCode.length();
        this.passCodeView.setPassCodeSize(passCodeLength);
        deleteCancelText.setText(R.string.nnf_list_cancel);
        this.passCodeView.clearFill();
        enteredPassCode = "";
    }

    /**
     * Drives the hide sequence from the fade-out animation that dismiss starts.
     */
    public class HideAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            button0.animateHide();
            button1.animateHide();
            button2.animateHide();
            button3.animateHide();
            button4.animateHide();
            button5.animateHide();
            button6.animateHide();
            button7.animateHide();
            button8.animateHide();
            button9.animateHide();
            if (wrongPassListener != null) {
                wrongPassListener.onHideStart();
            }

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (wrongPassListener != null) {
                wrongPassListener.onHideEnd();
            }
            // Alpha 0 and GONE keep the screen hidden after the fade, and the alpha gives the
            // fade-in in onVisibilityChanged a zero starting point.
            PassCodeScreen.this.clearAnimation();
            PassCodeScreen.this.setAlpha(0);
            PassCodeScreen.this.setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    public void dismiss() {
        // A second call during the fade is ignored, so the animation does not restart.
        if (fadeOutAnimation.hasStarted() && !fadeOutAnimation.hasEnded()) {
            return;
        }
        startAnimation(fadeOutAnimation);
        if (dismissListener != null) {
            // The listener receives null as its view.
            dismissListener.onClick(null);
        }
    }

    public SpringForce getSpringForce() {
        return springForce;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to normal click handling.
        return false;
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Becoming visible fades the screen to full alpha and slides it back to translationY 0
        // over 500 ms. Hiding sets alpha to 0, so the next reveal starts transparent.
        if (visibility == View.VISIBLE) {
            ViewPropertyAnimator anim = animate();
            anim.alpha(1.0f)
                    .translationY(0)
                    .setStartDelay(0)
                    .setDuration(500)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        } else {
            setAlpha(0f);
        }
    }

    public void setOnWrongPassListener(WrongPassListener wrongPassListener) {
        this.wrongPassListener = wrongPassListener;
    }

    public void setRunnable(Runnable runnable) {
        this.successRunnable = runnable;
    }
}
