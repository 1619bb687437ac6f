/*
 * Checks that tapping the animation row clears OPEN_CLOSE_ANIMATION in the "widget" preferences,
 * and that stopping the screen sends exactly one RELOAD_OPEN_APP_ANIM broadcast.
 */
package com.welrovan.ioslauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.smarttool.ioslauncher.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnimationsSettingTest {

    @Test
    public void tappingTheRowTurnsTheAnimationOffAndTellsHomeOnStop() {
        ActivityController<AnimationsSetting> controller = Robolectric.buildActivity(AnimationsSetting.class).setup();
        AnimationsSetting activity = controller.get();
        // The switch starts checked, matching the default of true used when the preference is read
        // below.
        assertTrue(activity.switchView.checked);

        activity.findViewById(R.id.turn_on).performClick();
        // 400 ms of main-looper time lets the work the click posts run before the preference is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(activity.getSharedPreferences("widget", Context.MODE_PRIVATE)
                .getBoolean("OPEN_CLOSE_ANIMATION", true));

        // The broadcasts are counted only after pause and stop, and exactly one is expected in
        // total.
        controller.pause().stop();
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("RELOAD_OPEN_APP_ANIM", sent.get(0).getAction());
    }
}
