/*
 * A widget page showing a search bar, a two-column grid of widget items and an edit mode with add,
 * done and wallpaper buttons. widgetItems is the adapter's backing list. It holds the saved widget
 * types, an Edit item of type 60 and, while ads are on, placeholder types 62 and 63. Every change
 * to it is followed by an adapter notify on the main thread. The add button lazily builds an
 * add-widgets sheet that slides over the page. Closing that sheet can insert a chosen widget
 * before the Edit item. Leaving edit mode through Done saves the visible order on a single
 * background thread. The view listens on EventBus while attached and reloads the list when told
 * to.
 */
package com.welrovan.ioslauncher.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Insettable;
import com.android.launcher3.InsettableFrameLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.widget.AddOpenWidgetsView;
import com.github.mmin18.widget.RealtimeBlurView;
import com.welrovan.ioslauncher.lockscreenos.views.overScroll.OverScrollLayout;
import com.welrovan.ioslauncher.widget.weather.WeatherView;
import com.smarttool.ioslauncher.R;

import app.executor.WidgetAdapter;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.common.AdsManager;
import app.common.AppPreferences;
import app.common.IconResolver;
import app.model.WidgetItem;

import app.launcher.actions.ClickActionHandler;

import app.miroza.SuggestionWidget;

import listeners.AddWidgetClickListener;
import listeners.AddWidgetsTouchListener;
import listeners.BlurViewTouchListener;
import listeners.WidgetItemTouchCallback;
import listeners.WidgetSpanSizeLookup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Insets arrive through setInsets and drive the top spacing of the buttons, search area, grid and
 * add sheet.
 */
public class FragmentWidget extends FrameLayout implements View.OnClickListener, Insettable {
    public Launcher launcher;
    public View backgroundView;
    public SuggestionWidget widgetManager;
    public float backgroundAlpha = 0.5f;
    public Handler handler = new Handler();
    public boolean pendingRefresh = false;
    public WeatherView weatherView;
    public RealtimeBlurView blurView;
    public OverScrollLayout overScrollLayout;
    /**
     * A single thread runs saves one at a time in the order they were submitted.
     */
    public ExecutorService executor;
    public RecyclerView recyclerView;
    public WidgetAdapter adapter;

    public View addOpenWidgetButton;
    public View doneOpenWidgetButton;
    public View firstWallpaperButton;
    public AddOpenWidgetsView addWidgetsView;

    /**
     * Shared with the adapter by reference. Every insert or removal here must be matched by a
     * notify on the adapter.
     */
    public ArrayList<WidgetItem> widgetItems = new ArrayList<>();
    /**
     * True while the sheet's slide-down runs. It keeps a second close from starting before the
     * first ends.
     */
    public boolean isAddViewAnimating = false;
    public Rect insets = new Rect();

    public FragmentWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout's views children of this one, which
        // the findViewById calls below rely on.
        inflater.inflate(R.layout.fragment_widget, this, true);

        launcher = Launcher.getLauncher(context);

        DarkenRoundedBackgroundFrameLayout searchBackground = findViewById(R.id.search_back_ground);
        searchBackground.setRadius(getResources().getDimensionPixelOffset(R.dimen._16sdp));
        // A transparent base under the rounded fill.
        searchBackground.setBackgroundColor(Color.TRANSPARENT);
        // In light mode this gives white at alpha 0.5, which is 127 of 255. Dark mode replaces the
        // alpha with 0.3.
        applyBackgroundStyle(searchBackground, backgroundAlpha);
        searchBackground.setOnClickListener(this);

        TextView tvSearch = findViewById(R.id.search_text);
        ImageView imgSearch = findViewById(R.id.img_search);
        if (AppPreferences.getInstance(imgSearch.getContext()).isDarkMode()) {
            tvSearch.setTextColor(Color.parseColor("#fafafa"));
            imgSearch.setColorFilter(Color.parseColor("#fafafa"));

        } else {
            tvSearch.setTextColor(getResources().getColor(R.color.gray));
            imgSearch.setColorFilter(getResources().getColor(R.color.gray));
        }
        blurView = findViewById(R.id.blur_view);
        overScrollLayout = findViewById(R.id.overscrollWidget);
        executor = Executors.newSingleThreadExecutor();

        recyclerView = findViewById(R.id.recycler_view);

