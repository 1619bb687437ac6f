/*
 * Click handler whose onClick does nothing.
 */
package com.welrovan.ioslauncher.activity;

import android.view.View;

public class NoopClickListener implements View.OnClickListener {
    public NoopClickListener(LockAppsActivity.AppAdapter adapter) {
    }

    @Override
    public void onClick(View v) {

    }
}
