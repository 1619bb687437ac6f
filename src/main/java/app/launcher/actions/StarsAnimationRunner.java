/*
 * Plays a short pulse on the stars layout inside the activity's quit dialog. The layout scales
 * from 1.1 down to 1 around its centre. quitDialog must already exist and contain stars_layout
 * when this runs.
 */
package app.launcher.actions;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.welrovan.ioslauncher.activity.MainSettingActivity;
import com.smarttool.ioslauncher.R;

public class StarsAnimationRunner implements Runnable {

    public final MainSettingActivity settingActivity;

    public StarsAnimationRunner(MainSettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void run() {
        View starsLayout = settingActivity.quitDialog.findViewById(R.id.stars_layout);
        ScaleAnimation scale = new ScaleAnimation(1.1f, 1f, 1.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(600);
        // A repeat count of 1 plays the 600 ms scale twice, about 1200 ms in all. With the default
        // restart mode, each run jumps back to 1.1.
        scale.setRepeatCount(1);
        starsLayout.startAnimation(scale);
    }
}
