/*
 * Drives the launcher's full-screen search panel under Robolectric. Each test installs a few apps,
 * starts the home screen past its guide, opens the panel with a page-dot tap or a swipe, types a
 * query and checks the result grid, contact rows, web, store and map launches, the ad card or the
 * painted backgrounds. Results are built on the panel's background threads, so every change to the
 * query text or to the installed packages goes through settle before anything is read. The
 * Contacts provider at the end serves contact rows from an in-memory SQLite table. The @After hook
 * clears the purchase that one test makes, so later tests see ads again.
 */
package com.welrovan.ioslauncher;

import static com.welrovan.ioslauncher.widget.WidgetPage.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.smarttool.ioslauncher.R;
import com.welrovan.ioslauncher.activity.ActivityGoPremium;
import com.welrovan.ioslauncher.activity.HomeActivity;
import com.welrovan.ioslauncher.widget.WidgetPage;
import com.welrovan.ioslauncher.billing.BillingDataSource;
import com.welrovan.ioslauncher.fragment.SearchFullScreenDialog;
import com.welrovan.ioslauncher.view.PremiumView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.model.ScoredResult;

@RunWith(RobolectricTestRunner.class)
public class SearchPanelTest {

    /**
     * Application context: used to install apps, send package broadcasts, grant permissions and as
     * the fallback source of started activities in nextStarted.
     */
    Context context = ApplicationProvider.getApplicationContext();
    HomeActivity home;
    SearchFullScreenDialog search;

    @Before
    public void startHome() throws Exception {
        // Clears the static billing instance so a fresh one is built for this test instead of the
        // one an earlier test left behind.
        BillingDataSource.instance = null;
        // These five titles are what the queries match: for example, "ma" hits Mail and Maps at
        // the start of the title and Gmail inside it.
        for (String app : new String[]{"Mail", "Maps", "Notes", "Gmail", "Radio"}) {
            install(app);
        }
        // Installed before the activity starts, so these apps need no package broadcast to enter
        // the search index.
        home = (HomeActivity) StartTest.start(context, Intent.CATEGORY_HOME);
        // Dismisses the first-run guide so that later touches and clicks reach the home page.
        home.findViewById(R.id.btnGuideOk).performClick();
        idle(1000);
        search = home.searchView;
    }

    @After
    public void ownNothing() {
        // Resets the lifetime premium flag that theAdCardFollowsTheAdsState sets to true, so
        // purchases never carry into the next test.
        BillingClient.setBoughtForTest("inapp", "premium_life_time", false);
    }

