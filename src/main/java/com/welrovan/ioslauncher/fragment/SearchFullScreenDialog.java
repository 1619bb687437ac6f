/*
 * Builds the launcher's full-screen search panel: an input field with mic and clear buttons, a
 * four-column grid of matching apps, a contact list, web, store and map shortcuts, and an optional
 * native ad card. The constructor inflates the layout, plays a slide-down and fade-in, wires
 * listener objects that each receive this panel, and starts a worker HandlerThread. Attaching to a
 * window recreates the worker and contact threads, and detaching quits them. performSearch submits
 * a SearchTask to the apps adapter's executor. The static helpers take the panel as a parameter
 * and edit its shared suggestList, which the adapter holds by reference.
 */
package com.welrovan.ioslauncher.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.InsettableFrameLayout;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ShortcutInfo;
import com.welrovan.ioslauncher.activity.HomeActivity;
import com.welrovan.ioslauncher.view.CustomGridLayoutManager;
import com.welrovan.ioslauncher.view.CustomLinearLayoutManager;
import com.welrovan.ioslauncher.viewutil.EditTextLight;
import com.welrovan.ioslauncher.widget.DarkenRoundedBackgroundFrameLayout;
import com.welrovan.ioslauncher.widget.FragmentWidget;
import com.welrovan.ioslauncher.widget.more.SearchAdsWidget;
import com.smarttool.ioslauncher.R;

import app.executor.SearchTask;
import app.executor.SearchAppsAdapter;
import app.executor.SearchContactAdapter;

import app.search.SearchTextWatcher;
import app.search.SearchEditorActionListener;
import app.search.WebSearchClickListener;
import app.search.StoreSearchClickListener;
import app.search.MapSearchClickListener;
import app.search.CloseSearchClickListener;
import app.search.OutsideTapGestureListener;
import app.search.CloseSearchRunnable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import app.common.FadeAnimations;
import app.common.IconResolver;
import app.common.AdsManager;

import app.model.Contact;
import app.model.ScoredResult;

public class SearchFullScreenDialog extends InsettableFrameLayout implements View.OnClickListener {

    public String query = "";
    /**
     * Starts at 4; isContactMode treats only the value 1 as contact mode.
     */
    public int mode = 4;
    public static final int MODE_DEFAULT = 0;
    /**
     * Source of all app entries, shared by reference with appsAdapter and read by getHashMap and
     * fillSuggestions.
     */
    public ArrayList<ShortcutInfo> allApps = new ArrayList<>();
    public RelativeLayout searchLayout;
    public EditTextLight searchEdit;
    public ImageView micButton;
    public ImageView deleteButton;
    public DarkenRoundedBackgroundFrameLayout resultsBackground;
    public RecyclerView resultsList;
    public DarkenRoundedBackgroundFrameLayout backgroundLayout;
    /**
     * Opacity passed to applyBackgroundStyle for each darkened background panel.
     */
    public float alpha = 0.3f;
    public DarkenRoundedBackgroundFrameLayout moreLayout;
    public RelativeLayout webLayout, storeLayout, mapLayout;
    public SearchAppsAdapter appsAdapter;
    public HandlerThread workerThread;
    public Handler workerHandler;
    /**
     * Passed to appsAdapter by reference, so removeSuggestionsForPackage and fillSuggestions
     * change the list the adapter holds.
     */
    public ArrayList<ShortcutInfo> suggestList = new ArrayList<>();
    public ArrayList<Contact> contacts = new ArrayList<>();
    public View contactParent;
    public RecyclerView contactList;
    public SearchContactAdapter contactAdapter;
    public HandlerThread contactThread;
    public Handler contactHandler;
    public Animator animator = null;
    public GestureDetector gestureDetector;
    public SearchAdsWidget adsWidget;
    public View adsView;
    public SearchFullScreenDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        // init view
        View v = LayoutInflater.from(getContext()).inflate(R.layout.full_search_layout, null, false);
        // The inflated tree is added before the later findViewById call on this frame, which finds
        // the scroll view only because the tree is already a child.
        addView(v);

        searchLayout = v.findViewById(R.id.rll_search);
        backgroundLayout = v.findViewById(R.id.search_back_ground_layout);
        backgroundLayout.setRadius(getResources().getDimensionPixelOffset(R.dimen._10sdp));

        ArrayList<Animator> allAnimations = new ArrayList<>();
        // Negative, so the panel starts 100 dp above its place and slides down to zero.
        int slideUpAmount = -IconResolver.dpToPx(100.0F);

