/*
 * Handles a tap on an app shortcut by tagging the view with its ShortcutInfo. The Launcher's
 * locked-app check then decides whether to run the AppLaunchRunnable that carries the shortcut's
 * intent.
 */
package app.executor;

import android.content.Intent;
import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.AppLaunchRunnable;
import com.android.launcher3.ShortcutInfo;

public class ShortcutClickListener implements View.OnClickListener {

    public final ShortcutInfo shortcut;

    public final Launcher launcher;

    /**
     * The holder argument is not stored.
     */
    public ShortcutClickListener(AppSuggestAdapter.AppSuggestViewHolder appSuggestViewHolder, ShortcutInfo info, Launcher launcher) {
        this.shortcut = info;
        this.launcher = launcher;
    }

    @Override
    public void onClick(View view) {
        view.setTag(shortcut);
        Intent intent = shortcut.intent;
        // the app is only started once the lock check has passed
        launcher.checkLockedApp(shortcut, new AppLaunchRunnable(launcher, view, intent, shortcut));
    }

}
