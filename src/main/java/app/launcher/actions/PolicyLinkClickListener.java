/*
 * A click handler that starts PolicyActivity with an explicit intent from SetupActivity.
 * SetupActivity is not finished, so back returns to the setup page.
 */
package app.launcher.actions;

import android.content.Intent;
import android.view.View;

import com.welrovan.ioslauncher.activity.PolicyActivity;

/**
 * Opens the privacy policy from the onboarding page's policy text.
 */
public class PolicyLinkClickListener implements View.OnClickListener {
    public final SetupActivity setupActivity;

    public PolicyLinkClickListener(SetupActivity setupActivity) {
        this.setupActivity = setupActivity;
    }

    @Override
    public void onClick(View v) {
        setupActivity.startActivity(new Intent(setupActivity, PolicyActivity.class));
    }
}