        // Both X values are 0, so this animator leaves the horizontal position unchanged; the
        // visible motion comes from ySlide.
        ObjectAnimator xSlide = ObjectAnimator.ofFloat(searchLayout, View.TRANSLATION_X, new float[]{0, 0}).setDuration(300);
        ObjectAnimator ySlide = ObjectAnimator.ofFloat(searchLayout, View.TRANSLATION_Y, new float[]{slideUpAmount, IconResolver.dpToPx(0.0F)}).setDuration(300);
        AnimatorSet scaleSet = new AnimatorSet();
        LinearInterpolator animatorInterpolator = new LinearInterpolator();

        scaleSet.setInterpolator(animatorInterpolator);
        scaleSet.playTogether(new Animator[]{xSlide, ySlide});
        allAnimations.add(scaleSet);
        allAnimations.add(FadeAnimations.createFadeAnimator(searchLayout, true, 300L, null));

        AnimatorSet showAnimationSet = new AnimatorSet();
        showAnimationSet.playTogether(allAnimations);
        // Starts as soon as the view is constructed, so the 300 ms slide and fade run together
        // when the panel is created.
        showAnimationSet.start();

        searchEdit = v.findViewById(R.id.edt_light);
        micButton = v.findViewById(R.id.img_mic);
        deleteButton = v.findViewById(R.id.img_delete_input);
        resultsBackground = v.findViewById(R.id.rcv_background);
        resultsList = v.findViewById(R.id.rcv_search);
        resultsList.setLayoutManager(new CustomGridLayoutManager(getContext(), 4));
        appsAdapter = new SearchAppsAdapter(getContext(), allApps, suggestList);

        micButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        resultsList.setAdapter(appsAdapter);

        contactParent = v.findViewById(R.id.searchContactParent);
        contactList = v.findViewById(R.id.rcv_contact);
        contactAdapter = new SearchContactAdapter(contacts);
        contactList.setAdapter(contactAdapter);
        contactList.setLayoutManager(new CustomLinearLayoutManager(getContext()));

        // Text changes and the keyboard action are handled by listener objects that receive this
        // panel.
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        moreLayout = v.findViewById(R.id.layout_search_more);
        FragmentWidget.applyBackgroundStyle(moreLayout, alpha);
        FragmentWidget.applyBackgroundStyle(backgroundLayout, alpha);
        FragmentWidget.applyBackgroundStyle(resultsBackground, alpha);
        FragmentWidget.applyBackgroundStyle(v.findViewById(R.id.contact_background), alpha);
        FragmentWidget.applyBackgroundStyle(moreLayout, alpha);

        webLayout = v.findViewById(R.id.rll_search_web);
        storeLayout = v.findViewById(R.id.rll_search_store);
        mapLayout = v.findViewById(R.id.rll_search_map);
        webLayout.setOnClickListener(new WebSearchClickListener(this));
        storeLayout.setOnClickListener(new StoreSearchClickListener(this));
        mapLayout.setOnClickListener(new MapSearchClickListener(this));

        v.findViewById(R.id.tv_cancel).setOnClickListener(new CloseSearchClickListener(this));

        // A first worker thread is started here; onAttachedToWindow quits it and starts a fresh
        // one, so workerHandler is replaced on each attach.
        workerThread = new HandlerThread(getClass().getName());
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        View scrollView = findViewById(R.id.scrollview);
        gestureDetector = new GestureDetector(getContext(), new OutsideTapGestureListener(this, scrollView));

