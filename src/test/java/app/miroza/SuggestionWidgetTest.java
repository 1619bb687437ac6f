/*
 * Checks the suggested apps widget: the app labels in order, icons above the labels, and a tap
 * that starts an app unless the passcode lock holds it. At xhdpi it also checks that eight cells
 * fit inside the card.
 */
package app.miroza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.welrovan.ioslauncher.activity.HomeActivity;
import androidx.test.core.app.ApplicationProvider;

import com.welrovan.ioslauncher.StartTest;
import com.welrovan.ioslauncher.widget.WidgetPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.common.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class SuggestionWidgetTest {

    /**
     * Reads each cell's label in list order.
     */
    static List<String> labels(SuggestionWidget widget) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < widget.recyclerView.getChildCount(); i++) {
            labels.add(((TextView) widget.recyclerView.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    @Test
    public void showsTheSuggestedAppsAndATapOpensOneUnlessItIsLocked() {
        ComponentName mail = StartTest.installApp(ApplicationProvider.getApplicationContext(), "org.example.mail", "Mail");
        StartTest.installApp(ApplicationProvider.getApplicationContext(), "org.example.maps", "Maps");
        HomeActivity home = WidgetPage.open(3);
        SuggestionWidget widget = WidgetPage.find(home.mOpenWidgetView, SuggestionWidget.class);
        WidgetPage.settle(() -> labels(widget).contains("Maps"));
        // Three cells appear in this order, with Mail at index 1.
        assertEquals(Arrays.asList("Launcher", "Mail", "Maps"), labels(widget));
        TextView first = (TextView) widget.recyclerView.getChildAt(1);
        // Index 1 is the top compound drawable, so the icon sits above the label.
        assertTrue(first.getCompoundDrawables()[1] != null);

        first.performClick();
        assertEquals(mail, shadowOf(home).getNextStartedActivity().getComponent());

        // Turns the passcode on, sets one and locks Mail; the lock list is a JSON array of JSON
        // strings holding componentName and user.
        PrefUtils.putBoolean("use_passcode", home, true);
        home.getSharedPreferences("PREF_SCREEN_RECORDER", 0).edit().putString("passcode_bar", "1234").apply();
        home.getSharedPreferences("lock_apps_list", 0).edit().putString("lock_apps_list",
                new JSONArray().put("{\"componentName\":\"org.example.mail\",\"user\":0}").toString()).apply();
        shadowOf(home).clearNextStartedActivities();
        // A locked app starts nothing and shows the passcode screen instead.
        first.performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, home.passCodeScreen.getVisibility());
    }

    /** At xhdpi Robolectric's line height, 35 px at any text size, is about a real 12sp label's. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void twoRowsOfSuggestionsFitInTheCard() {
        // Seven apps are installed, and eight cells are awaited below.
        StartTest.installApps(ApplicationProvider.getApplicationContext(), "Mail", "Maps", "Notes", "Music", "Phone", "Photos", "Radio");
        HomeActivity home = WidgetPage.open(3);
        SuggestionWidget widget = WidgetPage.find(home.mOpenWidgetView, SuggestionWidget.class);
        WidgetPage.settle(() -> widget.recyclerView.getChildCount() == 8);
        assertEquals(8, widget.recyclerView.getChildCount());
        Rect card = new Rect(0, 0, widget.getWidth(), widget.getHeight());
        for (int i = 0; i < 8; i++) {
            View cell = widget.recyclerView.getChildAt(i);
            Rect bounds = new Rect(0, 0, cell.getWidth(), cell.getHeight());
            // Maps the cell's own bounds into the widget's coordinates, so they can be compared
            // with the card's rectangle.
            widget.offsetDescendantRectToMyCoords(cell, bounds);
            // Every cell must lie wholly inside the card, so no row is clipped.
            assertTrue(bounds + " in " + card, card.contains(bounds));
        }
    }
}
