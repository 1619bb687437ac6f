/*
 * Checks the app library settings screen under Robolectric. Each test installs fake apps, starts
 * the home screen, builds LibrarySettingActivity and waits for its adapter to load rows. The test
 * then reads the visible rows back as text. Filtering runs an AppSearchTask on the adapter's own
 * executor and waits on its future, then drains the main looper so the posted result reaches the
 * list. Rows are laid out through SearchPanelTest.layout before they are read.
 */
package com.welrovan.ioslauncher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.smarttool.ioslauncher.R;
import com.welrovan.ioslauncher.activity.LibrarySettingActivity;
import com.welrovan.ioslauncher.billing.BillingDataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.executor.AppListAdapter;
import app.executor.AppSearchTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    /**
     * Set by openLibrary; filter and rows read the adapter and list from it, so openLibrary must
     * run first in every test.
     */
    LibrarySettingActivity library;

    void openLibrary(String... apps) throws Exception {
        // Clears the shared BillingDataSource.instance so every test starts the activity with the
        // same empty value.
        BillingDataSource.instance = null;
        Context context = ApplicationProvider.getApplicationContext();
        StartTest.installApps(context, apps);
        StartTest.start(context, Intent.CATEGORY_HOME);
        library = Robolectric.buildActivity(LibrarySettingActivity.class).setup().get();
        // Polls at most 100 rounds of a 50 ms real sleep plus 100 ms of looper time, and stops
        // once the adapter has an item; if nothing loads, the loop ends quietly and the assertions
        // fail instead.
        for (int i = 0; i < 100 && library.adapter.getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void listsTheAppsFromAToZWithTheirCategoryAndATapOpensTheCategories() throws Exception {
        openLibrary("Radio", "Mail", "Gmail", "Maps", "Notes");
        // Besides the five installed apps the list holds a "Launcher" row, and rows come out A to
        // Z whatever the install order: "Radio", given first, ends last.
        assertEquals(Arrays.asList("Gmail", "Launcher", "Mail", "Maps", "Notes", "Radio"), rows(R.id.name));
        assertEquals("Other", rows(R.id.library).get(3));
        assertArrayEquals(new Object[]{"G", "L", "M", "N", "R"}, library.adapter.getSections());
        // Sections are distinct first letters, so section 3 is "N", and Notes is row 4 of the six,
        // the first row with that letter.
        assertEquals(4, library.adapter.getPositionForSection(3));

        // Child 3 is the Maps row; the dialog it opens is titled with the app's name.
        library.recyclerView.getChildAt(3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Maps", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aTypedQueryFiltersTheList() throws Exception {
        openLibrary("Radio", "Mail", "Gmail", "Maps", "Notes");
        filter("ma");
        // "Mail" and "Maps" start with the query and come before "Gmail", which holds it mid-word;
        // the other rows drop out.
        assertEquals(Arrays.asList("Mail", "Maps", "Gmail"), rows(R.id.name));
        filter("zzz");
        assertEquals(List.of(), rows(R.id.name));
        // A blank query lists all six rows again, the same as no filter.
        filter(" ");
        assertEquals(6, rows(R.id.name).size());
    }

    @Test
    public void aMatchAtAWordsStartComesBeforeOneInsideAWord() throws Exception {
        openLibrary("Mocam", "Pro Cam", "Camera", "My Cam");
        filter("cam");
        // "Camera" starts with the query, then the two later-word matches in A to Z order, and
        // "Mocam", matched only inside a word, comes last.
        assertEquals(Arrays.asList("Camera", "My Cam", "Pro Cam", "Mocam"), rows(R.id.name));
    }

    void filter(String query) throws Exception {
        AppListAdapter adapter = library.adapter;
        adapter.executor.submit(new AppSearchTask(adapter, query)).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> rows(int id) {
        RecyclerView list = library.recyclerView;
        SearchPanelTest.layout(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only attached children are read, in display order, so a row scrolled out of view
            // would be missing from the result.
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
