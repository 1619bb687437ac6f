/*
 * Drives the home screen's widget page end to end under Robolectric, through the WidgetPage
 * helpers. Each test saves a widget order or keeps the default, then opens the page by swipe. It
 * then taps, drags or swipes and checks the item types, view states, started activities and the
 * order saved in the "widget" preferences. Edit mode is entered through the Edit item at the
 * list's end. Billing and ad settings changed by a test are reset after each one, since they
 * outlast a single test.
 */
package com.welrovan.ioslauncher.widget;

import static com.welrovan.ioslauncher.widget.WidgetPage.find;
import static com.welrovan.ioslauncher.widget.WidgetPage.idle;
import static com.welrovan.ioslauncher.widget.WidgetPage.settle;
import static com.welrovan.ioslauncher.widget.WidgetPage.types;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.BillingClient;
import com.android.launcher3.widget.AddOpenWidgetsView;
import com.smarttool.ioslauncher.R;
import com.welrovan.ioslauncher.activity.ActivityGoPremium;
import com.welrovan.ioslauncher.activity.HomeActivity;
import com.welrovan.ioslauncher.activity.WallPaperActivity;
import com.welrovan.ioslauncher.billing.BillingDataSource;
import com.welrovan.ioslauncher.view.PremiumView;
import com.welrovan.ioslauncher.widget.more.AdsWidget;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.AdsManager;
import app.executor.WidgetAdapter;
import app.launcher.view.EditButton;
import app.miroza.BatteryWidget;
import app.miroza.CalendarWidget;

@RunWith(RobolectricTestRunner.class)
public class FragmentWidgetTest {

    /**
     * Restores not owning the lifetime premium item and turns ads back on, so the purchase made in
     * the premium test cannot change the list of a later test.
     */
    @After
    public void ownNothing() {
        BillingClient.setBoughtForTest("inapp", "premium_life_time", false);
        AdsManager.setAdsEnabled(ApplicationProvider.getApplicationContext(), true);
    }

    /** Taps the Edit item at the end of the list, scrolled to twice: the ad takes its height once in view. */
    static void edit(HomeActivity home) {
        RecyclerView list = home.mOpenWidgetView.recyclerView;
        for (int i = 0; i < 2; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idle(100);
        }
        // The first EditButton in the list's view tree is tapped, and the 500 ms wait lets edit
        // mode start.
        find(list, EditButton.class).performClick();
        idle(500);
    }

    /**
     * Null until the page has saved an order; a saved order is a bracketed comma list of types
     * such as "[1,3]".
     */
    static String savedOrder(Context context) {
        return context.getSharedPreferences("widget", 0).getString("widgets_key", null);
    }

    @Test
    public void aSwipeOpensAndClosesThePageOverTheBlurredHome() {
        HomeActivity home = WidgetPage.open();
        // An open page sits at translation 0 over the blurred home, with the workspace hidden.
        assertEquals(0f, home.mOpenWidgetView.getTranslationX(), 0.5f);
        assertEquals(View.VISIBLE, home.blurScreenLayout.getVisibility());
        assertEquals(View.INVISIBLE, home.mWorkspace.getVisibility());

        // Swiping left from 80% of the width to 10 px closes the page, drops the blur and brings
        // the workspace back to full scale.
        WidgetPage.swipe(home, home.mDragLayer.getWidth() * 0.8f, 10);
        assertEquals(View.INVISIBLE, home.mOpenWidgetView.getVisibility());
        assertEquals(View.GONE, home.blurScreenLayout.getVisibility());
        assertEquals(1f, home.mWorkspace.getScaleX(), 0.001f);
    }

