/*
 * Drives the photo widget on a home page. With no storage permission it shows the error and the
 * button; after a grant it shows a gallery photo with its date, and a tap opens the gallery app.
 */
package app.cymevik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.smarttool.ioslauncher.R;
import com.welrovan.ioslauncher.activity.HomeActivity;
import com.welrovan.ioslauncher.StartTest;
import com.welrovan.ioslauncher.widget.WidgetPage;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.StoragePermission;

@RunWith(RobolectricTestRunner.class)
public class CymeVikViewTest {

    @Test
    public void grantingShowsAGalleryPhotoWithItsDateAndATapOpensTheGallery() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File photo = new File(context.getCacheDir(), "beach.png");
        photo.createNewFile();
        // The row's date_added is 0, so the 2021 shown below must come from the file's modified
        // time.
        photo.setLastModified(new GregorianCalendar(2021, Calendar.MARCH, 5, 12, 0).getTimeInMillis());
        WidgetPage.provide("media");
        // Answers queries on the external images path with one row that points at the file above.
        WidgetPage.Rows.answer("/external/images/media", new Object[]{"_display_name", "_data", "_id", "date_added"},
                new Object[]{"beach.png", photo.getPath(), 1, 0});
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        pick.addDataType("image/*");
        // Installs an app that answers ACTION_PICK for images, so the tap has a target to resolve.
        ComponentName gallery = StartTest.installApp(ApplicationProvider.getApplicationContext(), "org.example.gallery", "Gallery", pick);

        HomeActivity home = WidgetPage.open(4);
        CymeVikView widget = WidgetPage.find(home.mOpenWidgetView, CymeVikView.class);
        assertEquals(View.VISIBLE, widget.storageErrorText.getVisibility());
        widget.permissionButton.performClick();
        // The button asks with request code 21; the grant below must use the same code to reach
        // the widget.
        assertEquals(21, shadowOf(home).getLastRequestedPermission().requestCode);
        WidgetPage.grant(home, 21, StoragePermission.STORAGE_PERMISSION);
        TextView year = widget.findViewById(R.id.text_year);
        // Waits until the year is filled in.
        WidgetPage.settle(() -> year.length() > 0);
        assertEquals("2021", year.getText().toString());
        // The month name is followed by a two-digit day.
        assertEquals("March 05", ((TextView) widget.findViewById(R.id.text_month)).getText().toString());
        assertEquals(View.GONE, widget.permissionButton.getVisibility());

        widget.performClick();
        assertEquals(gallery, shadowOf(home).getNextStartedActivity().getComponent());
    }
}