    @Test
    public void opensByThePageDotTapAndClosesByCancel() throws Exception {
        home.findViewById(R.id.page_indicator).performClick();
        // One second of looper time lets the panel finish appearing, so its alpha is exactly 1 and
        // not a value partway through the change.
        idle(1000);
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(1f, search.getAlpha(), 0f);

        search.findViewById(R.id.tv_cancel).performClick();
        idle(1000);
        assertEquals(View.GONE, search.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void opensBySwipeDownAndClosesByATapBelowTheResults() throws Exception {
        int x = 160;
        long down = SystemClock.uptimeMillis();
        // A press at y=100, ten moves in 20-pixel steps from 120 to 300, then a release at 300
        // make a 200-pixel downward drag. Event times grow with y, so no two moves share a
        // timestamp.
        home.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int y = 120; y <= 300; y += 20) {
            home.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        home.dispatchTouchEvent(MotionEvent.obtain(down, down + 400, MotionEvent.ACTION_UP, x, 300, 0));
        idle(1000);
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(1f, search.getAlpha(), 0f);

        View results = search.findViewById(R.id.scrollview);
        int[] at = new int[2];
        results.getLocationOnScreen(at);
        // getLocationOnScreen puts the results' top edge in at[1]. A tap one pixel above the
        // bottom edge lands on the results and must leave the panel open.
        tap(at[1] + results.getHeight() - 1);
        assertEquals(View.VISIBLE, search.getVisibility());
        // One pixel below the results counts as empty space, and the panel closes.
        tap(at[1] + results.getHeight() + 1);
        assertEquals(View.GONE, search.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void opensBySwipeDownAndClosesBySwipeUp() {
        // Dragging from y=100 down to 285 opens the panel, and the reverse drag closes it. The
        // blur layer behind the panel must hide together with the panel.
        WidgetPage.drag(home::dispatchTouchEvent, 160, 100, 160, 285, 0);
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(1f, search.getAlpha(), 0f);
        WidgetPage.drag(home::dispatchTouchEvent, 160, 285, 160, 100, 0);
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.GONE, home.blurScreenLayout.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void aSwipeUpScrollsResultsThatRunPastThePanel() throws Exception {
        // Forty extra apps all match "alpha", which is more than the panel can show, so the
        // results overflow. Each one is broadcast because the index was already built when the
        // home screen started.
        for (int i = 0; i < 40; i++) {
            install("Alpha " + i);
            broadcast(Intent.ACTION_PACKAGE_ADDED, "Alpha " + i);
        }
        WidgetPage.drag(home::dispatchTouchEvent, 160, 100, 160, 285, 0);
        type("alpha");
        View results = search.findViewById(R.id.scrollview);
        // Precondition: without overflow the upward drag below would have nothing to scroll.
        assertTrue(results.canScrollVertically(1));
        // This upward drag starts over the results. It must scroll them and keep the panel open,
        // unlike the same gesture in opensBySwipeDownAndClosesBySwipeUp.
        WidgetPage.drag(home::dispatchTouchEvent, 160, 600, 160, 200, 0);
        assertTrue(results.getScrollY() > 0);
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(1f, search.getAlpha(), 0f);
    }

    @Test
    public void typingShowsTheMatchingAppsInFourColumnsAndGoOpensTheFirst() throws Exception {
        open();
        assertEquals(4, ((GridLayoutManager) search.resultsList.getLayoutManager()).getSpanCount());
        // With text in the field, the delete button and the more row show and the microphone
        // hides.
        type("ma");
        assertEquals(Arrays.asList("Mail", "Maps", "Gmail"), titles());
        assertEquals(View.VISIBLE, search.deleteButton.getVisibility());
        assertEquals(View.GONE, search.micButton.getVisibility());
        assertEquals(View.VISIBLE, search.moreLayout.getVisibility());
        // A query with no matches leaves the grid empty, and GO then starts nothing.
        type("zzz");
        assertEquals(List.of(), titles());
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertNull(shadowOf(home).getNextStartedActivity());

        type("map");
        assertEquals(List.of("Maps"), titles());
        // With exactly one result, GO launches it. The component is the package and Main activity
        // that install registered for "Maps".
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_GO);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(new ComponentName("org.example.maps", "org.example.maps.Main"), started.getComponent());
    }

    @Test
    public void typingShowsUpToThreeMatchingContacts() throws Exception {
        // Registers the provider under the contacts authority, so the panel's contact queries
        // reach this table.
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        for (String name : new String[]{"Dana", "Ann Lee", "Joanna", "Anna", "Bob"}) {
            // Each number is "555" plus the name's length, for example "Ann Lee" gives "5557".
            // Only the names matter to this test.
            contacts.add(name, "555" + name.length());
        }
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_CONTACTS);
        open();
        type("an");
        assertEquals(View.VISIBLE, search.contactParent.getVisibility());
        // "an" matches Dana, Ann Lee, Joanna and Anna, but Bob does not. The list holds three of
        // them in name order: Ann Lee, Anna, Dana. Joanna sorts last and is the one left out.
        assertEquals(Arrays.asList("Ann Lee", "Anna", "Dana"), contactNames());
        type("jo");
        assertEquals(List.of("Joanna"), contactNames());
        type("zzz");
        assertEquals(View.GONE, search.contactParent.getVisibility());
    }

    @Test
    public void contactRowsOpenTheContactMessageAndCall() throws Exception {
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // The returned SQLite row id becomes the contact id in the URI that a row tap opens.
        long id = contacts.add("Ann Lee", "5550101");
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Gives each scheme a handling activity, so the view, sms and dial intents resolve and are
        // recorded as started.
        handles(new IntentFilter(Intent.ACTION_VIEW), "content", "org.example.people");
        handles(new IntentFilter(Intent.ACTION_VIEW), "sms", "org.example.messages");
        handles(new IntentFilter(Intent.ACTION_DIAL), "tel", "org.example.dialer");
        open();
        type("ann");
        RecyclerView rows = search.contactList;
        // The rows exist as children only after a measure and layout pass.
        layout(rows);
        View row = rows.getChildAt(0);

        // The row itself opens the contact by id. Its message and call buttons use the stored
        // number as an sms: and a tel: URI.
        row.performClick();
        assertEquals(Uri.parse("content://com.android.contacts/contacts/" + id), nextStarted().getData());
        row.findViewById(R.id.mess).performClick();
        assertEquals(Uri.parse("sms:5550101"), nextStarted().getData());
        row.findViewById(R.id.call).performClick();
        assertEquals(Uri.parse("tel:5550101"), nextStarted().getData());
    }

    @Test
    public void clearEmptiesTheQueryAndBringsBackTheSuggestions() throws Exception {
        open();
        type("notes");
        assertEquals(List.of("Notes"), titles());
        // Clearing shows the microphone again, hides the more row, and refills the grid with the
        // same apps as the suggestion list.
        search.deleteButton.performClick();
        settle();
        assertEquals("", search.searchEdit.getText().toString());
        assertEquals(View.VISIBLE, search.micButton.getVisibility());
        assertEquals(View.GONE, search.moreLayout.getVisibility());
        assertEquals(titlesOf(search.suggestList), titles());
    }

    @Test
    public void aFadeOutCutShortLeavesTheMoreRowShown() throws Exception {
        open();
        type("notes");
        // Emptying the text starts the more row's fade-out. Cancelling the animator halfway must
        // not leave the row hidden.
        search.searchEdit.setText("");
        search.animator.cancel();
        assertEquals(View.VISIBLE, search.moreLayout.getVisibility());
    }

    @Test
    public void theMicsResultFillsTheQuery() throws Exception {
        open();
        search.micButton.performClick();
        // The microphone asks for a result from the speech recognizer, and the test answers for it
        // below.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // The recognizer returns candidates best first. Only the first, "radio", fills the field
        // and runs as a query.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(List.of("radio", "radius")));
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, heard);
        settle();
        assertEquals("radio", search.searchEdit.getText().toString());
        assertEquals(List.of("Radio"), titles());
    }

    @Test
    public void webSearchStartsWithTheQueryAndCloses() throws Exception {
        open();
        type("weather today");
        search.findViewById(R.id.rll_search_web).performClick();
        Intent started = nextStarted();
        assertEquals(Intent.ACTION_WEB_SEARCH, started.getAction());
        assertEquals("weather today", started.getStringExtra(SearchManager.QUERY));
        // The web search launch closes the panel. 1.5 s of looper time lets the close finish
        // before visibility is checked.
        idle(1500);
        assertEquals(View.GONE, search.getVisibility());
    }

    @Test
    public void storeSearchStartsWithTheQuery() throws Exception {
        open();
        type("chess");
        search.findViewById(R.id.rll_search_store).performClick();
        assertEquals(Uri.parse("market://search?q=chess"), nextStarted().getData());
    }

    @Test
    public void mapsSearchStartsWithTheQueryAndCloses() throws Exception {
        open();
        // The space and the ampersand are percent-encoded as %20 and %26, so the ampersand cannot
        // split the q parameter of the geo URI. The intent is also limited to one package.
        type("coffee & tea");
        search.findViewById(R.id.rll_search_map).performClick();
        Intent started = nextStarted();
        assertEquals("geo:0,0?q=coffee%20%26%20tea", started.getDataString());
        assertEquals("com.google.android.apps.maps", started.getPackage());
        idle(1500);
        assertEquals(View.GONE, search.getVisibility());
    }

    @Test
    public void theIndexAndSuggestionsFollowInstallsAndRemovals() throws Exception {
        // Podcasts is added after startup, so it needs the broadcast to reach the index and the
        // suggestions.
        install("Podcasts");
        broadcast(Intent.ACTION_PACKAGE_ADDED, "Podcasts");
        // the shadow package manager keeps a removed package's filters unless they are cleared first
        shadowOf(context.getPackageManager()).clearIntentFilterForActivity(new ComponentName("org.example.mail", "org.example.mail.Main"));
        shadowOf(context.getPackageManager()).removePackage("org.example.mail");
        // After Mail is removed, "ma" below matches only Maps and Gmail.
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "Mail");
        open();
        assertTrue(titlesOf(home.getSuggestList()).contains("Podcasts"));
        assertFalse(titlesOf(home.getSuggestList()).contains("Mail"));
        type("pod");
        assertEquals(List.of("Podcasts"), titles());
        type("ma");
        assertEquals(Arrays.asList("Maps", "Gmail"), titles());
    }

    @Test
    public void theAdCardFollowsTheAdsState() throws Exception {
        open();
        // Two seconds lets the native ad load into the card before visibility is checked.
        idle(2000);
        View card = search.findViewById(R.id.search_cardview_main_native_ads);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(search.adsWidget.getChildAt(0) instanceof NativeAdView);

        // Marks the lifetime product as bought, then buys through the premium screen by picking
        // its last in-app row and pressing upgrade. The card must hide once the purchase goes
        // through.
        BillingClient.setBoughtForTest("inapp", "premium_life_time", true);
        ActivityGoPremium premium = Robolectric.buildActivity(ActivityGoPremium.class).setup().get();
        PremiumView.InappContentView rows = premium.findViewById(R.id.inapp_content);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        premium.findViewById(R.id.btn_upgrade).performClick();
        idle(500);
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void theLaunchersOwnEntryRanksFirstThenMatchesAtTheStartOfTheTitleThenOfAWord() throws Exception {
        // "cafe" sits at the start of "Café Bar" with an accent, at the start of the second word
        // of "Snap Cafe", and inside the word in "Mocafe".
        for (String app : new String[]{"Mocafe", "Snap Cafe", "Café Bar"}) {
            install(app);
            broadcast(Intent.ACTION_PACKAGE_ADDED, app);
        }
        open();
        type("cafe");
        // The order shows title-start before word-start before mid-word, and the accented é still
        // matches e.
        assertEquals(Arrays.asList("Café Bar", "Snap Cafe", "Mocafe"), titles());
        type("n");
        // "n" appears only inside "Launcher", yet the launcher's own entry comes before Notes,
        // whose title starts with n.
        assertEquals(Arrays.asList("Launcher", "Notes"), titles().subList(0, 2));

        ScoredResult own = new ScoredResult();
        own.info = search.getMyInfo();
        Map.Entry<String, ScoredResult> entry = new AbstractMap.SimpleEntry<>("own", own);
        // Comparing the own entry with itself must give 0. The Comparator contract requires this,
        // and sorting can fail when it is broken.
        assertEquals(0, new SearchFullScreenDialog.ResultComparator().compare(entry, entry));
    }

    @Test
    public void theFieldAndResultsPaintTheirRoundedBackgrounds() throws Exception {
        open();
        List<Paint> fills = new ArrayList<>();
        // This canvas draws nothing. It records every paint passed to drawRoundRect, so the test
        // can see which backgrounds were painted.
        search.draw(new Canvas(Bitmap.createBitmap(search.getWidth(), search.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
                fills.add(paint);
            }
        });
        assertTrue(fills.containsAll(List.of(search.backgroundLayout.drawPaint, search.resultsBackground.drawPaint)));
    }

    @Test
    public void contactsStayHiddenWithoutThePermission() throws Exception {
        // The contact exists, but READ_CONTACTS is never granted, so the contact section must stay
        // hidden.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts").add("Ann Lee", "5550101");
        open();
        type("ann");
        assertEquals(View.GONE, search.contactParent.getVisibility());
    }

    @Test
    public void theWebStoreAndMapsSearchesNeedAQuery() throws Exception {
        open();
        // All three searches are clicked with an empty field. None may start anything or close the
        // panel.
        for (int id : new int[]{R.id.rll_search_web, R.id.rll_search_store, R.id.rll_search_map}) {
            search.findViewById(id).performClick();
        }
        idle(1500);
        assertNull(nextStarted());
        assertEquals(View.VISIBLE, search.getVisibility());
    }

    @Test
    public void anAppGoneFromAPackageThatStaysLeavesTheIndex() throws Exception {
        // Adds a second launcher activity to the Notes package. The PACKAGE_CHANGED broadcast for
        // that package is how the index learns of it.
        ComponentName sheets = new ComponentName("org.example.notes", "org.example.notes.Sheets");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(sheets).nonLocalizedLabel = "Sheets";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(sheets, launcher);
        broadcast(Intent.ACTION_PACKAGE_CHANGED, "Notes");
        open();
        type("s");
        assertTrue(titles().contains("Sheets"));

        // Without its launcher filter, Sheets leaves the index on the next change broadcast, while
        // Notes from the same package stays.
        shadowOf(context.getPackageManager()).clearIntentFilterForActivity(sheets);
        broadcast(Intent.ACTION_PACKAGE_CHANGED, "Notes");
        type("sh");
        assertEquals(List.of(), titles());
        type("notes");
        assertEquals(List.of("Notes"), titles());
    }

    /**
     * This only registers the app with the package manager. Once the home screen is running,
     * callers must also broadcast PACKAGE_ADDED.
     */
    void install(String app) {
        StartTest.installApps(context, app);
    }

    void open() throws Exception {
        home.findViewById(R.id.page_indicator).performClick();
        idle(1000);
    }

    /**
     * Every query change is followed by settle, so the assertions see finished results rather than
     * the old grid.
     */
    void type(String query) throws Exception {
        search.searchEdit.setText(query);
        settle();
    }

    void broadcast(String action, String app) throws Exception {
        // The data is a package: URI built from the app's package name, as the system sends for
        // package changes.
        context.sendBroadcast(new Intent(action, Uri.parse("package:" + StartTest.packageOf(app))));
        // idle(0) delivers the broadcast to the receivers, then settle waits for the re-indexing
        // work this starts.
        idle(0);
        settle();
    }

    /** Waits for the panel's index and contact threads, then for its search thread, then shows what they posted. */
    void settle() throws Exception {
        // Handlers run their messages in order. When the posted countDown runs, everything queued
        // ahead of it on that thread has run too, and the 10 s wait fails the test instead of
        // hanging.
        for (Handler thread : new Handler[]{search.workerHandler, search.contactHandler}) {
            CountDownLatch done = new CountDownLatch(1);
            thread.post(done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
        // The empty task's future completes only once the executor reaches it. The last idle then
        // delivers whatever the threads posted to the main thread.
        search.appsAdapter.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        idle(500);
    }

    void tap(int y) {
        long down = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 160, y, 0));
        // A press and a release 50 ms apart at the same point make a tap.
        home.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 160, y, 0));
        idle(1000);
    }

