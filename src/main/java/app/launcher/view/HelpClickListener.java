/*
 * Turns any click on the view it is attached to into hiding the tutorial of the help view passed
 * in.
 */
package app.launcher.view;

import android.view.View;

import com.welrovan.ioslauncher.view.HelpView;

public class HelpClickListener implements View.OnClickListener {

    public final HelpView helpView;

    public HelpClickListener(HelpView helpView)
    {
        this.helpView = helpView;
    }

    @Override
    public void onClick(View view) {
        helpView.hideTutorial();
    }
}
