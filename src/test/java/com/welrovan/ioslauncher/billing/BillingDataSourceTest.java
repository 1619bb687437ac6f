/*
 * Runs the billing singleton against a BillingClient whose ownership is set through
 * setBoughtForTest. Each PurchaseListener callback is recorded as text in heard, so the order of
 * callbacks can be compared. start builds the source on a fresh activity, adds the listener and
 * drains the main looper so the connection, product and purchase queries finish. The instance is
 * cleared before each test and ownership is reset after it, since both are static and would leak
 * between tests.
 */
package com.welrovan.ioslauncher.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingDataSourceTest {
    private final List<String> heard = new ArrayList<>();
    private final BillingDataSource.PurchaseListener listener = new BillingDataSource.PurchaseListener() {
        @Override
        public void onPurchaseAcknowledged(String productId) {
            heard.add("acknowledged " + productId);
        }

        @Override
        public void onPurchaseOwned() {
            heard.add("owned");
        }

        @Override
        public void onPurchaseNotOwned() {
            heard.add("not owned");
        }
    };

    private BillingDataSource source;

    @Before
    public void connect() {
        BillingDataSource.instance = null;
    }

    @After
    public void ownNothing() {
        BillingClient.setBoughtForTest("subs", "subs_premium", false);
    }

    private void start() {
        source = BillingDataSource.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
        // The listener is added before the looper runs, so it still hears the results of the first
        // purchase query.
        source.listeners.add(listener);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsBothProductsAndAcknowledgesTheOwnedSubscription() {
        BillingClient.setBoughtForTest("subs", "subs_premium", true);
        start();

        HashSet<String> ids = new HashSet<>();
        for (ProductDetails details : source.getProductDetailsList()) {
            ids.add(details.getProductId());
        }
        assertEquals(new HashSet<>(Arrays.asList("subs_premium", "premium_life_time")), ids);
        // The owned subscription is reported first and then acknowledged, in that order.
        assertEquals(Arrays.asList("owned", "acknowledged subs_premium"), heard);
        // A positive lastRetryTime shows the source recorded a time during start-up.
        assertTrue(source.lastRetryTime > 0);

        // the re-query HomeActivity makes every 12 hours finds it acknowledged now
        heard.clear();
        // The second query finds the purchase already acknowledged, so it brings two owned reports
        // and no further acknowledgement.
        source.queryPurchases();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("owned", "owned"), heard);
        assertEquals("Purchased successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseResultsToastOrTellTheListeners() {
        start();
        assertEquals(Arrays.asList("not owned"), heard);

        // Codes 1 and 5 each only show a toast, with a null purchase list passed each time.
        source.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(1).build(), null);
        assertEquals("Purchase canceled", ShadowToast.getTextOfLatestToast());
        source.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(5).build(), null);
        assertEquals("Purchase error, please try again later", ShadowToast.getTextOfLatestToast());
        // Code 7 reaches the listeners as owned, appended after the first not owned.
        source.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(7).build(), null);
        assertEquals(Arrays.asList("not owned", "owned"), heard);
    }
}
