/*
 * On click, rebuilds a shortcut's default icon and shows it in the edit dialog. It first asks for
 * the launcher activity of the shortcut's component and user, then uses the mapped theme drawable
 * or the activity's own icon to make a badged bitmap. If there is no activity or that step throws,
 * it falls back to IconResolver and then to the PackageManager activity icon. A bitmap is applied
 * only when one was produced. It then sets iconChanged and iconReset, which SaveAppClickListener
 * reads when saving.
 */
package app.launcher.actions;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.view.View;

import com.android.launcher3.IconCache;
import com.android.launcher3.SessionCommitReceiver;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.graphics.LauncherIcons;
import com.welrovan.ioslauncher.activity.EditAppActivity;

import app.common.IconResolver;

public final class ReloadIconClickListener implements View.OnClickListener {

    public final EditAppActivity editActivity;
    public final ShortcutInfo shortcut;

    public ReloadIconClickListener(EditAppActivity editActivity, ShortcutInfo shortcut) {
        this.editActivity = editActivity;
        this.shortcut = shortcut;
    }

    @Override
    public final void onClick(View view) {
        // Once a reload has succeeded, iconReset is true, and clicks return here at once. This
        // class never sets it back to false.
        if (editActivity.iconReset) {
            return;
        }
        Bitmap bitmap = null;
        // Refills the pool of generic icons before resolving again, as the list loaders do.
        IconResolver.availableIcons = null;
        LauncherActivityInfo launcherActivity = SessionCommitReceiver.getLauncherActivity(editActivity.getBaseContext(),
                shortcut.intent.getComponent(), shortcut.user);
        boolean resolved = false;
        // A null activity skips this branch, leaving resolved false so the fallback below runs.
        if (launcherActivity != null) {
            try {
                // Prefer the mapped theme icon, otherwise fall back to the activity's own icon
                Drawable drawable = IconCache.mappingDrawable(launcherActivity, shortcut.intent.getComponent(), editActivity);
                boolean mapped;
                if (drawable == null) {
                    drawable = launcherActivity.getIcon(editActivity.appState.mIconCache.mIconDpi);
                    mapped = false;
                } else {
                    mapped = true;
                }
                UserHandle user = launcherActivity.getUser();
                int targetSdkVersion = launcherActivity.getApplicationInfo().targetSdkVersion;
                // The mapped flag tells the bitmap builder whether the drawable came from the
                // theme mapping or from the activity itself.
                bitmap = LauncherIcons.createBadgedIconBitmap(drawable, user, editActivity, mapped);
                resolved = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The fallback needs the shortcut's intent. With a null intent no bitmap is made and
        // nothing changes.
        if (!resolved) {
            PackageManager packageManager = editActivity.getPackageManager();
            Intent intent = shortcut.intent;
            if (intent != null) {
                boolean systemApp = Utilities.isSystemApp(editActivity.getBaseContext(), intent);
                Drawable drawable = null;
                if (intent.getPackage() != null) {
                    if (systemApp) {
                        ComponentName component = intent.getComponent();
                        // For system apps the contacts package is keyed by the full component
                        // string, and other packages by package name. For example, an intent whose
                        // package contains "com.android.contacts" and which has a component uses
                        // component.toString(), while "com.android.dialer" uses the package name.
                        String iconKey = intent.getPackage().contains("com.android.contacts") && component != null
                                ? component.toString() : intent.getPackage();
                        drawable = IconResolver.resolveIcon(iconKey, editActivity.getBaseContext(), component);
                    } else {
                        drawable = IconResolver.drawableForPackage(intent.getPackage(), editActivity.getBaseContext());
                    }
                }
                // This is reached when the intent has no package or IconResolver found nothing.
                // The PackageManager icon is the last source, and a missing package leaves
                // drawable null.
                if (drawable == null) {
                    try {
                        drawable = packageManager.getActivityIcon(intent);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                if (drawable != null) {
                    // The fallback bitmap uses a scale of 1.0f and no user badge, unlike the
                    // badged bitmap from the first path.
                    bitmap = LauncherIcons.createIconBitmap(drawable, editActivity.getBaseContext(), 1.0f);
                }
            }
        }
        // Setting iconReset makes SaveAppClickListener record the new bitmap as not custom, since
        // it stores customIcon as !iconReset.
        if (bitmap != null) {
            editActivity.setDialogIcon(bitmap);
            editActivity.iconChanged = true;
            editActivity.iconReset = true;
        }
    }
}
