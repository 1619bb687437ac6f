/*
 * Receives the full-size bitmap Glide decodes for a tapped wallpaper and starts a new thread
 * running WallpaperApplyTask, so blurring and setting happen off the main thread. On load failure
 * it shows the failure toast and dismisses the shared progress HUD if it is showing, printing and
 * ignoring any error from dismiss.
 */
package app.executor;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class WallpaperLoadTarget extends SimpleTarget
{
	public final WallpaperClickListener listener;

	public WallpaperLoadTarget(WallpaperClickListener listener) {
		// SIZE_ORIGINAL requests the image at full size.
		super(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
		this.listener = listener;
	}

	@Override
	public void onLoadFailed(Drawable errorDrawable) {
		Toast.makeText(listener.holder.imageView.getContext(), com.smarttool.ioslauncher.R.string.set_wall_paper_fail, Toast.LENGTH_SHORT).show();
		try
		{
			if(listener.holder.adapter.progressHud != null
			&& listener.holder.adapter.progressHud.isShowing())
				listener.holder.adapter.progressHud.dismiss();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onResourceReady(Object resource, Transition transition) {
		// The cast matches the asBitmap request made in WallpaperClickListener.
		Bitmap bitmap = (Bitmap) resource;
		new Thread(new WallpaperApplyTask(this, bitmap)).start();
	}
}
