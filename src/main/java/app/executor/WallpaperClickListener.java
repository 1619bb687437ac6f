/*
 * Handles a tap on a wallpaper tile. Ad-locked items open the premium activity, and only from an
 * Activity context, with request code 12131. Items whose drawable was not found do nothing. Other
 * items show the adapter-wide progress HUD and ask Glide for the drawable as a bitmap, delivered
 * to a WallpaperLoadTarget that carries this listener into the apply step.
 */
package app.executor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welrovan.ioslauncher.activity.ActivityGoPremium;

import app.model.WallpaperItem;

public class WallpaperClickListener implements View.OnClickListener
{
	public final WallpaperAdapter.WallpaperItemHolder holder;
	public final WallpaperItem item;
	public final int resId;

	public WallpaperClickListener(WallpaperAdapter.WallpaperItemHolder holder, WallpaperItem item, int resId)
	{
		this.holder = holder;
		this.item = item;
		this.resId = resId;
	}

	@Override
	public void onClick(View v)
	{
		if(item.adsEnabled)
		{
			Intent intent = new Intent(v.getContext(), ActivityGoPremium.class);
			// From a non-Activity context nothing starts, and the click still ends at the return.
			if(v.getContext() instanceof Activity)
				((Activity) v.getContext()).startActivityForResult(intent, 12131);
			return;
		}
		if(resId == 0)
			return;
		// The HUD is built once per adapter and reused: an indeterminate spinner at animation
		// speed 2 with 35% dimming. It is not cancellable, so it stays up until the load or apply
		// path dismisses it.
		if(holder.adapter.progressHud == null)
		{
			KProgressHUD progressHud = new KProgressHUD(holder.imageView.getContext());
			progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
			progressHud.setAnimationSpeed(2);
			progressHud.setDimAmount(0.35F);
			holder.adapter.progressHud = progressHud;
			holder.adapter.progressHud.setCancellable(false);
		}
		// show() is called only while isShowing() returns false, the same check the dismiss paths
		// make before calling dismiss().
		if(!holder.adapter.progressHud.isShowing())
			holder.adapter.progressHud.show();
		Glide.with(holder.imageView.getContext()).asBitmap().load(resId).into(new WallpaperLoadTarget(this));
	}
}
