/*
 * Starts a web search for the dialog's current query. A null or empty query does nothing;
 * otherwise the keyboard is dismissed and a web-search intent carrying the query is launched.
 */
package app.search;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.welrovan.ioslauncher.fragment.SearchFullScreenDialog;

public class WebSearchClickListener implements View.OnClickListener {

    public final SearchFullScreenDialog dialog;

    @Override
    public void onClick(View view) {
        if (dialog.query != null && dialog.query.length() > 0) {
            try {
                SearchFullScreenDialog.dismissKeyboardDelayed(dialog);
                // The intent names no package, so the system picks the handler; if none exists,
                // the ActivityNotFoundException is swallowed and the click does nothing.
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.putExtra(SearchManager.QUERY, dialog.query);
                dialog.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    public WebSearchClickListener(SearchFullScreenDialog fullScreenDialog) {
        this.dialog = fullScreenDialog;
    }
}