        // Set up the RecyclerView with a LayoutManager
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // Two spans per row. WidgetSpanSizeLookup decides how many spans each item takes and is
        // given this view.
        layoutManager.setSpanSizeLookup(new WidgetSpanSizeLookup(this));
        recyclerView.setLayoutManager(layoutManager);

        // Set up the Adapter
        adapter = new WidgetAdapter(widgetItems, getContext());
        adapter.clickListener = new ClickActionHandler(this);
        recyclerView.setAdapter(adapter);

        // Set up the ItemTouchHelper
        WidgetItemTouchCallback callback = new WidgetItemTouchCallback(this);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        // The touch callback gets this view, so drag and swipe changes work against the same
        // widgetItems list.
        touchHelper.attachToRecyclerView(recyclerView);

        addOpenWidgetButton = findViewById(R.id.addOpenWidget);
        doneOpenWidgetButton = findViewById(R.id.doneOpenWidget);
        firstWallpaperButton = findViewById(R.id.firstWallpaper);
        addOpenWidgetButton.setOnClickListener(this);
        firstWallpaperButton.setOnClickListener(this);
        doneOpenWidgetButton.setOnClickListener(this);

        blurView.setOnTouchListener(new BlurViewTouchListener(this));
        // Must run after the adapter exists, since loadWidgetItems ends by notifying it.
        loadWidgetItems();
    }

    /**
     * Fills the list with the saved widget order, the Edit item after it and, while ads are on,
     * the ad and premium items.
     */
    public void loadWidgetItems() {
        widgetItems.clear();
        for (Integer type : IconResolver.loadWidgetIds(getContext())) {
            widgetItems.add(new WidgetItem(type));
        }
        // The Edit item comes after all saved types. With placeholders, saved types 5, 7 and 9
        // become 5, 7, 62, 63, 9, 60.
        widgetItems.add(new WidgetItem(60));
        if (AdsManager.adsEnabled) {
            addPlaceholders(widgetItems);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Delivered on the main thread because the handler rewrites the adapter's list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if ("RELOAD_EXTENSION_WIDGET".equals(event)) {
            loadWidgetItems();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus refuses a second registration of the same subscriber, so re-attaching checks
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void setBackgroundView(View view) {
        this.backgroundView = view;
    }

    /**
     * Whatever the flags, this ends with edit mode off and the add sheet hidden. resetToInitial
     * animates the three buttons out, and enableEditMode also saves the current order. Returns
     * early until the constructor has set the buttons and adapter.
     */
    public void toggleEditMode(boolean resetToInitial, boolean enableEditMode) {
        if (addOpenWidgetButton == null || doneOpenWidgetButton == null || adapter == null || firstWallpaperButton == null)
            return;

        if (resetToInitial) {

            // Buttons are made visible first so the scale-out is seen even if one was already
            // hidden.
            addOpenWidgetButton.setVisibility(VISIBLE);
            doneOpenWidgetButton.setVisibility(VISIBLE);
            firstWallpaperButton.setVisibility(VISIBLE);

            // One Animation instance is shared by all three buttons. Its end callback hides all of
            // them together.
            Animation scaleOut = AnimationUtils.loadAnimation(getContext(), R.anim.scale_out);
            scaleOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Set the views to GONE after their scale-down animation ends
                    addOpenWidgetButton.setVisibility(GONE);
                    doneOpenWidgetButton.setVisibility(GONE);
                    firstWallpaperButton.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            addOpenWidgetButton.startAnimation(scaleOut);
            doneOpenWidgetButton.startAnimation(scaleOut);
            firstWallpaperButton.startAnimation(scaleOut);
        } else {
            addOpenWidgetButton.setVisibility(GONE);
            doneOpenWidgetButton.setVisibility(GONE);
            firstWallpaperButton.setVisibility(GONE);
        }

        adapter.editMode = false;
        adapter.notifyDataSetChanged();

        if (addWidgetsView != null) {
            addWidgetsView.setVisibility(GONE);
            // The sheet is hidden directly here, so any in-flight slide state is dropped as well.
            isAddViewAnimating = false;
            var backgroundView = addWidgetsView.getBackgroundView();
            if (backgroundView != null) {
                backgroundView.setVisibility(GONE);
            }
        }

        // Save the list of widget IDs, skipping the special item types
        if (enableEditMode) {
            // Saves item types in list order, leaving out types 60 to 63, from a copy taken here
            // on the main thread, which alone changes widgetItems.
            final ArrayList<WidgetItem> items = new ArrayList<>(widgetItems);
            // For example, items 5, 62, 63, 7, 60 save the list 5, 7.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    Context context = getContext();
                    ArrayList<Integer> widgetIds = new ArrayList<>();
                    for (WidgetItem item : items) {
                        int type = item.type;
                        if (type != 60 && type != 61 && type != 62 && type != 63) {
                            widgetIds.add(Integer.valueOf(type));
                        }
                    }
                    IconResolver.saveWidgetIds(context, widgetIds);
                }
            });
        }
    }

    /**
     * Returns true only when edit mode was on and has been left with the animated reset. In that
     * case nothing is saved.
     */
    public boolean exitEditModeIfActive() {
        if (adapter != null && adapter.editMode) {
            toggleEditMode(true, false);
            return true;
        }

        return false;
    }


    /**
     * Needs addWidgetsView to exist, so it is only reached after the add button has built the
     * sheet. The close is ignored while either animation runs or while the sheet is not visible.
     */
    public void closeAddWidgetsAndInsert(WidgetItem widget) {
        if (addWidgetsView.isRunningAnimation || isAddViewAnimating || addWidgetsView.getVisibility() != VISIBLE)
            return;

        Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAddViewAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addWidgetsView.setVisibility(GONE);
                isAddViewAnimating = false;

                if (widget != null) {
                    int targetIndex = 0;
                    // The scan runs from the end to find the last Edit item. With 5, 7, 62, 63, 9,
                    // 60, targetIndex is 5, and the widget goes just before 60. With no type-60
                    // item, it is inserted at the front.
                    for (int i = widgetItems.size() - 1; i >= 0; i--) {
                        if (widgetItems.get(i).type == 60) {
                            targetIndex = i;
                            break;
                        }
                    }
                    widgetItems.add(targetIndex, widget);
                    adapter.notifyItemInserted(targetIndex);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        var backgroundView = addWidgetsView.getBackgroundView();
        if (backgroundView != null) {
            // The dim layer fades over 300 ms alongside the slide-down. It is left at alpha 0
            // rather than hidden.
            backgroundView.animate().setDuration(300).alpha(0f).start();
        }

        addWidgetsView.getContentView().startAnimation(slideDown);
        addWidgetsView.hideKeyboard();
    }

    @Override
    public void onClick(View v) {
        int itemID = v.getId();

        if (itemID == R.id.search_back_ground) {
            try {
                // Starts a web search activity. The new-task flag lets it start from a context
                // that may not be an activity. If the launch throws, for example because no app
                // handles the search, the error is dropped and the tap does nothing.
                Intent googleIntent = new Intent(Intent.ACTION_WEB_SEARCH);
                googleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(googleIntent);
            } catch (Throwable throwable) {

            }
        } else if (itemID == R.id.addOpenWidget) {
            // The sheet and its dim layer are created on the first tap only and reused afterward.
            if (addWidgetsView == null) {
                addWidgetsView = (AddOpenWidgetsView) LayoutInflater.from(getContext()).inflate(R.layout.add_open_widgets_view, null);
                removeView(addWidgetsView);
                MarginLayoutParams params = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);

                if (insets != null) {
                    // The sheet starts below the top inset, while the dim layer fills the whole
                    // page.
                    params.topMargin = insets.top;
                }

                var backgroundView = new InsettableFrameLayout(getContext());
                backgroundView.setBackgroundColor(Color.parseColor("#90000000"));
                removeView(backgroundView);
                // The dim layer is added before the sheet, so the sheet is drawn on top of it.
                addView(backgroundView);
                addView(addWidgetsView, params);
                addWidgetsView.setBackgroundView(backgroundView);
                addWidgetsView.setInsets(insets);
            }

            addWidgetsView.setVisibility(VISIBLE);
            addWidgetsView.setOnTouchListener(new AddWidgetsTouchListener(this));
            addWidgetsView.setAddOpenWidgetOnClick(new AddWidgetClickListener(this));
            // Clears any translation or fade left on the content from an earlier close before
            // sliding it up again.
            addWidgetsView.getContentView().setTranslationY(0);
            addWidgetsView.getContentView().setAlpha(1f);
            Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
            addWidgetsView.getContentView().startAnimation(slideUp);

            var backgroundView = addWidgetsView.getBackgroundView();
            if (backgroundView != null) {
                // The dim layer fades from 0 to 1 at the default animation duration.
                backgroundView.setAlpha(0f);
                backgroundView.animate().alpha(1f).start();
            }
        } else if (itemID == R.id.doneOpenWidget) {
            // Done animates the buttons away and saves the current order.
            toggleEditMode(true, true);
        } else if (itemID == R.id.firstWallpaper) {
            launcher.onClickWallpaperPicker(v);
        }
    }


    @Override
    public void setVisibility(int visibility) {
        if (visibility != VISIBLE) {
            if (backgroundView != null) {
                backgroundView.setVisibility(GONE);
            }
        }
        // When hidden, the launcher's hotseat, workspace and page indicator are reset to full
        // scale and opacity. Edit mode is left without animation or saving, but only on a real
        // visibility change.
        if (visibility != VISIBLE) {
            scaleView(launcher.mHotseat, 1f);
            scaleView(launcher.mWorkspace, 1f);
            scaleView(launcher.getPagerIndicator(), 1f);

            if (getVisibility() != visibility) {
                toggleEditMode(false, false);
            }
        }

        super.setVisibility(visibility);
    }

    public final void scaleView(View view, float scale) {
        if (view == null) return;
        view.setScaleX(scale);
        view.setScaleY(scale);
        // Opacity is restored only at full scale, and any other scale keeps the current alpha.
        if (scale == 1f) {
            view.setAlpha(1f);
        }
    }

    public void updatePlaceholderItems(boolean showPlaceholders) {
        boolean needUpdate = false;

        if (showPlaceholders) {
            // Only type 62 is checked, so placeholders are added only when that item is missing.
            if (!hasPlaceholder()) {
                addPlaceholders(widgetItems);
                needUpdate = true;
            }
        } else {
            // The list is walked backward so removing an item does not shift the items still to be
            // checked.
            for (int i = widgetItems.size() - 1; i >= 0; i--) {
                if ((widgetItems.get(i).type == 62) || (widgetItems.get(i).type == 63)) {
                    widgetItems.remove(i);
                    needUpdate = true;
                }
            }
        }

        // The layout is updated on every call, even when the list did not change. The adapter is
        // notified only when it did.
        applyEditLayout(showPlaceholders);


        if (adapter != null && needUpdate) {
            adapter.notifyDataSetChanged();
        }
    }

    public boolean hasPlaceholder() {
        for (WidgetItem item : widgetItems) {
            if (item.type == 62) {
                return true;
            }
        }
        return false;
    }

    /**
     * Type 62 goes at index 2 when there are at least 3 items. The second check uses the size
     * after that insert, so 63 follows it at index 3. With only the Edit item, both are appended:
     * 60, 62, 63.
     */
    public final void addPlaceholders(ArrayList<WidgetItem> widgetItems) {
        WidgetItem firstPlaceholder = new WidgetItem(62);
        if (widgetItems.size() >= 3) {
            widgetItems.add(2, firstPlaceholder);
        } else {
            widgetItems.add(firstPlaceholder);
        }

        WidgetItem secondPlaceholder = new WidgetItem(63);
        if (widgetItems.size() >= 4) {
            widgetItems.add(3, secondPlaceholder);
        } else {
            widgetItems.add(secondPlaceholder);
        }
    }

    @Override
    public void setInsets(Rect insets) {
        this.insets = insets;

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        int margin = getResources().getDimensionPixelOffset(R.dimen.add_done_btn_margin);
        int addDoneButtonHeight = getResources().getDimensionPixelOffset(R.dimen.add_done_btn_height);
        // The top padding clears the inset and the add and done button row. For example, an inset
        // of 60, a button height of 90 and a margin of 30 give 180.
        int paddingTop = insets.top + addDoneButtonHeight + margin;

        // Set padding to the contentWidgetsView
        View contentWidgetsView = findViewById(R.id.contentWidgetsView);
        contentWidgetsView.setPadding(contentWidgetsView.getPaddingLeft(), paddingTop,
                contentWidgetsView.getPaddingRight(), contentWidgetsView.getPaddingBottom());

        if (addWidgetsView != null) {
            addWidgetsView.setInsets(insets);
        }

        // Set the topMargin for addOpenWidgetButton
        ViewGroup.MarginLayoutParams addButtonParams = (ViewGroup.MarginLayoutParams) addOpenWidgetButton.getLayoutParams();
        if (addButtonParams != null) {
            addButtonParams.topMargin = insets.top;
        }

        // Set the topMargin for doneOpenWidgetButton
        ViewGroup.MarginLayoutParams doneButtonParams = (ViewGroup.MarginLayoutParams) doneOpenWidgetButton.getLayoutParams();
        if (doneButtonParams != null) {
            doneButtonParams.topMargin = insets.top;
        }

        ViewGroup.MarginLayoutParams wallpaperButtonParams = (ViewGroup.MarginLayoutParams) firstWallpaperButton.getLayoutParams();
        if (wallpaperButtonParams != null) {
            wallpaperButtonParams.topMargin = insets.top;
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) blurView.getLayoutParams();
        // The blur strip covers the top padding, the search bar and the gap below it.
        layoutParams.height = paddingTop + getResources().getDimensionPixelOffset(R.dimen.search_height) + getResources().getDimensionPixelOffset(R.dimen.item_add_widgets_margin);

        blurView.setLayoutParams(layoutParams);

        // The search and grid layout is matched to whether placeholders are present.
        applyEditLayout(AdsManager.adsEnabled);
    }

    public final void applyEditLayout(boolean placeholdersShown) {
        if (blurView == null || recyclerView == null) return;
        // When placeholders are shown, the blurred search area is hidden. The grid is then moved
        // down by a top margin and stops above the bottom inset.
        boolean hideSearch = placeholdersShown;
        int searchVisibility = hideSearch ? View.GONE : View.VISIBLE;
        blurView.setVisibility(searchVisibility);

        int margin = getResources().getDimensionPixelOffset(R.dimen.add_done_btn_margin);
        int addDoneButtonHeight = getResources().getDimensionPixelOffset(R.dimen.add_done_btn_height);
        int paddingTop = insets.top + addDoneButtonHeight + margin;
        int searchHeight = getResources().getDimensionPixelOffset(R.dimen.search_height);
        int searchMarginBottom = getResources().getDimensionPixelOffset(R.dimen.item_add_widgets_margin);
        int searchSpace = paddingTop + searchHeight + searchMarginBottom;

        // For example, paddingTop 180 and searchHeight 100 give a top margin of 280 plus _10sdp
        // when the search is hidden. Otherwise the margin is 0 and the padding is 300 when the
        // search gap is 20.
        int recyclerTopMargin = hideSearch ? (paddingTop + searchHeight + getResources().getDimensionPixelOffset(R.dimen._10sdp)) : 0;
        int recyclerPaddingTop = hideSearch ? 0 : searchSpace;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        layoutParams.topMargin = recyclerTopMargin;
        layoutParams.bottomMargin = hideSearch ? insets.bottom : 0;
        recyclerView.setLayoutParams(layoutParams);

        int paddingEnd = getResources().getDimensionPixelOffset(R.dimen.margin_left_open_widget);
        int paddingStart = 0;
        boolean isRtl = Utilities.isRtl(getResources());

        // In right-to-left layouts, the end padding moves to the left side.
        if (isRtl) {
            int temp = paddingStart;
            paddingStart = paddingEnd;
            paddingEnd = temp;
        }
        recyclerView.setPadding(paddingStart, recyclerPaddingTop, paddingEnd, 0);
    }

    public static void applyBackgroundStyle(DarkenRoundedBackgroundFrameLayout backGroundParent, float alpha) {
        if (backGroundParent == null) return;
        if (!AppPreferences.getInstance(backGroundParent.getContext()).isDarkMode()) {
            backGroundParent.setBackGroundColor(Color.WHITE);
        } else {
            backGroundParent.setBackGroundColor(backGroundParent.getResources().getColor(R.color.background_folder_common_dark));
            // In dark mode the given alpha is ignored and 0.3 is always used.
            alpha = 0.3f;
        }
        backGroundParent.setAlphaBackground(alpha);
        backGroundParent.requestLayout();
    }

    /**
     * Like applyBackgroundStyle, but the caller chooses the dark-mode alpha instead of the fixed
     * 0.3.
     */
    public static void applyBackgroundStyleWithDarkAlpha(DarkenRoundedBackgroundFrameLayout backGroundParent, float alpha, float darkAlpha) {
        if (backGroundParent == null) return;
        if (!AppPreferences.getInstance(backGroundParent.getContext()).isDarkMode()) {
            backGroundParent.setBackGroundColor(Color.WHITE);
            backGroundParent.setAlphaBackground(alpha);
        } else {
            backGroundParent.setBackGroundColor(backGroundParent.getResources().getColor(R.color.background_folder_common_dark));
            backGroundParent.setAlphaBackground(darkAlpha);
        }
        backGroundParent.requestLayout();
    }
}
