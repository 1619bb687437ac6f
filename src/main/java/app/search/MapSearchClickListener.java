/*
 * Opens a maps search for the dialog's current query. Empty or null queries do nothing; otherwise
 * the keyboard is dismissed, then a geo intent is started.
 */
package app.search;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welrovan.ioslauncher.fragment.SearchFullScreenDialog;

public class MapSearchClickListener implements View.OnClickListener {

    public final SearchFullScreenDialog dialog;

    @Override
    public void onClick(View view) {
        // Query is read at click time, so it reflects the text last stored by SearchTextWatcher.
        if (dialog.query != null && dialog.query.length() > 0) {
            try {
                SearchFullScreenDialog.dismissKeyboardDelayed(dialog);
                // A geo URI with 0,0 and a q parameter asks for a place search; the query is
                // encoded, so "coffee shop" becomes "coffee%20shop".
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:0,0?q=" + Uri.encode(dialog.query)));
                // Pinning the package means that if that maps app is absent, startActivity throws
                // ActivityNotFoundException, which the empty catch swallows, so the tap silently
                // does nothing.
                intent.setPackage("com.google.android.apps.maps");
                dialog.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    public MapSearchClickListener(SearchFullScreenDialog fullScreenDialog) {
        this.dialog = fullScreenDialog;
    }
}
