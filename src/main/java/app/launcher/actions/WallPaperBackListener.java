/*
 * Makes a click act like the system back action of the wallpaper activity.
 */
package app.launcher.actions;

import android.view.View;

import com.welrovan.ioslauncher.activity.WallPaperActivity;

public class WallPaperBackListener implements View.OnClickListener {
    public final WallPaperActivity wallPaperActivity;

    public WallPaperBackListener(WallPaperActivity wallPaperActivity) {
        this.wallPaperActivity = wallPaperActivity;
    }

    @Override
    public void onClick(View view) {
        wallPaperActivity.onBackPressed();
    }
}
