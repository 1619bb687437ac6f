/*
 * When a dismiss callback arrives, calls dismiss on the dialog given at construction, which need
 * not be the dialog reported in the callback.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.content.DialogInterface;

import com.welrovan.ioslauncher.activity.LibrarySettingActivity;

/**
 * Dismisses the provided dialog when `onDismiss` is called.
 */
public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final Dialog dialog;

    public DialogDismissListener(LibrarySettingActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog.dismiss();
    }
}
