/*
 * Opens the policy activity and checks that its web view loaded the policy page with JavaScript
 * on. Selecting the up menu item must then finish the activity.
 */
package com.welrovan.ioslauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

    @Test
    public void showsThePolicyPageAndTheUpArrowLeaves() {
        PolicyActivity page = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        assertEquals("https://privacy-policy.example/home", shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(page.webView.getSettings().getJavaScriptEnabled());
        // android.R.id.home is the id that the action bar's up arrow sends as a menu item.
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
    }
}
