/*
 * Forwards a per-item click to the adapter's single shared listener by storing the shortcut in the
 * clicked view's tag. The adapter's itemClickListener must be set before any click arrives.
 */
package app.executor;

import android.view.View;

import com.android.launcher3.ShortcutInfo;

public class AppListItemClickListener implements View.OnClickListener
{
	public final AppListAdapter adapter;
	public final ShortcutInfo info;

	public AppListItemClickListener(AppListAdapter adapter, ShortcutInfo info) {
		this.adapter = adapter;
		this.info = info;
	}
	@Override
	public void onClick(View v) {
		// The shortcut goes into the view's tag first, so the shared item listener can tell which
		// item was clicked.
		v.setTag(info);
		adapter.itemClickListener.onClick(v);
	}
}
