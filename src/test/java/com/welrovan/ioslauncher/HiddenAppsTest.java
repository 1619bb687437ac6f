/*
 * Hides an app from the home screen through HiddenAppActivity and brings it back again. Tapping a
 * row in the shown list moves it to the hidden list and off the home screen. Tapping it in the
 * hidden list of a newly opened screen returns it. Home titles are read with homeTitlesOnReturn
 * after each change.
 */
package com.welrovan.ioslauncher;

import static com.welrovan.ioslauncher.TestScreens.homeTitlesOnReturn;
import static com.welrovan.ioslauncher.TestScreens.open;
import static com.welrovan.ioslauncher.TestScreens.row;
import static com.welrovan.ioslauncher.widget.WidgetPage.idle;
import static com.welrovan.ioslauncher.widget.WidgetPage.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.smarttool.ioslauncher.R;
import com.welrovan.ioslauncher.activity.HiddenAppActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HiddenAppsTest {

    /**
     * Created through TestScreens.newProcess for each test instance.
     */
    private final Context context = TestScreens.newProcess();

    @Test
    public void aHiddenAppLeavesTheHomeScreenAndComesBackWhenUnhidden() {
        ActivityController<? extends Activity> home = TestScreens.homeWith(context, "Mail", "Maps", "Notes");
        HiddenAppActivity hidden = open(HiddenAppActivity.class, new Intent(context, HiddenAppActivity.class));
        RecyclerView shown = hidden.findViewById(R.id.list_apps);
        RecyclerView hiddenList = hidden.findViewById(R.id.list_hidden);
        // Waits until all three home apps are in the shown list before any tap.
        settle(() -> shown.getChildCount() == 3);

        row(shown, "Maps").performClick();
        // The idle lets the move finish: two rows stay shown and one is hidden.
        idle(500);
        assertEquals(2, shown.getChildCount());
        assertEquals(1, hiddenList.getChildCount());
        // The home titles are read on return, and Maps is gone while the other two remain.
        List<String> titles = homeTitlesOnReturn(home);
        assertTrue(titles.toString(), titles.containsAll(List.of("Mail", "Notes")));
        assertFalse(titles.toString(), titles.contains("Maps"));

        // A new screen lists Maps as hidden, so the hidden state is stored and not held by the
        // first activity.
        HiddenAppActivity again = open(HiddenAppActivity.class, new Intent(context, HiddenAppActivity.class));
        RecyclerView hiddenAgain = again.findViewById(R.id.list_hidden);
        settle(() -> hiddenAgain.getChildCount() == 1);
        row(hiddenAgain, "Maps").performClick();
        idle(500);
        assertEquals(0, hiddenAgain.getChildCount());
        // After unhiding, the hidden list is empty and home shows all three apps again.
        assertTrue(homeTitlesOnReturn(home).containsAll(List.of("Mail", "Maps", "Notes")));
    }
}
