/*
 * A click handler that builds the category dialog for the tapped app, anew on every tap. It takes
 * the ShortcutInfo from the view's tag and inflates library_select_dialog. It adds one
 * MaterialRadioButton per category, with the category number as the button id, and checks the
 * app's current category. It then attaches LibraryRadioListener, a PopupWidthLimiter pre-draw
 * listener and a DialogDismissListener before the dialog is shown.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.launcher3.ShortcutInfo;
import com.welrovan.ioslauncher.activity.LibrarySettingActivity;
import com.smarttool.ioslauncher.R;

import app.common.ShortcutUtils;
import app.radio.MaterialRadioButton;

/**
 * Tapping an app in the library settings opens a dialog of the library categories with the app's
 * own one checked; checking another stores it through LibraryRadioListener.
 */
public class LibrarySelectionListener implements View.OnClickListener {
    /**
     * The category numbers that ShortcutUtils.getCategoryTitle names.
     */
    public static final int CATEGORY_COUNT = 11;

    public final LibrarySettingActivity activity;

    public LibrarySelectionListener(LibrarySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A view without a ShortcutInfo tag, including a null tag, does nothing.
        if (!(view.getTag() instanceof ShortcutInfo)) {
            return;
        }
        ShortcutInfo shortcutInfo = (ShortcutInfo) view.getTag();
        View layout = LayoutInflater.from(activity).inflate(R.layout.library_select_dialog, null);
        Dialog dialog = new Dialog(activity);
        // A window feature must be requested before setContentView, so this call stays above it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(layout);
        ((TextView) layout.findViewById(R.id.title)).setText(shortcutInfo.title);

        RadioGroup radioGroup = layout.findViewById(R.id.radio_group);
        for (int category = 0; category < CATEGORY_COUNT; category++) {
            RadioButton button = new MaterialRadioButton(activity, null);
            // LibraryRadioListener stores the checked id itself as the category.
            button.setId(category);
            button.setText(ShortcutUtils.getCategoryTitle(category, activity));
            radioGroup.addView(button);
        }
        // The box is checked before the change listener is attached, so this first check does not
        // store a category.
        radioGroup.check(shortcutInfo.library);
        radioGroup.setOnCheckedChangeListener(new LibraryRadioListener(activity, shortcutInfo, dialog));
        layout.getViewTreeObserver().addOnPreDrawListener(new PopupWidthLimiter(activity, layout));
        dialog.setOnDismissListener(new DialogDismissListener(activity, dialog));
        dialog.show();
    }
}
