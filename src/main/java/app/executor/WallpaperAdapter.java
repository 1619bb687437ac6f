/*
 * Feeds a wallpaper grid from a list of WallpaperItem with two row kinds chosen by each item's
 * type. Type 1 builds a card view, and any other type inflates a thumbnail tile. In tiles,
 * position 0 is the add tile that opens the system chooser. Other tiles load a drawable by name
 * with Glide and get a WallpaperClickListener. progressHud is shared by every tile's listener and
 * by the apply and load steps through the holder's adapter reference. It is created the first time
 * it is needed.
 */
package app.executor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.smarttool.ioslauncher.R;

import java.util.ArrayList;

import app.model.WallpaperItem;
import widget.CardWallpaperView;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public ArrayList<WallpaperItem> wallpapers;
	public KProgressHUD progressHud;

	public WallpaperAdapter(ArrayList<WallpaperItem> items)
	{
		wallpapers = items;
	}

	@Override
	public int getItemViewType(int position)
	{
		// This value reaches onCreateViewHolder as viewType, where 1 selects a card holder.
		return wallpapers.get(position).type;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		WallpaperItem item = wallpapers.get(position);
		if(holder instanceof WallpaperItemHolder)
		{
			WallpaperItemHolder h = (WallpaperItemHolder) holder;
			// The item at position 0 is ignored for tiles, and a null item at any position also
			// shows the add tile.
			if(position == 0)
				item = null;
			if(item == null)
			{
				h.imageView.setVisibility(View.GONE);
				h.addImageView.setVisibility(View.VISIBLE);
				h.lockView.setVisibility(View.GONE);
				h.addImageView.setOnClickListener(new SetWallpaperClickListener(h));
			}
			else
			{
				h.imageView.setVisibility(View.VISIBLE);
				h.addImageView.setVisibility(View.GONE);
				// The lock badge appears for items with adsEnabled.
				h.lockView.setVisibility(item.adsEnabled ? View.VISIBLE : View.GONE);
				int resId = 0;
				if(item.resourceName != null)
				{
					// The drawable is looked up by name at runtime. 0 means not found: the image is
					// cleared, nothing is loaded, and a click does nothing.
					resId = h.imageView.getContext().getResources().getIdentifier(item.resourceName,
							"drawable", h.imageView.getContext().getPackageName());
					if(resId > 0)
						Glide.with(h.imageView.getContext()).load(resId).into(h.imageView);
					else
						h.imageView.setImageDrawable(null);
				}
				else
				{
					h.imageView.setImageDrawable(null);
				}
				// The listener checks adsEnabled before resId, so a locked item without a drawable
				// still opens the premium screen.
				h.imageView.setOnClickListener(new WallpaperClickListener(h, item, resId));
			}
		}
		else if(holder instanceof WallpaperCardHolder && item != null && item.loading)
		{
			WallpaperCardHolder h = (WallpaperCardHolder) holder;
			h.cardView.loadingView.stop();
			item.loading = false;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if(viewType == 1)
		{
			CardWallpaperView v = new CardWallpaperView(parent.getContext());
			v.loadingView.autoStart = false;
			int wallPaperMargin = parent.getResources().getDimensionPixelOffset(R.dimen.wallpaper_item_padding);
			// Start and top margins use wallpaper_item_padding, and end and bottom use a quarter
			// of _2sdp with integer division. Example: 8px gives 2px, 6px gives 1px. The cast
			// requires cardView's layout params to be MarginLayoutParams.
			int wallPaperPadding = parent.getResources().getDimensionPixelOffset(R.dimen._2sdp) / 4;
			View cardView = v.findViewById(R.id.cardView);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
			params.setMarginStart(wallPaperMargin);
			params.topMargin = wallPaperMargin;
			params.setMarginEnd(wallPaperPadding);
			params.bottomMargin = wallPaperPadding;
			cardView.setLayoutParams(params);
			v.setColor(parent.getResources().getColor(R.color.main_color_70));
			return new WallpaperCardHolder(v);
		}
		else
		{
			// Inflated against parent without attaching, so the layout's own layout params apply.
			return new WallpaperItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wall_paper_item, parent, false));
		}
	}

	@Override
	public int getItemCount()
	{
		return wallpapers.size();
	}

	public class WallpaperItemHolder extends RecyclerView.ViewHolder
	{
		public ImageView imageView;
		public View addImageView;
		public View lockView;
		// owning adapter, used by the click listeners
		final WallpaperAdapter adapter = WallpaperAdapter.this;

		public WallpaperItemHolder(View v)
		{
			super(v);
			imageView = v.findViewById(R.id.imageView);
			addImageView = v.findViewById(R.id.addImage);
			lockView = v.findViewById(R.id.lockView);
		}
	}

	public static class WallpaperCardHolder extends RecyclerView.ViewHolder
	{
		public CardWallpaperView cardView;
		public WallpaperCardHolder(CardWallpaperView v)
		{
			super(v);
			cardView = v;
		}
	}
}
