/*
 * On a start-button click, stores the wallpaper checkbox on the setup activity and then runs
 * WallpaperApplyTask on the shared thread pool. The checkbox must be stored first because the task
 * reads it in the background.
 */
package app.launcher.actions;

import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.smarttool.ioslauncher.R;

public class StartButtonListener implements View.OnClickListener {
    public final SetupActivity setupActivity;

    public StartButtonListener(SetupActivity setupActivity){
        this.setupActivity = setupActivity;
    }

    @Override
    public void onClick(View v) {
        setupActivity.wallpaperCheckbox = setupActivity.findViewById(R.id.wallpaperCheckbox);
        setupActivity.new WallpaperApplyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }
}
