/*
 * Opens the system set-wallpaper activity from the add tile. It first checks that wallpaper
 * changes are allowed. It targets the picker package named in resources only when that package is
 * installed and enabled. It shows a toast when policy blocks the change or when no activity
 * handles the intent.
 */
package app.executor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.launcher3.Utilities;
import com.smarttool.ioslauncher.R;

public class SetWallpaperClickListener implements View.OnClickListener
{
	public final WallpaperAdapter.WallpaperItemHolder holder;

	public SetWallpaperClickListener(WallpaperAdapter.WallpaperItemHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v)
	{
		// When wallpaper changes are disallowed, only the toast is shown and no intent is sent.
		if(!Utilities.isWallpaperAllowed(holder.imageView.getContext()))
		{
			Toast.makeText(holder.imageView.getContext(), R.string.msg_disabled_by_admin, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent pickWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER)
				.putExtra("com.android.launcher3.WALLPAPER_OFFSET", 0);
		String packageName = holder.imageView.getResources().getString(R.string.wallpaper_picker_package);
		// An empty package name, or a package that is not found or is disabled, leaves the intent
		// open to any matching activity.
		if (!TextUtils.isEmpty(packageName)) {
			try {
				if (holder.imageView.getContext().getPackageManager().getApplicationInfo(packageName, 0).enabled)
					pickWallpaper.setPackage(packageName);
			} catch (PackageManager.NameNotFoundException e) {
				// ignore
			}
		}
		try {
			holder.imageView.getContext().startActivity(pickWallpaper);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(holder.imageView.getContext(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		}
	}
}
