/*
 * Shows whether notification access is granted to the launcher's listener and points the user to
 * the system settings to change it. onResume asks
 * LauncherNotificationListener.ensureCollectorRunning for the state and puts it on the switch, so
 * returning from settings updates the screen. Taps on the switch or the turn_on view never change
 * that state directly: onClick puts the switch back to the last known value and opens the guide
 * dialog built by showGuideDialog.
 */
package com.welrovan.ioslauncher.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.notification.LauncherNotificationListener;
import com.welrovan.ioslauncher.view.SwitchIOS;
import com.smarttool.ioslauncher.R;

import app.base.BaseActivity;

public class NotificationsSetting extends BaseActivity implements View.OnClickListener {

    public SwitchIOS switchView;
    public boolean accessEnabled;

    /**
     * Static so any Context can show it; the settings button adds FLAG_ACTIVITY_NEW_TASK, which a
     * non-activity context needs to start an activity.
     */
    public static void showGuideDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.notification_setting_guide_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.content)).setText(
                context.getString(R.string.msg_missing_notification_access,
                        context.getString(R.string.lable_app)));

        final ImageView imageView = dialog.findViewById(R.id.image);
        final TextView contentView = dialog.findViewById(R.id.content);
        // Sizes the image once, before its first draw, to the message's width at a 700:260 ratio;
        // for example, text 350 pixels wide gives an image 130 pixels high.
        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed straight away, so the listener runs only once.
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                // If the text has no width yet, the image keeps its layout size.
                if (contentView.getWidth() > 0) {
                    int width = contentView.getWidth();
                    layoutParams.width = width;
                    layoutParams.height = (width * 260) / 700;
                    imageView.setLayoutParams(layoutParams);
                }
                // Returning false cancels this draw pass, so the next pass uses the new size.
                return false;
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any failure to open the settings screen is ignored, and the dialog closes
                    // either way.
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        });
        // Only the two buttons or Back close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void onClick(View v) {

        if (switchView != null) {
            // Undoes the tap: the switch shows only the last state read in onResume.
            switchView.setChecked(accessEnabled);
        }
        showGuideDialog(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificatios_setting);
        switchView = findViewById(R.id.switchCompat);
        switchView.setOnClickListener(this);
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.action_bar_label)).setText(R.string.notifications_header);
        findViewById(R.id.turn_on).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on every resume, so the switch reflects changes made in system settings.
        accessEnabled = LauncherNotificationListener.ensureCollectorRunning(this);
        switchView.setChecked(accessEnabled);
    }
}