    @Test
    public void theSearchBarStartsAWebSearch() {
        HomeActivity home = WidgetPage.open();
        home.mOpenWidgetView.findViewById(R.id.search_back_ground).performClick();
        assertEquals(Intent.ACTION_WEB_SEARCH, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void editModeWobblesAndShowsBadgesADeleteRemovesAndDoneSavesTheOrder() {
        HomeActivity home = WidgetPage.open();
        // With no saved order, the page shows this default list of types.
        assertEquals(Arrays.asList(1, 3, 62, 63, 2, 5, 4, 60), types(home));
        edit(home);
        assertEquals(View.VISIBLE, home.mOpenWidgetView.doneOpenWidgetButton.getVisibility());
        RecyclerView list = home.mOpenWidgetView.recyclerView;
        WidgetAdapter.EditableWidgetViewHolder photos = (WidgetAdapter.EditableWidgetViewHolder)
                list.findViewHolderForAdapterPosition(6);
        assertTrue(photos.itemView.getRotation() != 0);
        assertEquals(View.VISIBLE, photos.deleteIcon.getVisibility());

        photos.deleteIcon.performClick();
        // The delete removes type 4 from the list at once, before Done is pressed.
        assertEquals(Arrays.asList(1, 3, 62, 63, 2, 5, 60), types(home));
        home.mOpenWidgetView.doneOpenWidgetButton.performClick();
        // settle lets other threads and the looper run until the preference has been written.
        settle(() -> savedOrder(home) != null);
        // Only some types are written: 62, 63 and 60 are in the list but not in the saved order,
        // so [1,3,62,63,2,5,60] saves as "[1,3,2,5]".
        assertEquals("[1,3,2,5]", savedOrder(home));
    }

    @Test
    public void aLongPressDragInEditModeReordersTheWidgets() {
        // This saved order puts types 7 and 5 first, side by side as half-width items.
        HomeActivity home = WidgetPage.open(7, 5, 1);
        edit(home);
        RecyclerView list = home.mOpenWidgetView.recyclerView;
        list.scrollToPosition(0);
        idle(100);
        // The long press starts at the centre of the first item.
        View battery = list.findViewHolderForAdapterPosition(0).itemView;
        float x = battery.getLeft() + battery.getWidth() / 2f, y = battery.getTop() + battery.getHeight() / 2f;
        // held for a long press, then past the calendar beside it
        WidgetPage.drag(list::dispatchTouchEvent, x, y, x + battery.getWidth() * 1.3f, y, 1000);
        // A move of 1.3 item widths to the right passes the neighbour, so the first two types swap
        // from 7,5 to 5,7.
        assertEquals(Arrays.asList(5, 7), types(home).subList(0, 2));
    }

    @Test
    public void addInsertsThePickedKindBeforeEditAndADragDownDismissesTheSheet() {
        // A saved order of [1] gives the list [1,60,62,63] before anything is added.
        HomeActivity home = WidgetPage.open(1);
        edit(home);
        home.mOpenWidgetView.addOpenWidgetButton.performClick();
        idle(500);
        AddOpenWidgetsView sheet = home.mOpenWidgetView.addWidgetsView;
        // The add sheet is showing after the 500 ms wait.
        assertTrue(home.isWidgetsViewVisible());
        // the second kind is the battery
        sheet.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(1000);
        // Picking a kind closes the sheet and inserts type 7 right after 1, giving [1,7,60,62,63].
        assertEquals(View.GONE, sheet.getVisibility());
        assertEquals(Arrays.asList(1, 7, 60, 62, 63), types(home));

        home.mOpenWidgetView.addOpenWidgetButton.performClick();
        idle(500);
        View content = sheet.getContentView();
        float x = content.getWidth() / 2f, y = content.getTop() + 20;
        // A drag with no hold, from 20 px below the content's top down by half its height,
        // dismisses the sheet without adding anything, so the list is unchanged.
        WidgetPage.drag(sheet::dispatchTouchEvent, x, y, x, y + content.getHeight() / 2f, 0);
        assertEquals(View.GONE, sheet.getVisibility());
        assertEquals(Arrays.asList(1, 7, 60, 62, 63), types(home));
    }

    @Test
    public void theWallpaperButtonOpensTheWallpapers() {
        HomeActivity home = WidgetPage.open();
        edit(home);
        // The wallpaper button shown in edit mode starts WallPaperActivity.
        home.mOpenWidgetView.firstWallpaperButton.performClick();
        assertEquals(WallPaperActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingThePageLeavesEditModeWithoutSaving() {
        HomeActivity home = WidgetPage.open(1, 3);
        edit(home);
        // Closing by swipe while in edit mode turns edit mode off and hides Done. The saved order
        // stays the "[1,3]" written by open.
        WidgetPage.swipe(home, home.mDragLayer.getWidth() * 0.8f, 10);
        assertFalse(home.mOpenWidgetView.adapter.editMode);
        assertEquals(View.GONE, home.mOpenWidgetView.doneOpenWidgetButton.getVisibility());
        assertEquals("[1,3]", savedOrder(home));
    }

    @Test
    public void buyingPremiumFromThePromoRemovesTheAdSlotAndThePromo() {
        // Clearing the shared BillingDataSource makes the page start with a new one in this test.
        BillingDataSource.instance = null;
        HomeActivity home = WidgetPage.open(1);
        // Before buying, types 62 and 63 follow 60, the blur view is hidden and an AdsWidget is in
        // the list.
        assertEquals(Arrays.asList(1, 60, 62, 63), types(home));
        assertEquals(View.GONE, home.mOpenWidgetView.blurView.getVisibility());
        assertTrue(find(home.mOpenWidgetView.recyclerView, AdsWidget.class) != null);

        home.mOpenWidgetView.recyclerView.scrollToPosition(3);
        idle(100);
        // The item at position 3, type 63, is tapped after being scrolled into view, which starts
        // ActivityGoPremium.
        home.mOpenWidgetView.recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent premium = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityGoPremium.class.getName(), premium.getComponent().getClassName());
        // The item is marked bought before the premium screen starts. Choosing the screen's fourth
        // row and upgrading then ends with 62 and 63 gone and the blur view shown.
        BillingClient.setBoughtForTest("inapp", "premium_life_time", true);
        ActivityGoPremium screen = Robolectric.buildActivity(ActivityGoPremium.class, premium).setup().get();
        PremiumView.InappContentView rows = screen.findViewById(R.id.inapp_content);
        rows.getChildAt(3).performClick();
        screen.findViewById(R.id.btn_upgrade).performClick();
        idle(1000);
        assertEquals(Arrays.asList(1, 60), types(home));
        assertEquals(View.VISIBLE, home.mOpenWidgetView.blurView.getVisibility());
    }

    @Test
    public void insetsPadThePageAndMoveItsButtons() {
        HomeActivity home = WidgetPage.open();
        // A top inset of 60 and a bottom inset of 40 are dispatched from the drag layer.
        home.mDragLayer.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, 60, 0, 40)).build());
        FragmentWidget page = home.mOpenWidgetView;
        int buttons = home.getResources().getDimensionPixelOffset(R.dimen.add_done_btn_height)
                + home.getResources().getDimensionPixelOffset(R.dimen.add_done_btn_margin);
        // The content's top padding is the top inset plus the add/done button height and margin,
        // so the list starts below the buttons. The Done button's top margin takes the top inset
        // and the list's bottom margin the bottom inset.
        assertEquals(60 + buttons, page.findViewById(R.id.contentWidgetsView).getPaddingTop());
        assertEquals(60, ((ViewGroup.MarginLayoutParams) page.doneOpenWidgetButton.getLayoutParams()).topMargin);
        assertEquals(40, ((ViewGroup.MarginLayoutParams) page.recyclerView.getLayoutParams()).bottomMargin);
    }

    @Test
    public void theSavedOrderShowsWithHalfWidthBatteryAndCalendar() {
        HomeActivity home = WidgetPage.open(7, 5, 1);
        assertEquals(Arrays.asList(7, 5, 62, 63, 1, 60), types(home));
        View battery = find(home.mOpenWidgetView.recyclerView, BatteryWidget.class);
        View calendar = find(home.mOpenWidgetView.recyclerView, CalendarWidget.class);
        // widgetWidth is the half width that both small items use.
        int half = home.mOpenWidgetView.adapter.widgetWidth;
        assertEquals(half, battery.getWidth());
        assertEquals(half, calendar.getHeight());
        // The same top, with the calendar's left edge past the battery's right edge, means the two
        // items share one row.
        assertEquals(battery.getTop(), calendar.getTop());
        assertTrue(calendar.getLeft() > battery.getRight());
    }
}
