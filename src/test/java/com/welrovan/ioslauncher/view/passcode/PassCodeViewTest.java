/*
 * Checks the passcode dot row: after layout and one draw, the fill count and the dot geometry
 * follow from the dot count and the bounds, and clearFill empties the count while setting a reset
 * flag that the next draw consumes.
 */
package com.welrovan.ioslauncher.view.passcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PassCodeViewTest {

    @Test
    public void fillsDotsAndClearsThemForOneDraw() {
        PassCodeView view = new PassCodeView(ApplicationProvider.getApplicationContext(),
                Robolectric.buildAttributeSet().build());
        view.setPassCodeSize(4);
        // Layout must come before draw, since the spacing and the radius are taken from the 500 by
        // 100 bounds.
        view.layout(0, 0, 500, 100);
        view.setFillCount(3);
        Canvas canvas = new Canvas(Bitmap.createBitmap(500, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        assertEquals(3, view.filledCount);
        // 4 dots over 500 px: spacing 100, radius half the height
        assertEquals(100f, view.dotSpacing, 0.01f);
        assertEquals(50f, view.circleRadius, 0.01f);

        view.clearFill();
        assertEquals(0, view.filledCount);
        // The flag stays set until a draw runs, so the cleared state is shown for one draw.
        assertTrue(view.resetPending);
        view.draw(canvas);
        assertFalse(view.resetPending);
    }
}
