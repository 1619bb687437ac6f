/*
 * Shows a sheet of widget entries in a two-column grid that the user can dismiss by swiping down,
 * and starts a workspace drag when a widget cell is long-pressed. On each down event
 * dispatchTouchEvent decides whether a swipe is allowed, and onInterceptTouchEvent then feeds the
 * swipe detector. The detector's onDrag and onDragEnd callbacks move the content view and record
 * velocity and fling state. On release, dispatchTouchEvent reads that state and either animates
 * the sheet off and hides it or springs it back. onFinishInflate must run before touches arrive,
 * because it sets mRecyclerView and divider, which those touch paths read.
 */
package com.android.launcher3.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BaseContainerView;
import com.android.launcher3.DeleteDropTarget;
import com.android.launcher3.DragSource;
import com.android.launcher3.DropTarget;
import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.dragndrop.DragOptions;
import com.android.launcher3.folder.Folder;
import com.android.launcher3.touch.SwipeDetector;
import com.welrovan.ioslauncher.viewutil.EditTextLight;
import com.smarttool.ioslauncher.R;

import adapter.AddOpenWidgetsAdapter;

import java.util.ArrayList;

import app.common.AppPreferences;
import app.model.WidgetListItem;

public class AddOpenWidgetsView extends BaseContainerView
        implements View.OnLongClickListener, View.OnClickListener, DragSource,
                   SwipeDetector.Listener {

    /**
     * Replaced on every down event that may start a swipe; onInterceptTouchEvent feeds it the same
     * gesture that dispatchTouchEvent does.
     */
    public SwipeDetector mSwipeDetector;

    public Launcher mLauncher;

    public AddOpenWidgetsAdapter mAdapter;
    public EditTextLight mEditText;
    public RecyclerView mRecyclerView;
    public ImageView cancel;

    public View background;
    public View divider;

    public final boolean mIsRtl;

    /**
     * Decided on each ACTION_DOWN; while false, neither dispatchTouchEvent nor
     * onInterceptTouchEvent passes events to the swipe detector for the rest of that gesture.
     */
    public boolean canRunAnimation;
    public float downY;

    /**
     * Last velocity reported by the swipe detector through onDrag and onDragEnd; on release it
     * sets the dismiss duration and the dismiss animation's start offset.
     */
    public float mContainerVelocity;
    /**
     * Reset on each down and set by onDragEnd; a fling dismisses the sheet however short the drag
     * was.
     */
    public boolean isFling;

    /**
     * Kept so that a new tap cancels the previous instruction toast instead of queuing another
     * behind it.
     */
    public Toast mWidgetInstructionToast;
    /**
     * Backing list for the adapter; each item's type decides its span in the grid set up in
     * onFinishInflate.
     */
    public ArrayList<WidgetListItem> mListObject = new ArrayList<>();

    public AddOpenWidgetsView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        mLauncher = Launcher.getLauncher(context);
        // List order is display order; with the span lookup in onFinishInflate, types 5 and 7
        // share the first row and the other four each take a full row.
        mListObject.add(new WidgetListItem(5));
        mListObject.add(new WidgetListItem(7));
        mListObject.add(new WidgetListItem(1));
        mListObject.add(new WidgetListItem(3));
        mListObject.add(new WidgetListItem(2));
        mListObject.add(new WidgetListItem(4));
        // Created before inflation finishes, so onFinishInflate can attach it and setInsets and
        // setAddOpenWidgetOnClick find it set.
        mAdapter = new AddOpenWidgetsAdapter(mListObject, getContext());
        mSwipeDetector = new SwipeDetector(getContext(), this, SwipeDetector.VERTICAL);
        mIsRtl = Utilities.isRtl(getResources());
    }

    /**
     * Last canScrollVertically(-1) result, compared on every dispatched event so the divider is
     * only touched when the result changes.
     */
    public boolean scrolledFromTop;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            isFling = false;
            // Swipe-to-dismiss is only allowed when the list is scrolled to its top
            // or the touch lands above the divider.
            boolean scrollBlocksSwipe = mRecyclerView.canScrollVertically(-1);
            // Example: content top 300 and divider top 80 give a band from 300 to 380, so a down
            // at 350 still allows a swipe on a scrolled list while a down at 500 does not.
            if (scrollBlocksSwipe && ev.getY() >= getContentView().getTop()) {
                if (ev.getY() <= getContentView().getTop() + divider.getTop()) {
                    scrollBlocksSwipe = false;
                }
            }
            // A down above the content view's top never starts a swipe, whatever the scroll state.
            canRunAnimation = !scrollBlocksSwipe && ev.getY() >= getContentView().getTop();
        }
        if (canRunAnimation) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // A new detector for each gesture keeps no state from the last one. Being idle, it
                // only lets a downward drag start.
                mSwipeDetector = new SwipeDetector(getContext(), this, SwipeDetector.VERTICAL);
                int scrollDirections = mSwipeDetector.isIdleState() ? SwipeDetector.DIRECTION_POSITIVE : 0;
                mSwipeDetector.mScrollConditions = scrollDirections;
                mSwipeDetector.mIgnoreSlopWhenSettling = false;
            }
            if (mSwipeDetector != null) {
                mSwipeDetector.onTouchEvent(ev);
            }
            // On release the sheet is either dismissed or sprung back, depending on drag distance
            // and fling state.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                float currentTranslationYProperty = getContentView().getTranslationY();
                float transYDest = getContentView().getHeight();
                animatorSet = null;
                // The fraction is the part of the height still to travel, e.g. height 1000 and
                // translation 400 give 0.6; the result is capped at 150 ms.
                long duration = Math.min(SwipeDetector.calculateDuration(mContainerVelocity,
                        (transYDest - currentTranslationYProperty) / transYDest), 150);
                // The sheet dismisses on a fling or once dragged a quarter of its height, e.g. 250
                // px for a 1000 px sheet.
                if (isFling
                        || (!isFling && currentTranslationYProperty >= transYDest * 1.0f / 4)) {
                    // Velocity scaled by 16 is added to the start of the slide, e.g. a velocity of
                    // 2.5 starts the animation 40 px below the current translation.
                    int currentVelocity = (int) (mContainerVelocity * 16.0f);
                    animatorSet = new AnimatorSet();
                    animatorSet.play(ObjectAnimator.ofFloat(getContentView(), TRANSLATION_Y,
                            currentTranslationYProperty + currentVelocity, transYDest))
                            .with(ObjectAnimator.ofFloat(getContentView(), View.ALPHA, 1.0f,
                                    0.0f));
                    // On end the view is hidden, which also hides the background through
                    // setVisibility, and the translation is reset so the next show starts in
                    // place.
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            setVisibility(View.GONE);
                            getContentView().setTranslationY(0.0f);
                            animatorSet = null;
                        }
                    });
                    if (background != null) {
                        background.animate().setDuration(duration).alpha(0f).start();
                    }
                    animatorSet.setDuration(duration);
                    // The keyboard is dismissed together with the sheet so the search field's
                    // input method does not stay on screen.
                    hideKeyboard();
                } else if (currentTranslationYProperty > 0f) {
                    animatorSet = new AnimatorSet();
                    animatorSet.play(ObjectAnimator.ofFloat(getContentView(), TRANSLATION_Y,
                            currentTranslationYProperty, 0));
                    if (background != null) {
                        background.animate().setDuration(250).alpha(1f).start();
                    }
                    animatorSet.setDuration(250);
                }
                // This listener is shared by both branches and clears animatorSet and
                // isRunningAnimation on end or cancel.
                if (animatorSet != null) {
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            animatorSet = null;
                            isRunningAnimation = false;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            animatorSet = null;
                            isRunningAnimation = false;
                        }
                    });
                    isRunningAnimation = true;
                    animatorSet.start();
                }
            }
        }
        // The divider shows only while the list can scroll up. scrolledFromTop caches the last
        // result, so visibility changes only when that result flips.
        boolean scrolled = mRecyclerView.canScrollVertically(-1);
        if (scrolledFromTop != scrolled) {
            if (scrolled) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.INVISIBLE);
            }
            scrolledFromTop = scrolled;
        }
        // The event always goes on to the children, so the list still scrolls and cells still get
        // clicks.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean supportsDeleteDropTarget() {
        return false;
    }

    @Override
    public boolean supportsAppInfoDropTarget() {
        return true;
    }

    @Override
    public float getIntrinsicIconScaleFactor() {
        return 0f;
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks while the widgets view is hidden or the workspace is switching state
        if (!mLauncher.isWidgetsViewVisible() ||
            mLauncher.mWorkspace.mIsSwitchingState) return;

        // Only widget cells show the hint; the text is wrapped with an accessible alternative for
        // text-to-speech.
        if (v instanceof WidgetCell) {
            if (mWidgetInstructionToast != null) {
                mWidgetInstructionToast.cancel();
            }

            CharSequence msg = Utilities.wrapForTts(getContext().getText(R.string.long_press_widget_to_add),
                    getContext().getString(R.string.long_accessible_way_to_add));
            mWidgetInstructionToast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
            mWidgetInstructionToast.show();
        }
    }

    @Override
    public View getTouchDelegateTargetView() {
        return mRecyclerView;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long click unconsumed.
        if (!mLauncher.isWidgetsViewVisible()) return false;
        // Ignore long clicks while the workspace is switching state or loading
        if (mLauncher.mWorkspace.mIsSwitchingState || mLauncher.mWorkspaceLoading) {
            return false;
        }
        if (v instanceof WidgetCell) {
            WidgetCell widget = (WidgetCell) v;
            WidgetImageView image = widget.findViewById(R.id.widget_preview);
            // If the preview has no bitmap yet, no drag starts and the long click is not consumed.
            if (!beginDragging(widget, image)) return false;
        } else {
            // Other views are logged but still count as handled, because true is returned below.
            Log.e("WidgetsContainerView", "Unexpected dragging view: " + v);
        }
        // The sheet hides only once a drag is actually running, so the workspace is exposed for
        // the drop.
        if (mLauncher.mDragController.isDragging()) {
            mLauncher.hideWidgetView(false);
        }
        return true;
    }

    /**
     * Builds the drag from the preview. The bitmap bounds are the source rect, the preview width
     * is the cell size, and the preview's position in the drag layer is the offset. This view is
     * the drag source, so onDropCompleted is called back. Returns false when the preview has no
     * bitmap.
     */
    private boolean beginDragging(WidgetCell widget, WidgetImageView imageView) {
        boolean started = false;
        if (imageView.getBitmap() != null) {
            int[] loc = new int[2];
            mLauncher.mDragLayer.getLocationInDragLayer(imageView, loc);
            PendingItemDragHelper dragHelper = new PendingItemDragHelper(widget);
            Rect position = imageView.getBitmapBounds();
            Bitmap bitmap = imageView.getBitmap();
            int cellSize = imageView.getWidth();
            Point imageDragOffset = new Point(loc[0], loc[1]);
            DragOptions options = new DragOptions();
            dragHelper.startDrag(position, bitmap.getWidth(), cellSize, imageDragOffset, this,
                    options);
            started = true;
        }
        return started;
    }

    @Override
    public void onDragStart(boolean start) {

    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean success,
                                boolean isFlingToDelete) {
        // A failed fling-to-delete onto the workspace, a delete target or a folder leaves
        // spring-loaded mode as it is; every other outcome exits it after a 500 ms delay.
        if (!success && (isFlingToDelete && (target == mLauncher.mWorkspace
                || target instanceof DeleteDropTarget || target instanceof Folder))) {
            // Do nothing
        } else {
            mLauncher.exitSpringLoadedDragModeDelayed(true,
                    500 /* delay */, null);
        }
        // Orientation is unlocked on every drop outcome.
        mLauncher.unlockScreenOrientation(false);

        // Except after a fling-to-delete, the drag view is not kept for cleanup after an
        // animation.
        if (!isFlingToDelete) {
            d.deferDragViewCleanupPostAnimation = false;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        mRecyclerView = findViewById(R.id.list_add_open_widget);
        mRecyclerView.setAdapter(mAdapter);
        // Two columns; for the constructor's list this lays out five rows: types 5 and 7 side by
        // side, then four full-width rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (mAdapter.listObject.get(position).type == 5 || mAdapter.listObject.get(position).type == 7) ? 1: 2;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        // The content view consumes all its touches so they do not fall through to views behind
        // the sheet.
        getContentView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        cancel = findViewById(R.id.img_delete_input_open_widgets);
        mEditText = findViewById(R.id.edt_light_add_open);

        divider = findViewById(R.id.divider_line_widget_add_open);
        View search = findViewById(R.id.search_widget_back_ground_add_open);

        // The theme is read once at inflation; a later change to the dark-mode preference does not
        // restyle an already inflated view.
        if (AppPreferences.getInstance(getContext()).isDarkMode()) {
            getContentView().setBackgroundResource(R.drawable.list_widgets_bg_dark);
            search.setBackgroundResource(R.drawable.search_widgets_background_dark);
            divider.setBackgroundColor(getResources().getColor(R.color.divider_color_dark));
            mEditText.setTextColor(getResources().getColor(R.color.search_widget_text_color_dark));
            cancel.setColorFilter(getResources().getColor(R.color.search_widget_icon_color_dark), PorterDuff.Mode.SRC_ATOP);
        } else {
            getContentView().setBackgroundResource(R.drawable.list_widgets_bg);
            search.setBackgroundResource(R.drawable.search_widgets_background);
            divider.setBackgroundColor(getResources().getColor(R.color.divider_color));
            mEditText.setTextColor(getResources().getColor(R.color.search_widget_text_color));
            cancel.setColorFilter(getResources().getColor(R.color.search_widget_icon_color), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * The running dismiss or snap-back animation, or null once it ends or is cancelled.
     */
    public AnimatorSet animatorSet;

    /**
     * Only the bottom inset is used; the adapter rebinds all rows so the new inset takes effect.
     */
    public void setInsets(Rect insets) {
        if (mAdapter != null) {
            mAdapter.bottomInset = insets.bottom;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter is created in the constructor, so the listener is set whenever this runs after
     * construction.
     */
    public void setAddOpenWidgetOnClick(AddOpenWidgetsAdapter.ClickListener listener) {
        if (mAdapter != null) {
            mAdapter.listener = listener;
        }
    }

    public void setBackgroundView(View background) {
        this.background = background;
    }

    public View getBackgroundView() {
        return background;
    }

    /**
     * Needs onFinishInflate to have run, since mEditText supplies the window token.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * The listener is added only once the list exists and is removed again in
     * onDetachedFromWindow, so repeated attaches do not stack listeners.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(onScrollListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(onScrollListener);
        }
    }

    /**
     * Updates the divider when the scroll state changes, for example when a fling settles after
     * the finger lifts, which dispatchTouchEvent alone would miss; it does not update
     * scrolledFromTop.
     */
    public RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            int visible;
            if (mRecyclerView.canScrollVertically(-1)) {
                visible = View.VISIBLE;
            } else {
                visible = View.INVISIBLE;
            }
            divider.setVisibility(visible);
        }
    };

    /**
     * On show, the background is raised first and then this view, so the sheet ends up above its
     * background; the background copies every visibility change.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            background.bringToFront();
            this.bringToFront();
        }
        if (background != null) {
            background.setVisibility(visibility);
        }

    }


    /**
     * True from the start of animatorSet until it ends or is cancelled.
     */
    public boolean isRunningAnimation = false;

    @Override
    public void onDragEnd(float velocity, boolean fling) {
        mContainerVelocity = velocity;
        isFling = fling;
    }

    /**
     * Clamps the displacement to between 0 and the content height and fades the background in
     * step, e.g. height 1000 and displacement 250 give alpha 0.75.
     */
    @Override
    public boolean onDrag(float displacement, float velocity) {
        mContainerVelocity = velocity;
        if (displacement < 0) {
            displacement = 0;
        }
        displacement = Utilities.boundToRange(displacement, 0, getContentView().getHeight());
        getContentView().setTranslationY(displacement);
        if (background != null) {
            background.setAlpha(1 - displacement / getContentView().getHeight());
        }
        return false;
    }

    /**
     * Takes the gesture from the list once the detector is dragging or settling; the detector is
     * only fed when the down allowed a swipe.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mSwipeDetector == null || !canRunAnimation) return false;
        mSwipeDetector.onTouchEvent(ev);
        return mSwipeDetector.isDraggingOrSettling();
    }

    @Override
    public void updateBackground(int backgroundPadding, int backgroundMarginLeftAndRight, int statusBarHeight, int navigationBarHeight) {

    }


}
