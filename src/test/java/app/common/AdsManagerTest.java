/*
 * Checks the stored ads switch and the interstitial flow under Robolectric, driving AdsManager
 * through its static fields and resetting them first, as they keep their values between calls.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    @Test
    public void adsOffIsStoredAndReadAppWide() {
        Context context = RuntimeEnvironment.getApplication();
        AdsManager.setAdsEnabled(context, false);
        // Set opposite to the stored value, so the assertion after construction proves the
        // constructor reloads the flag from storage.
        AdsManager.adsEnabled = true;

        new AdsManager(context);
        assertFalse(AdsManager.adsEnabled);
        assertFalse(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("show_ads_in_app", true));
        // Premium means ads off, and the flag flips back once ads are turned on again at the end.
        assertTrue(AppUtils.isPremium(context));
        FrameLayout card = new FrameLayout(context);
        AdsManager.loadNativeAd(context, card, new FrameLayout(context));
        // With ads off the native ad card is hidden.
        assertEquals(View.GONE, card.getVisibility());

        AdsManager.setAdsEnabled(context, true);
        assertTrue(AdsManager.isAdsEnabled(context));
        assertFalse(AppUtils.isPremium(context));
    }

    @Test
    public void interstitialShowsAndTheFlowGoesOnWhenItCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManager.setAdsEnabled(activity, true);
        // With no cached ad, a zeroed counter and frequency 2, the three calls below bring the
        // counter to 1, 2 and 3; only the first shows an ad.
        AdsManager.interstitialAd = null;
        AdsManager.showCounter = 0;
        AdsManager.showFrequency = 2;
        new AdsManager(activity);
        // Lets the ad load posted to the main looper finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AdsManager.interstitialAd);

        int[] finished = {0};
        AdsManager.showInterstitial(activity, () -> finished[0]++);
        assertTrue(AdsManager.interstitialShowing);
        assertEquals(0, finished[0]);
        // The close is delivered on the main looper; only then does the listener run and a fresh
        // ad get cached.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, finished[0]);
        assertFalse(AdsManager.interstitialShowing);
        assertNotNull(AdsManager.interstitialAd);

        // the second call is not on the frequency: no ad, the flow goes on at once
        AdsManager.showInterstitial(activity, () -> finished[0]++);
        assertEquals(2, finished[0]);
        assertFalse(AdsManager.interstitialShowing);

        // with no ad cached, a caller without a listener goes on too
        AdsManager.interstitialAd = null;
        AdsManager.showInterstitial(activity, null);
        assertEquals(3, AdsManager.showCounter);
    }
}
