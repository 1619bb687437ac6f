/*
 * Opens an app-store search for the text typed in the full-screen search dialog when the store
 * button is tapped.
 */
package app.search;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welrovan.ioslauncher.fragment.SearchFullScreenDialog;

public class StoreSearchClickListener implements View.OnClickListener {

    public final SearchFullScreenDialog dialog;

    @Override
    public void onClick(View view) {
        // A null or empty query does nothing, so no blank store search is ever launched.
        if (dialog.query != null && dialog.query.length() > 0) {
            // If no activity can handle the market URI, the ActivityNotFoundException is caught
            // and the tap has no effect.
            try {
                SearchFullScreenDialog.dismissKeyboardDelayed(dialog);
                // The keyboard dismissal is queued before the store activity starts. Uri.encode
                // escapes spaces and symbols, so "photo editor" is sent as photo%20editor.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=" + Uri.encode(dialog.query)));
                dialog.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    public StoreSearchClickListener(SearchFullScreenDialog fullScreenDialog) {
        this.dialog = fullScreenDialog;
    }
}
