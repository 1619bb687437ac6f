/*
 * Closes the full-screen search on a click by broadcasting the close-search action string through
 * the dialog's context; whatever receiver is registered for that action performs the close.
 */
package app.search;

import android.content.Intent;
import android.view.View;

import com.welrovan.ioslauncher.fragment.SearchFullScreenDialog;

public class CloseSearchClickListener implements View.OnClickListener {

    public final SearchFullScreenDialog dialog;

    @Override
    public void onClick(View view) {
        // The same action string is sent by CloseSearchRunnable and OutsideTapGestureListener, so
        // all three close paths must keep it identical.
        Intent intent = new Intent("com.smarttool.ioslauncher.close_searchview_action");
        dialog.getContext().sendBroadcast(intent);
    }

    public CloseSearchClickListener(SearchFullScreenDialog fullScreenDialog) {
        this.dialog = fullScreenDialog;
    }
}