        this.adsView = v.findViewById(R.id.search_cardview_main_native_ads);
        this.adsWidget = v.findViewById(R.id.search_cardview_main_native_ads_content);
        // With ads disabled the card is hidden from the start, and showAdsDelayed also refuses to
        // load.
        if (!AdsManager.adsEnabled) {
            this.adsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // The context must be a HomeActivity, or the cast throws. Panel alpha also drives the blur
        // layer and pushes the workspace down by a tenth of the screen height scaled by alpha: at
        // alpha 0.5 on a 2000 px screen the workspace moves 100 px.
        HomeActivity launcher = (HomeActivity) getContext();
        launcher.blurScreenLayout.setAlpha(alpha);
        if (launcher.mWorkspace != null)
            launcher.mWorkspace.setTranslationY(alpha * launcher.getScreenHeight() * 0.1f);

        // Raises the launcher's search view above its siblings after every alpha change, so it
        // stays on top while the workspace moves.
        launcher.searchView.bringToFront();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event goes to the gesture detector first, but its result is ignored, so children
        // still get the event through normal dispatch.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Applies only on tablets in landscape: the content becomes as wide as the screen height and
     * is centered by its start margin, leaving one margin on each side. With 2560 x 1600 real
     * pixels and a 20 px margin, the width is 1600 and the start margin is (2560 - 1600 - 40) / 2
     * = 460.
     */
    public void onFinishInflate() {
        super.onFinishInflate();
        View content = findViewById(R.id.content);
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        if (content != null && content.getLayoutParams() != null && isTablet) {
            // The cast requires the content's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();

            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            // Real metrics include the system bar areas, so the width and height are the whole
            // display.
            display.getRealMetrics(realMetrics);
            int screenWidth = realMetrics.widthPixels;
            int screenHeight = realMetrics.heightPixels;
            if (isTablet)
                if (screenWidth > screenHeight) {
                    int margin = getResources().getDimensionPixelOffset(R.dimen._7sdp);
                    params.width = screenHeight;
                    params.setMarginStart((screenWidth - screenHeight - margin * 2) / 2);
                    content.setLayoutParams(params);
                }
        }
    }

    public ShortcutInfo getMyInfo() {
        return appsAdapter.splashShortcut;
    }

    /**
     * Keys are the target component's toString; entries without a component are skipped, and a
     * component that appears twice keeps its last entry in allApps.
     */
    public HashMap<String, ShortcutInfo> getHashMap() {
        HashMap<String, ShortcutInfo> mHash = new HashMap<>();
        for (ShortcutInfo shortcutInfo : allApps) {
            if (shortcutInfo.getTargetComponent() == null)
                continue;
            mHash.put(shortcutInfo.getTargetComponent().toString(), shortcutInfo);
        }
        return mHash;
    }

    public boolean isContactMode() {
        return mode == 1;
    }

    /**
     * The home swipe may open or close the panel only while its results are scrolled to the top.
     */
    public boolean canSwipe() {
        // canScrollVertically(-1) is false when the scroll view cannot move further up, that is,
        // when it sits at the top.
        return !findViewById(R.id.scrollview).canScrollVertically(-1);
    }

    /**
     * Each attach replaces both handler threads; quitSafely lets messages already due finish
     * before the old looper ends, while the new handlers take later posts.
     */
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (workerThread != null && workerThread.isAlive()) {
            workerThread.quitSafely();
        }
        workerThread = new HandlerThread(getClass().getName());
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        if (contactThread != null && contactThread.isAlive()) {
            contactThread.quitSafely();
        }
        contactThread = new HandlerThread("Search Contact");
        contactThread.start();
        contactHandler = new Handler(contactThread.getLooper());
    }

    /**
     * After detach both loopers stop, so posts to workerHandler or contactHandler do not run until
     * the next attach creates new threads.
     */
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (workerThread != null && workerThread.isAlive()) {
            workerThread.quitSafely();
        }

