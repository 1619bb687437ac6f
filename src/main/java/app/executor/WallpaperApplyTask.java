/*
 * Blurs a loaded bitmap and sets it as the device wallpaper on the calling thread, then reports
 * the outcome on the main thread. The context, item and progress HUD are reached through
 * target.listener.holder. On success it saves the item's resource name under "wallpaper" in the
 * "wallpaper" preferences, shows a toast and sends a RELOAD_DEFAULT_WALLPAPER broadcast. Any
 * exception gives a failure toast instead. Either way, a final main-thread post dismisses the
 * shared HUD if it is showing.
 */
package app.executor;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.smarttool.ioslauncher.R;

import app.common.BitmapBlurer;

public class WallpaperApplyTask implements Runnable
{
	public final WallpaperLoadTarget target;
	public final Bitmap bitmap;

	public WallpaperApplyTask(WallpaperLoadTarget target, Bitmap bitmap)
	{
		this.target = target;
		this.bitmap = bitmap;
	}

	@Override
	public void run()
	{
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(target.listener.holder.imageView.getContext());
		try
		{
			// The bitmap is blurred and set first. If this throws, nothing is recorded and the
			// success toast and the broadcast are skipped.
			wallpaperManager.setBitmap(BitmapBlurer.blur(target.listener.holder.imageView.getContext(), bitmap));
			if(target.listener.item.resourceName != null)
			{
				Context context = target.listener.holder.imageView.getContext();
				String resourceName = target.listener.item.resourceName;
				SharedPreferences.Editor editor = context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE).edit();
				editor.putString("wallpaper", resourceName);
				// commit writes before returning, and it runs on the worker thread started by
				// WallpaperLoadTarget. The name is stored before the broadcast is posted, so
				// receivers can read it.
				editor.commit();
			}
			// The toast and broadcast are posted to the main looper because run executes on a
			// worker thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(target.listener.holder.imageView.getContext(), R.string.set_wall_paper_success, Toast.LENGTH_SHORT).show();
					if(target.listener.item.resourceName != null)
						target.listener.holder.imageView.getContext().sendBroadcast(new Intent("RELOAD_DEFAULT_WALLPAPER"));
				}
			});
		}
		catch(Exception e) {
			e.printStackTrace();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(target.listener.holder.imageView.getContext(), R.string.set_wall_paper_fail, Toast.LENGTH_SHORT).show();
				}
			});
		}
		// Posted after the success or failure post on the same looper, so the toast is queued
		// before the HUD is dismissed.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try
				{
					if(target.listener.holder.adapter.progressHud != null
					&& target.listener.holder.adapter.progressHud.isShowing())
						target.listener.holder.adapter.progressHud.dismiss();
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
}
