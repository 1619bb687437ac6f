/*
 * Checks the premium purchase screen through the billing library's test hook: the four price rows,
 * picking a row, a canceled purchase, and a bought lifetime product that turns ads off and closes
 * the screen. Before each test the billing singleton is cleared and built again, with ads on, so
 * products are loaded afresh. After each test the lifetime product is marked not owned, so a
 * purchase cannot leak into the next test.
 */
package com.welrovan.ioslauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.smarttool.ioslauncher.R;
import com.welrovan.ioslauncher.billing.BillingDataSource;
import com.welrovan.ioslauncher.view.PremiumView;

import app.common.AdsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityGoPremiumTest {

    @Before
    public void loadProducts() {
        // With the singleton cleared, getInstance below must build a new one for this test.
        BillingDataSource.instance = null;
        // A plain Activity serves as the context for turning ads on and starting billing.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManager.setAdsEnabled(settings, true);
        BillingDataSource.getInstance(settings);
        // Idling runs billing's posted work before any test opens the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void ownNothing() {
        BillingClient.setBoughtForTest("inapp", "premium_life_time", false);
    }

    private static String rowText(PremiumView.InappContentView rows, int index) {
        // Casts the row to PriceOptionView to read its label. A child of another type throws
        // ClassCastException.
        return ((PremiumView.PriceOptionView) rows.getChildAt(index)).label.getText().toString();
    }

    @Test
    public void pickedPlanIsBoughtAndTurnsAdsOff() {
        ActivityGoPremium activity = Robolectric.buildActivity(ActivityGoPremium.class).setup().get();
        PremiumView.InappContentView rows = activity.findViewById(R.id.inapp_content);
        assertEquals(4, rows.getChildCount());
        assertEquals("$1.99/month", rowText(rows, 0));
        assertEquals("$4.99/3 months", rowText(rows, 1));
        assertEquals("$14.99/year", rowText(rows, 2));
        assertEquals("$29.99 USD - Lifetime access", rowText(rows, 3));
        // The first row, the monthly price, is picked by default.
        assertSame(rows.getChildAt(0), rows.selectedOption);

        rows.getChildAt(1).performClick();
        assertSame(rows.getChildAt(1), rows.selectedOption);
        // Picking a row clears the ring of the one picked before.
        assertFalse(((PremiumView.PriceOptionView) rows.getChildAt(0)).ring.selected);
        activity.findViewById(R.id.btn_upgrade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing marked bought, the purchase ends canceled: a toast, ads still on and the
        // screen still open.
        assertEquals("Purchase canceled", ShadowToast.getTextOfLatestToast());
        assertTrue(AdsManager.isAdsEnabled(activity));
        assertFalse(activity.isFinishing());

        // Marking the lifetime product bought before pressing upgrade on row 3 makes this purchase
        // go through.
        BillingClient.setBoughtForTest("inapp", "premium_life_time", true);
        rows.getChildAt(3).performClick();
        activity.findViewById(R.id.btn_upgrade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdsManager.isAdsEnabled(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeFinishesThePage() {
        ActivityGoPremium activity = Robolectric.buildActivity(ActivityGoPremium.class).setup().get();
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }
}
