/*
 * Builds the dialog_home_guide dialog with a message and two buttons, and points its settings
 * button at a given settings intent. The two public shortcuts only choose the message and the
 * intent. show does the layout, the cancellation and the launch.
 */
package app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smarttool.ioslauncher.R;

/**
 * The guide dialogs that send the user to a system settings page.
 */
public class GuideDialogs {

    /**
     * Shows the "set as default home" guide; its button opens the system's default-home settings.
     * The dialog has a spacer (marginBottom), hidden until a caller shows it below the buttons.
     */
    public static Dialog showHomeGuide(Activity activity, boolean cancelOnTouchOutside) {
        Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
        return show(activity, activity.getString(R.string.guide_default_home), intent, cancelOnTouchOutside);
    }

    /**
     * Tells the user why a permission is needed once the system no longer asks; the button opens
     * this app's settings page.
     */
    public static Dialog showPermissionDialog(Context context, String message) {
        // The package URI selects this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        return show(context, message, intent, true);
    }

    /**
     * Accepts any Context and returns the dialog already shown, so the caller can adjust or
     * dismiss it.
     */
    public static Dialog show(final Context context, String message, final Intent intent,
                              boolean cancelOnTouchOutside) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_home_guide);
        // A transparent window background leaves only the layout's own background visible, and
        // MATCH_PARENT lets the card span the screen width.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        ((TextView) dialog.findViewById(R.id.guideMessage)).setText(message);
        dialog.findViewById(R.id.guideCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.guideSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // NEW_TASK lets a non-Activity context, such as one passed to
                // showPermissionDialog, start the activity. The flag is added to the caller's
                // intent object itself.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // If no activity handles the requested action, the general settings screen
                    // opens instead.
                    context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
        dialog.show();
        return dialog;
    }
}