    /**
     * Some launches go through the application context rather than the activity, so both are
     * checked. Null means nothing was started.
     */
    Intent nextStarted() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent != null ? intent : shadowOf((Application) context).getNextStartedActivity();
    }

    void handles(IntentFilter filter, String scheme, String packageName) {
        // Implicit activity launches are matched as if they carry CATEGORY_DEFAULT, so a filter
        // without it would not resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    List<String> titles() {
        // Every result cell is a TextView, so the titles come straight from the laid-out children.
        layout(search.resultsList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < search.resultsList.getChildCount(); i++) {
            titles.add(((TextView) search.resultsList.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    List<String> contactNames() {
        layout(search.contactList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < search.contactList.getChildCount(); i++) {
            names.add(((TextView) search.contactList.getChildAt(i).findViewById(R.id.tv_contact_name)).getText().toString());
        }
        return names;
    }

    static List<String> titlesOf(List<com.android.launcher3.ShortcutInfo> apps) {
        List<String> titles = new ArrayList<>();
        for (com.android.launcher3.ShortcutInfo info : apps) {
            titles.add(info.title.toString());
        }
        return titles;
    }

    static void layout(View view) {
        // The width is fixed at 320 px, and the unspecified height lets the view take the height
        // its content asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 320, view.getMeasuredHeight());
    }

    /** A contacts provider over one table of names and numbers, answering the app's queries with SQLite. */
    public static class Contacts extends WidgetPage.QueryOnly {
        /**
         * An in-memory database created in onCreate, so each test starts with an empty table.
         */
        SQLiteDatabase db;

        long add(String name, String number) {
            ContentValues values = new ContentValues();
            // The column names are the ones the app asks the contacts provider for, which is how
            // its projections match this table.
            values.put("display_name", name);
            values.put("data1", number);
            return db.insert("phone", null, values);
        }

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE phone (_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A phone_lookup URI carries the number as its last segment, and it matches data1
            // exactly.
            if (uri.getPathSegments().get(0).equals("phone_lookup")) {
                return db.query("phone", projection, "data1 = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
            }
            // Any other URI is answered with the caller's own selection, arguments and order.
            // Requested columns must therefore be among the three in this table.
            return db.query("phone", projection, selection, args, null, null, order);
        }
    }
}
