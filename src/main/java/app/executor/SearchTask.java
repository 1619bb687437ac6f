/*
 * Runs one app search and hands the result to SearchAppsAdapter. run normalizes the query, scores
 * every matching app into a map keyed by component, sorts the entries and builds the result list.
 * Only the assignment to adapter.apps, the reset of firstResult and the notify are posted to
 * mainHandler, so the adapter's shown list changes only on that thread. An empty normalized query
 * reuses the suggestList object itself, not a copy of it.
 */
package app.executor;

import com.android.launcher3.ShortcutInfo;
import com.welrovan.ioslauncher.fragment.SearchFullScreenDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import app.common.SearchUtils;
import app.model.ScoredResult;

/**
 * Finds the apps whose normalized title contains the query, one per component, ranked by
 * SearchFullScreenDialog.ResultComparator, and shows them on the main thread. An empty query
 * shows the suggestions.
 */
public class SearchTask implements Runnable {
    public final SearchAppsAdapter adapter;
    public final CharSequence query;

    public SearchTask(SearchAppsAdapter adapter, CharSequence query) {
        this.adapter = adapter;
        // a copy: the field's text may change before the task runs
        this.query = query.toString();
    }

    @Override
    public void run() {
        String searchText = SearchUtils.normalize(query.toString().toLowerCase().trim());
        ArrayList<ShortcutInfo> results = adapter.suggestList;
        if (!searchText.isEmpty()) {
            LinkedHashMap<String, ScoredResult> hits = new LinkedHashMap<>();
            // The loop walks a copy taken at this point, not adapter.allApps itself, so it does
            // not walk a list that other code may change meanwhile.
            for (ShortcutInfo info : new ArrayList<>(adapter.allApps)) {
                String title = info.titleForSearch != null ? info.titleForSearch
                        : SearchUtils.normalize(info.title.toString().toLowerCase());
                int index = title.indexOf(searchText);
                if (index < 0 || info.getTargetComponent() == null)
                    continue;
                // Example with the query "map": "maps" scores 2, "google maps" scores 1 (index 7,
                // and " map" occurs), and "bitmap" scores 0.
                ScoredResult result = new ScoredResult();
                result.info = info;
                // a match at the start of the title ranks first, then one at the start of a word
                result.score = index == 0 ? 2 : title.contains(" " + searchText) ? 1 : 0;
                String key = info.getTargetComponent().flattenToString();
                // Only the first app seen for a component is kept. LinkedHashMap keeps scan order
                // and Collections.sort is stable, so entries that the comparator ties stay in
                // app-list order.
                if (!hits.containsKey(key))
                    hits.put(key, result);
            }
            ArrayList<Map.Entry<String, ScoredResult>> entries = new ArrayList<>(hits.entrySet());
            Collections.sort(entries, new SearchFullScreenDialog.ResultComparator());
            results = new ArrayList<>();
            for (Map.Entry<String, ScoredResult> entry : entries)
                results.add(entry.getValue().info);
        }
        final ArrayList<ShortcutInfo> finalResults = results;
        adapter.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.apps = finalResults;
                adapter.firstResult = null;
                adapter.notifyDataSetChanged();
            }
        });
    }
}
