package app.executor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welrovan.ioslauncher.activity.ActivityGoPremium;

import loading.CallbackExecutors;
import model.WallpaperItem;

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
		// A premium item opens the premium screen with request code 12131. This needs an Activity
		// context; with any other context, nothing happens.
		if(item.premium)
		{
			Intent intent = new Intent(v.getContext(), ActivityGoPremium.class);
			if(v.getContext() instanceof Activity)
				((Activity) v.getContext()).startActivityForResult(intent, 12131);
			return;
		}
		// 0 means the drawable was not found at bind time.
		if(resId == 0)
			return;
		// One hud is created lazily and stored on the adapter. Later clicks and the load callbacks
		// reuse it.
		if(holder.adapter.progressHud == null)
		{
			KProgressHUD progressHud = new KProgressHUD(holder.imageView.getContext());
			progressHud.e(1);
			progressHud.f = 2;
			progressHud.d(0.35F);
			holder.adapter.progressHud = progressHud;
			holder.adapter.progressHud.c(false);
		}
		// f() is called only while b() returns false, the same check the dismiss paths make before
		// calling a().
		if(!holder.adapter.progressHud.b())
			holder.adapter.progressHud.f();
		// WallpaperLoadTarget receives the result and handles failure.
		RequestBuilder call = Glide.with(holder.imageView.getContext()).a().load(resId);
		call.into(new WallpaperLoadTarget(this), null, call, CallbackExecutors.defaultExecutor);
	}
}
