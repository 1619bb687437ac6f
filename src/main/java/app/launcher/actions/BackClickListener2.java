package app.launcher.actions;

import android.view.View;

import com.welrovan.ioslauncher.activity.LibrarySettingActivity;

/**
 * Back control in the library settings screen.
 */
public class BackClickListener2 implements View.OnClickListener {
    public final LibrarySettingActivity activity;

    public BackClickListener2(LibrarySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
