/*
 * Packs three click behaviours into one listener. Each constructor overload records an action code
 * in kind and the object to act on in target. onClick switches on that code, casts target back and
 * acts on it. A dialog is dismissed; a widget fragment gets its add, done and wallpaper buttons
 * revealed with a scale-in animation while its adapter enters edit mode; a weather view has the
 * click forwarded to its own handler.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.launcher3.Launcher;
import com.welrovan.ioslauncher.widget.FragmentWidget;
import com.welrovan.ioslauncher.widget.weather.WeatherView;
import com.smarttool.ioslauncher.R;

import app.executor.WidgetAdapter;

/**
 * OnClickListener whose action is chosen by the constructor used.
 */
public final class ClickActionHandler implements View.OnClickListener {

    // Action types
    public final int kind;

    // Actions
    private static final int DIALOG_DISMISS = 0;
    private static final int SHOW_ADD_BUTTONS = 1;
    /**
     * No case label matches this value; onClick reaches the weather branch through default, so
     * kind and target must stay paired exactly as the constructors set them.
     */
    private static final int WEATHER_VIEW_CLICK = 2;

    // Target
    public final Object target;

    /**
     * Dismisses dialog when clicked.
     */
    public ClickActionHandler(Dialog dialog) {
        this.kind = DIALOG_DISMISS;
        this.target = dialog;
    }

    /**
     * Shows add buttons with animation and enables edit mode in widget adapter.
     */
    public ClickActionHandler(FragmentWidget fragment) {
        this.kind = SHOW_ADD_BUTTONS;
        this.target = fragment;
    }

    /**
     * Triggers weather view click action.
     */
    public ClickActionHandler(WeatherView weatherView) {
        this.kind = WEATHER_VIEW_CLICK;
        this.target = weatherView;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case DIALOG_DISMISS:
                Dialog dialog = (Dialog) target;
                dialog.dismiss();
                break;

            case SHOW_ADD_BUTTONS:
                FragmentWidget fragment = (FragmentWidget) target;

                // Im sharkanimation thick bangla
                Launcher launcher = fragment.launcher;
                // Any shake animation still running on the launcher is cancelled before the
                // buttons are revealed.
                if (launcher.isShakeAnimation) {
                    launcher.doCancelSpringAnimation();
                }

                // Animtaion chalate hoy ki na
                if (fragment.doneOpenWidgetButton.getVisibility() != View.VISIBLE) {
                    // Reached only while the done button is not visible, so its visibility acts as
                    // the shown flag: a repeat click while it is visible does nothing.
                    fragment.addOpenWidgetButton.setVisibility(View.VISIBLE);
                    fragment.doneOpenWidgetButton.setVisibility(View.VISIBLE);
                    fragment.firstWallpaperButton.setVisibility(View.VISIBLE);

                    // One Animation instance is started on all three buttons, so they scale in
                    // together.
                    Animation animation = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.scale_in);
                    fragment.addOpenWidgetButton.startAnimation(animation);
                    fragment.doneOpenWidgetButton.startAnimation(animation);
                    fragment.firstWallpaperButton.startAnimation(animation);

                    // Anim sathe shathe edit mode o start kori
                    WidgetAdapter adapter = fragment.adapter;
                    // notifyDataSetChanged rebinds every item so each one redraws in edit mode.
                    adapter.editMode = true;
                    adapter.notifyDataSetChanged();
                }
                break;

            default:
                WeatherView weatherView = (WeatherView) target;
                weatherView.onClick(view);
                break;
        }
    }
}
