/*
 * Filters the adapter's full item list by a query, orders the matches, and publishes them to the
 * adapter. Matching only reads items. The assignment to displayedItems and notifyDataSetChanged
 * are posted together to the adapter's main handler, so run can execute off the main thread. An
 * empty query restores items itself as the shown list.
 */
package app.executor;

import com.android.launcher3.ShortcutInfo;

import app.common.SearchUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppSearchTask implements Runnable
{
	public final AppListAdapter adapter;
	public final CharSequence query;

	public AppSearchTask(AppListAdapter adapter, CharSequence query) {
		this.adapter = adapter;
		this.query = query;
	}

	@Override
	public void run() {
		String searchText = query.toString().toLowerCase().trim();
		ArrayList<ShortcutInfo> results = new ArrayList<>();
		// A query of only whitespace trims to empty, so it also shows every item.
		if(searchText.isEmpty() || query.length() == 0)
			results = adapter.items;
		else
		{
			searchText = SearchUtils.normalize(searchText);
			for(ShortcutInfo item : adapter.items)
			{
				String name = item.titleForSearch != null ? item.titleForSearch : item.title.toString().toLowerCase();
				if(name.contains(searchText))
					results.add(item);
			}
			final String finalSearchText = searchText;
			// Sorts matches by where the text first occurs, earliest first. Example: "cal" against
			// "calendar" (0), "my cal" (3) and "local" (2) sorts "calendar" first. "my cal" then
			// beats "local" because " cal" occurs in it. Order: calendar, my cal, local.
			Collections.sort(results, new Comparator<ShortcutInfo>() {
				@Override
				public int compare(ShortcutInfo o1, ShortcutInfo o2) {
					String s1 = o1.titleForSearch != null ? o1.titleForSearch : o1.title.toString().toLowerCase();
					int index1 = s1.indexOf(finalSearchText);
					String s2 = o2.titleForSearch != null ? o2.titleForSearch : o2.title.toString().toLowerCase();
					int index2 = s2.indexOf(finalSearchText);
					// When neither match is at index 0, a match that follows a space sorts before one
					// that does not.
					if(index1 > 0 && index2 > 0)
					{
						// prefer matches at the start of a word
						int wordIndex1 = s1.indexOf(" " + finalSearchText);
						int wordIndex2 = s2.indexOf(" " + finalSearchText);
						if(wordIndex1 > 0 && wordIndex2 <= 0)
							return -1;
						if(wordIndex2 > 0 && wordIndex1 <= 0)
							return 1;
					}
					// Both indexes are at least 0 because every result contains the text.
					return index1 - index2;
				}
			});
		}
		final List<ShortcutInfo> finalResults = results;
		adapter.mainHandler.post(new Runnable() {
			@Override
			public void run()
			{
				adapter.displayedItems = finalResults;
				adapter.notifyDataSetChanged();
			}
		});
	}
}
