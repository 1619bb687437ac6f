/*
 * Handles the keyboard's Go action in the search field by clicking the first result view the apps
 * adapter holds, as if the user had tapped it.
 */
package app.search;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.welrovan.ioslauncher.fragment.SearchFullScreenDialog;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final SearchFullScreenDialog dialog;

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        // Any other action returns false so the editor handles it normally.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            View view = dialog.appsAdapter.firstResult;
            if (view != null) {
                view.performClick();
            }
            // Go is reported as handled even when there is no first result, so the keyboard's
            // default Go handling never runs.
            handled = true;
        }
        return handled;
    }

    public SearchEditorActionListener(SearchFullScreenDialog fullScreenDialog) {
        this.dialog = fullScreenDialog;
    }
}
