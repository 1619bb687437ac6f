/*
 * Checks the favourite contacts widget: the permission button, and after a grant the list of
 * starred contacts that have a phone number, with their initials. It also checks that a tap dials,
 * and that the no-favourites text shows while no contact qualifies.
 */
package app.miroza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.smarttool.ioslauncher.R;
import com.welrovan.ioslauncher.activity.HomeActivity;
import androidx.test.core.app.ApplicationProvider;

import com.welrovan.ioslauncher.StartTest;
import com.welrovan.ioslauncher.widget.WidgetPage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactWidgetTest {

    @Test
    public void grantingShowsStarredContactsWithANumberAndATapDialsThem() {
        WidgetPage.provide("com.android.contacts");
        // Three starred contacts are served; "No Number" has has_phone_number 0 and must be left
        // out.
        WidgetPage.Rows.answer("/contacts", new Object[]{"_id", "has_phone_number", "display_name"},
                new Object[]{"7", 1, "Ann Lee"}, new Object[]{"8", 0, "No Number"}, new Object[]{"9", 1, "Bob"});
        // Each number is fetched by contact id, so only ids 7 and 9 need answers.
        WidgetPage.Rows.answer("/data/phones?7", new Object[]{"data1"}, new Object[]{"555-0107"});
        WidgetPage.Rows.answer("/data/phones?9", new Object[]{"data1"}, new Object[]{"555-0109"});

        // Installs a dialer for tel: URIs, so the tap's ACTION_DIAL has a target.
        IntentFilter dialer = new IntentFilter(Intent.ACTION_DIAL);
        dialer.addCategory(Intent.CATEGORY_DEFAULT);
        dialer.addDataScheme("tel");
        StartTest.installApp(ApplicationProvider.getApplicationContext(), "org.example.phone", "Phone", dialer);

        HomeActivity home = WidgetPage.open(2);
        ContactWidget widget = WidgetPage.find(home.mOpenWidgetView, ContactWidget.class);
        assertEquals(View.VISIBLE, widget.requestPermissionButton.getVisibility());
        widget.requestPermissionButton.performClick();
        // The request code is 202, and the grant below repeats it.
        assertEquals(202, shadowOf(home).getLastRequestedPermission().requestCode);
        WidgetPage.grant(home, 202, Manifest.permission.READ_CONTACTS);
        // Two rows are expected, Ann Lee and Bob; the contact without a number is skipped.
        WidgetPage.settle(() -> widget.recyclerView.getChildCount() == 2);
        View ann = widget.recyclerView.getChildAt(0);
        assertEquals("Ann Lee", ((TextView) ann.findViewById(R.id.contact_name)).getText().toString());
        // The initials come from the name: "Ann Lee" gives "AL".
        assertEquals("AL", ((TextView) ann.findViewById(R.id.contact_initials)).getText().toString());
        assertEquals(View.GONE, widget.dontHaveAnyFavoritesContact.getVisibility());

        ann.performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        // The tap dials the first number found for id 7.
        assertEquals("tel:555-0107", dial.getDataString());
    }

    @Test
    public void theNoFavouritesTextShowsUntilAStarredContactHasANumber() {
        WidgetPage.provide("com.android.contacts");
        WidgetPage.Rows.answer("/contacts", new Object[]{"_id", "has_phone_number", "display_name"}, new Object[]{"8", 0, "No Number"});
        // Permission is granted before opening, so the widget loads at once with no button press.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.READ_CONTACTS);
        HomeActivity home = WidgetPage.open(2);
        ContactWidget widget = WidgetPage.find(home.mOpenWidgetView, ContactWidget.class);
        WidgetPage.settle(() -> widget.dontHaveAnyFavoritesContact.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, widget.dontHaveAnyFavoritesContact.getVisibility());

        // Replaces the answer with a contact that has a number.
        WidgetPage.Rows.answer("/contacts", new Object[]{"_id", "has_phone_number", "display_name"}, new Object[]{"7", 1, "Ann Lee"});
        WidgetPage.Rows.answer("/data/phones?7", new Object[]{"data1"}, new Object[]{"555-0107"});
        // The widget reloads on this event; without it the new answer would not be read.
        EventBus.getDefault().post("FORCE_LOAD_EVENT_CONTACT");
        WidgetPage.settle(() -> widget.recyclerView.getChildCount() == 1);
        assertEquals(View.GONE, widget.dontHaveAnyFavoritesContact.getVisibility());
    }
}