        if (contactThread != null && contactThread.isAlive()) {
            contactThread.quitSafely();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_mic:
                // Speech results return to the hosting activity's onActivityResult with request
                // code 191; a context that is not an activity starts nothing, and any exception
                // from starting the intent is ignored.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.hint_prompt));
                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                try {
                    if (getContext() instanceof Activity)
                        ((Activity) getContext()).startActivityForResult(intent, 191);
                } catch (Exception e) {
                }
                break;
            case R.id.img_delete_input:
                // Clearing the text also fires the text watcher registered in the constructor.
                searchEdit.setText("");
                break;
        }
    }

    /**
     * Hides the keyboard at once and closes the panel 800 ms later through CloseSearchRunnable;
     * each call uses a new handler, so repeated calls each post their own close.
     */
    public static void dismissKeyboardDelayed(final SearchFullScreenDialog dialog) {
        dialog.hideKeyboard();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new CloseSearchRunnable(dialog), 800);
    }

    public void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }


    public static void performSearch(SearchFullScreenDialog dialog) {
        // Empty input submits nothing; otherwise the field's current Editable goes into a
        // SearchTask on the adapter's executor.
        if (!TextUtils.isEmpty(dialog.searchEdit.getText())) {
            final SearchAppsAdapter appsAdapter = dialog.appsAdapter;
            Editable textChar = dialog.searchEdit.getText();
            appsAdapter.executor.submit(new SearchTask(appsAdapter, textChar));

        }
    }

    public static void removeSuggestionsForPackage(SearchFullScreenDialog dialog, ItemInfo info) {
        // Walks backwards so that removing index i leaves the unvisited indices below it in place;
        // for [A, B, A] with A matching, index 2 then index 0 go and B remains.
        for (int i = dialog.suggestList.size() - 1; i >= 0; --i) {
            if (dialog.suggestList.get(i).equalPackageName(info))
                dialog.suggestList.remove(i);
        }
    }

    /*
     * Tops the suggestions up to 8 entries with applications that are not
     * suggested yet.
     */
    public static void fillSuggestions(SearchFullScreenDialog dialog, ArrayList<ShortcutInfo> suggestions) {
        // A list that already holds 8 or more entries is left unchanged.
        if (suggestions.size() >= 8) {
            return;
        }
        // Seeded with the components already suggested, so no app is added twice and the existing
        // entries stay first.
        Map<String, ShortcutInfo> map = new HashMap<>();
        for (ShortcutInfo info : suggestions) {
            if (info.getTargetComponent() == null)
                continue;
            map.put(info.getTargetComponent().toString(), info);
        }
        // Fills in allApps order, taking only application items that have a component; with 5
        // suggestions the first 3 eligible apps are appended and the loop returns at 8.
        for (ShortcutInfo allApp : dialog.allApps) {
            if (allApp.itemType != LauncherSettings.Favorites.ITEM_TYPE_APPLICATION || allApp.getTargetComponent() == null
                    || map.containsKey(allApp.getTargetComponent().toString()))
                continue;
            map.put(allApp.getTargetComponent().toString(), allApp);
            suggestions.add(allApp);
            if (suggestions.size() == 8)
                return;

        }
    }

    /**
     * Orders map entries whose values are ScoredResult: the entry for the launcher's own
     * SplashActivity component comes first, then higher score, then more recent use. Scores 5 and
     * 3 put the 5 first; equal scores with lastUsed 200 and 100 put the 200 first.
     */
    public static class ResultComparator implements Comparator {

        @Override
        public int compare(Object lhsObject, Object rhsObject) {
            Map.Entry o1 = (Map.Entry) lhsObject;
            Map.Entry o2 = (Map.Entry) rhsObject;
            if (o1 == o2)
                return 0;

            if (((ScoredResult) o1.getValue()).info.getTargetComponent() != null &&
                    ((ScoredResult) o1.getValue()).info.getTargetComponent().flattenToString().equals("com.smarttool.ioslauncher/com.welrovan.ioslauncher.activity.SplashActivity"))
                return -1;

            if (((ScoredResult) o2.getValue()).info.getTargetComponent() != null &&
                    ((ScoredResult) o2.getValue()).info.getTargetComponent().flattenToString().equals("com.smarttool.ioslauncher/com.welrovan.ioslauncher.activity.SplashActivity"))
                return 1;

            if (((ScoredResult) o1.getValue()).score > ((ScoredResult) o2.getValue()).score) {
                return -1;
            } else if (((ScoredResult) o1.getValue()).score < ((ScoredResult) o2.getValue()).score) {
                return 1;
            } else {
                // The arguments are swapped so that a larger lastUsed sorts earlier.
                return Long.compare(((ScoredResult) o2.getValue()).lastUsed, ((ScoredResult) o1.getValue()).lastUsed);
            }
        }
    }

    public void setAdsVisible(boolean visible) {
        if (visible) {
            this.adsView.setVisibility(View.VISIBLE);
            // Showing the card also schedules an ad load 1.5 s later, subject to the checks in
            // showAdsDelayed.
            this.showAdsDelayed(1500L);
        } else {
            this.adsView.setVisibility(View.GONE);
        }
    }

    public void showAdsDelayed(long time) {
        // No load is scheduled while one is running, when one finished recently, or when ads are
        // disabled; otherwise all pending posts on the widget's handler are cleared so only this
        // latest load runs.
        if (!(this.adsWidget.loading || this.adsWidget.isRecentlyLoaded() || !AdsManager.adsEnabled)) {
            SearchAdsWidget widget = this.adsWidget;
            widget.handler.removeCallbacksAndMessages(null);
            widget.handler.postDelayed(widget::loadAd, time);
        }
    }


    public ArrayList getSuggestList() {
        // Returns the same list the adapter holds, not a copy.
        return suggestList;
    }

    public void setSearchQuery(String query) {
        // setText fires the SearchTextWatcher, so setting a query takes the same path as typing.
        searchEdit.setText(query);
    }

}
