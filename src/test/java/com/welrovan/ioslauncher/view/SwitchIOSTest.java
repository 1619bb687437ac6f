/*
 * Checks the iOS-style switch view under Robolectric. A click flips its checked field at once and
 * ignores further clicks while its animation runs. The new state reaches the status listener only
 * after the main looper has been advanced past the animation. setChecked instead sets the on and
 * off overlays straight to their end alpha without calling the listener.
 */
package com.welrovan.ioslauncher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchIOSTest {

    @Test
    public void clickFlipsStateAndReportsItOnceTheAnimationEnds() {
        SwitchIOS view = new SwitchIOS(ApplicationProvider.getApplicationContext(),
                Robolectric.buildAttributeSet().build());
        List<Boolean> reported = new ArrayList<>();
        // Every reported state is appended here, so the list shows both how many reports came and
        // in what order.
        view.setStatusResult(reported::add);

        view.performClick();
        assertTrue(view.checked);
        // a tap during the animation is dropped
        view.performClick();
        assertTrue(view.checked);

        // Advancing the main looper clock by 400 ms lets the animation finish, and only then does
        // the single report of true arrive.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals(List.of(true), reported);

        // A second cycle, started after the animation ended, flips back and appends false.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertFalse(view.checked);
        assertEquals(List.of(true, false), reported);
    }

    @Test
    public void setCheckedShowsTheTrackWithoutNotifying() {
        SwitchIOS view = new SwitchIOS(ApplicationProvider.getApplicationContext(),
                Robolectric.buildAttributeSet().build());
        // Any call to the listener fails the test.
        view.setStatusResult(checked -> { throw new AssertionError("notified"); });
        view.setChecked(true);
        assertEquals(1f, view.onOverlay.getAlpha(), 0f);
        assertEquals(0f, view.offOverlay.getAlpha(), 0f);
        view.setChecked(false);
        assertEquals(0f, view.onOverlay.getAlpha(), 0f);
        assertEquals(1f, view.offOverlay.getAlpha(), 0f);
    }
}
