/*
 * Runnable form of the close-search click: when run, it broadcasts the same close-search action
 * through the dialog's context, so the close can be posted to a handler or delayed.
 */
package app.search;

import android.content.Intent;

import com.welrovan.ioslauncher.fragment.SearchFullScreenDialog;

public class CloseSearchRunnable implements Runnable {

    public final SearchFullScreenDialog dialog;

    @Override
    public void run() {
        Intent intent = new Intent("com.smarttool.ioslauncher.close_searchview_action");
        dialog.getContext().sendBroadcast(intent);
    }

    public CloseSearchRunnable(SearchFullScreenDialog fullScreenDialog) {
        this.dialog = fullScreenDialog;
    }
}
