/*
 * Makes a click act like the system back action of the edit activity.
 */
package app.launcher.actions;

import android.view.View;

import com.welrovan.ioslauncher.activity.EditAppActivity;

public class BackClickListener implements View.OnClickListener {
    public final EditAppActivity editActivity;

    public BackClickListener(EditAppActivity activity) {
        this.editActivity = activity;
    }

    @Override
    public void onClick(View view) {
        editActivity.onBackPressed();
    }
}
