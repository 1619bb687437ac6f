/*
 * Drives the wallpaper grid: open waits for the item list to fill, and tile reaches the image
 * inside a bound row. The tests check three paths. A locked premium tile starts the premium screen
 * for a result and unlocks once ads are off. A plain tile sets the system wallpaper, saves its
 * name and broadcasts a reload. Tile 0 opens the system picker. The static AdsManager.adsEnabled
 * flag is shared state, set before each screen opens.
 */
package com.welrovan.ioslauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.smarttool.ioslauncher.R;

import app.common.AdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallPaperActivityTest {

    static WallPaperActivity open(ActivityController<WallPaperActivity> controller) throws InterruptedException {
        WallPaperActivity screen = controller.setup().get();
        // The items arrive after setup, so this polls up to 40 times at 50 ms, about two seconds,
        // pumping the main looper each time so posted results land; the idle after the loop lets
        // the adapter bind the rows.
        for (int i = 0; i < 40 && screen.wallpaperItems.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static View tile(WallPaperActivity screen, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // would throw for a position off screen; the image's parent holds the lock view.
        return screen.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView);
    }

    @Test
    public void aPremiumWallpaperOpensThePremiumScreenAndBuyingUnlocksIt() throws Exception {
        AdsManager.adsEnabled = true;
        ActivityController<WallPaperActivity> controller = Robolectric.buildActivity(WallPaperActivity.class);
        WallPaperActivity screen = open(controller);
        assertEquals(View.VISIBLE, ((View) tile(screen, 1).getParent()).findViewById(R.id.lockView).getVisibility());
        // The data item checked is index 6 while the tile clicked is position 1; the test follows
        // both, with type 1 before the unlock and 0 after.
        assertEquals(1, screen.wallpaperItems.get(6).type);

        tile(screen, 1).performClick();
        Intent premium = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityGoPremium.class.getName(), premium.getComponent().getClassName());
        // The premium screen is started for a result under this request code, and receiveResult
        // below answers it.
        assertEquals(12131, shadowOf(screen).getNextStartedActivityForResult().requestCode);

        AdsManager.adsEnabled = false;
        // Ads are switched off before the result arrives, which is the state the activity finds
        // when it handles it; the idle afterwards lets the tile rebind without its lock.
        shadowOf(screen).receiveResult(premium, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ((View) tile(screen, 1).getParent()).findViewById(R.id.lockView).getVisibility());
        assertEquals(0, screen.wallpaperItems.get(6).type);
    }

    @Test
    public void tappingAWallpaperSetsIt() throws Exception {
        AdsManager.adsEnabled = true;
        WallPaperActivity screen = open(Robolectric.buildActivity(WallPaperActivity.class));
        assertEquals("w1", screen.wallpaperItems.get(4).resourceName);
        tile(screen, 4).performClick();
        // The toast comes only after the wallpaper is set, so this polls up to 60 times at 50 ms,
        // about three seconds, pumping the looper each time.
        for (int i = 0; i < 60 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(screen.getString(R.string.set_wall_paper_success), ShadowToast.getTextOfLatestToast());
        assertEquals("w1", screen.getSharedPreferences("wallpaper", 0).getString("wallpaper", null));
        assertNotNull(shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Only the first broadcast is read, so the reload has to be the first one sent.
        assertEquals("RELOAD_DEFAULT_WALLPAPER", shadowOf(screen.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void theFirstTileOpensTheSystemWallpaperPicker() throws Exception {
        WallPaperActivity screen = open(Robolectric.buildActivity(WallPaperActivity.class));
        screen.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addImage).performClick();
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(screen.getApplication()).getNextStartedActivity().getAction());
        // No toast shows that tapping the add tile set no wallpaper itself.
        assertNull(ShadowToast.getLatestToast());
    }
}
