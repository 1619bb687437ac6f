/*
 * Shows launcher shortcuts as RecyclerView rows with a title and an icon, adds a category label in
 * the library layout, and builds a first-letter index for fast scrolling. items holds the full
 * list and displayedItems holds the rows being shown. The constructor makes both the same list,
 * and AppSearchTask later replaces displayedItems and notifies on mainHandler. getSections must
 * run before getPositionForSection because it rebuilds sectionPositions. The constructor also
 * creates a single-thread executor, so tasks submitted to it run one at a time.
 */
package app.executor;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.clock.IOSClock;
import com.smarttool.ioslauncher.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.common.ShortcutUtils;

public class AppListAdapter extends RecyclerView.Adapter implements SectionIndexer
{
	/**
	 * Picks the row layout in onCreateViewHolder and turns on the category label in
	 * onBindViewHolder. Holders created before a change keep the old layout.
	 */
	public boolean showLibrary = false;
	public boolean hideIapIcon = false;
	public Handler mainHandler = new Handler(Looper.getMainLooper());
	public ArrayList<ShortcutInfo> items;
	/**
	 * getItemCount and binding read this list, not items.
	 */
	public List<ShortcutInfo> displayedItems;
	public View.OnClickListener itemClickListener;
	public ExecutorService executor;
	public ArrayList<Integer> sectionPositions;
	public int dividerPadding;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		AppHolder h = (AppHolder) holder;
		// A position at or past the end leaves the holder showing whatever it was last bound to.
		if(position >= displayedItems.size())
			return;
		ShortcutInfo info = displayedItems.get(position);
		h.titleView.setText(info.title);
		// The clock package gets a live clock drawable instead of its stored icon bitmap.
		boolean clock = info.isClockPackage(h.iconView.getContext());
		if(clock)
			h.iconView.setImageDrawable(new IOSClock(h.iconView.getContext()));
		else
			h.iconView.setImageDrawable(new BitmapDrawable(h.itemView.getResources(), info.iconBitmap));
		h.itemView.setOnClickListener(new AppListItemClickListener(this, info));
		// The category label is set only in the library layout, where libraryView exists. A library
		// below 0 clears it.
		if(showLibrary && h.libraryView != null)
			h.libraryView.setText(info.library >= 0 ? ShortcutUtils.getCategoryTitle(info.library, h.iconView.getContext()) : "");
		// Only the last row gets dividerPadding as bottom padding and hides its divider, and every
		// other row gets 0 and shows it. Example: with 5 rows and dividerPadding 12, position 4
		// gets a bottom padding of 12 and positions 0 to 3 get 0.
		int bottomPadding = dividerPadding;
		if(position != getItemCount() - 1)
		{
			bottomPadding = 0;
			if(h.dividerView != null)
				h.dividerView.setVisibility(View.VISIBLE);
		}
		else
		{
			if(h.dividerView != null)
				h.dividerView.setVisibility(View.GONE);
		}
		// Left, top and right padding are copied from the icon view. When dividerPadding is 0, the
		// row keeps the padding from its layout.
		if(dividerPadding > 0)
			h.itemView.setPadding(h.iconView.getPaddingLeft(), h.iconView.getPaddingTop(), h.iconView.getPaddingRight(), bottomPadding);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int resId = showLibrary ? R.layout.librabry_setting_item : R.layout.content_search_item;
		View v = LayoutInflater.from(parent.getContext()).inflate(resId, null);
		return new AppHolder(v);
	}

	public AppListAdapter(ArrayList<ShortcutInfo> items, View.OnClickListener listener)
	{
		this.items = items;
		itemClickListener = listener;
		displayedItems = items;
		executor = Executors.newSingleThreadExecutor();
	}

	@Override
	public int getItemCount() {
		return displayedItems.size();
	}

	@Override
	public Object[] getSections() {
		// Makes one section per distinct uppercased first character, in order of first appearance
		// in the full items list, and stores in sectionPositions the index where each one first
		// appears. Example: "apple", "Avocado", "banana" give sections A and B at positions 0 and
		// 2. Empty or all-space titles are skipped. The character is taken from the untrimmed
		// title, so a leading space forms its own section.
		ArrayList<String> sections = new ArrayList<>();
		sectionPositions = new ArrayList<>();
		for(int i = 0, size = items.size(); i < size; i++)
		{
			if(TextUtils.isEmpty(items.get(i).title)
			|| TextUtils.isEmpty(items.get(i).title.toString().trim()))
				continue;
			String section = String.valueOf(items.get(i).title.charAt(0)).toUpperCase();
			if(!sections.contains(section))
			{
				sections.add(section);
				sectionPositions.add(i);
			}
		}
		return sections.toArray(new String[0]);
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Reads sectionPositions from the latest getSections call. An index at or beyond its size
		// throws.
		return sectionPositions.get(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	/**
	 * libraryView and dividerView are null when the inflated layout has no such id, which is why
	 * onBindViewHolder checks them before use.
	 */
	public class AppHolder extends RecyclerView.ViewHolder
	{
		public ImageView iconView;
		public TextView titleView;
		public TextView libraryView;
		public View dividerView;
		public AppHolder(View itemView) {
			super(itemView);
			iconView = itemView.findViewById(R.id.image);
			titleView = itemView.findViewById(R.id.name);
			libraryView = itemView.findViewById(R.id.library);
			dividerView = itemView.findViewById(R.id.divider);
		}
	}
}
