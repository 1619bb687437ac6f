/*
 * A click handler that makes the back control act like the system back key by calling the
 * activity's onBackPressed.
 */
package app.launcher.actions;

import android.view.View;

import com.welrovan.ioslauncher.activity.LibrarySettingActivity;

/**
 * Back control in the library settings screen.
 */
public class LibraryBackClickListener implements View.OnClickListener {
    public final LibrarySettingActivity activity;

    public LibraryBackClickListener(LibrarySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
