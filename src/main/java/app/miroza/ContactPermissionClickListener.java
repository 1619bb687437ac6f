/*
 * Handles the contact widget's permission button. On Android 6 and later it asks for READ_CONTACTS
 * through the launcher activity when a rationale is due or on the first tap, and otherwise shows
 * the guide dialog. Below Android 6 a tap does nothing.
 */
package app.miroza;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.android.launcher3.Launcher;
import com.smarttool.ioslauncher.R;

import app.common.GuideDialogs;
import app.common.IconResolver;

public class ContactPermissionClickListener implements View.OnClickListener {
    public final ContactWidget widget;
    public ContactPermissionClickListener(ContactWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        Activity launcher = Launcher.getLauncher(widget.getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (launcher.shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS) || IconResolver.getWidgetBoolean(widget.getContext(), ContactWidget.class.getName(), true)) {
                launcher.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 202);
                // false is stored under ContactWidget's name, so later taps request again only
                // when the system wants a rationale shown.
                IconResolver.setWidgetBoolean(widget.getContext(), ContactWidget.class.getName(), false);
                return;
            }
            GuideDialogs.showPermissionDialog(widget.getContext(), widget.getResources().getString(R.string.grant_favorite_contact_permission));
        }
    }
}
