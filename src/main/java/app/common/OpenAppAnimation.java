/*
 * Animates app launches from the home screen with one reusable ImageView copy of the icon, kept in
 * the launcher's drag layer. start cancels any run in progress and places the copy exactly over
 * the tapped icon. It then zooms the copy to the centre of the screen at three times its size,
 * while a second animator fades it once the zoom is done. cancel stops both animators, hides the
 * copy and clears pendingReturn; iconLocation keeps the last start position.
 */
package app.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutInfo;

/**
 * The open-app animation: a copy of the tapped icon (zoomView) grows from the icon to the middle
 * of the screen and fades while the app opens. When the user comes back, the home screen zooms the
 * copy back onto the icon (iconLocation), or scales the icon back up from iconScale.
 */
public class OpenAppAnimation {
    /** The animations setting ("widget" preferences, OPEN_CLOSE_ANIMATION). */
    public static boolean enabled = true;
    /**
     * Static, so every instance shares these values; openDuration sets both the zoom length and
     * the fade's delay.
     */
    public static float iconScale = 0.8f;
    public static long returnDuration = 250L;
    public static long openDuration = 250L;

    public final Launcher launcher;
    public boolean pendingReturn;
    public ObjectAnimator zoomAnimator;
    public Animator fadeAnimator;
    public View zoomView;
    public int[] iconLocation;

    public OpenAppAnimation(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * Only reloads the stored setting into enabled; an animation already running is left as it is.
     */
    public static void refresh(Context context) {
        enabled = IconResolver.getWidgetBoolean(context, "OPEN_CLOSE_ANIMATION", true);
    }

    /**
     * Whether the copy can go back onto the icon: the icon is still on screen and the copy exists.
     */
    public boolean isIconReady(BubbleTextView icon) {
        return icon != null && icon.getParent() != null && icon.getWindowToken() != null
                && zoomView != null && iconLocation != null;
    }

    public void start(BubbleTextView icon) {
        // Cancelling first keeps earlier animators from still driving the shared zoomView while it
        // is being repositioned.
        cancel();
        int size = launcher.mDeviceProfile.iconSizePx;
        // Created once, at icon size, and reused for every later launch.
        if (zoomView == null) {
            zoomView = new ImageView(launcher);
            launcher.mDragLayer.addView(zoomView, new FrameLayout.LayoutParams(size, size));
        }
        ((ImageView) zoomView).setImageDrawable(new BitmapDrawable(launcher.getResources(),
                ((ShortcutInfo) icon.getTag()).iconBitmap));
        int[] loc = new int[2];
        launcher.mDragLayer.getLocationInDragLayer(icon, loc);
        // Centres an icon-sized square in the BubbleTextView and lines its top up with the icon's
        // top padding. A 200-pixel-wide view with 150-pixel icons gives an x offset of 25.
        iconLocation = new int[]{loc[0] + (icon.getWidth() - size) / 2, loc[1] + icon.getPaddingTop()};
        zoomView.setX(iconLocation[0]);
        zoomView.setY(iconLocation[1]);
        // Reset because a previous run leaves the copy at scale 3 and alpha 0.
        zoomView.setScaleX(1f);
        zoomView.setScaleY(1f);
        zoomView.setAlpha(1f);
        zoomView.setVisibility(View.VISIBLE);
        // Brought to the front so the copy draws above the drag layer's other children.
        zoomView.bringToFront();
        zoomAnimator = ObjectAnimator.ofPropertyValuesHolder(zoomView,
                PropertyValuesHolder.ofFloat(View.X, (launcher.mDragLayer.getWidth() - size) / 2f),
                PropertyValuesHolder.ofFloat(View.Y, (launcher.mDragLayer.getHeight() - size) / 2f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 3f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 3f));
        zoomAnimator.setDuration(openDuration);
        zoomAnimator.addListener(new BubbleHideListener(this, icon));
        fadeAnimator = ObjectAnimator.ofFloat(zoomView, View.ALPHA, 1f, 0f).setDuration(openDuration);
        // The fade waits openDuration, so with 250 ms each the copy zooms from 0 to 250 ms and
        // fades from 250 to 500 ms.
        fadeAnimator.setStartDelay(openDuration);
        zoomAnimator.start();
        fadeAnimator.start();
        pendingReturn = true;
    }

    public void cancel() {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (zoomView != null) {
            zoomView.setVisibility(View.GONE);
        }
        pendingReturn = false;
    }
}
