/*
 * Runs the home screen activity. onCreate finds the views in the launcher layout, wires the
 * widget-page transition controller, loads the wallpapers, binds the apps from the model and then
 * listens for package broadcasts that rebind them. A tap goes through onClickAppShortcut, then the
 * lock check in checkLockedApp, then a launch runnable; startActivitySafely records the launch in
 * isStartIntent, isShowDialog and mWaitingForResume. Edit mode lives in isShakeAnimation and
 * mShakeAnimators: startSpringAnimation turns it on, and doCancelSpringAnimation turns it off and
 * is called first by binding and most buttons. The widget page moves only through
 * animateWidgetPage, which drives the controller's progress and cancels any run already in
 * progress.
 */
package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.openwidget.CloseWidgetListener;
import com.android.launcher3.openwidget.OpenWidgetListener;
import com.android.launcher3.openwidget.OpenWidgetTransitionController;
import com.android.launcher3.touch.SwipeDetector;
import com.android.launcher3.util.ItemInfoMatcher;
import com.welrovan.ioslauncher.activity.WallPaperActivity;
import com.welrovan.ioslauncher.fragment.SearchFullScreenDialog;
import com.welrovan.ioslauncher.view.BlurScreenLayout;
import com.welrovan.ioslauncher.view.CustomGridLayoutManager;
import com.welrovan.ioslauncher.view.HelpView;
import com.welrovan.ioslauncher.view.passcode.PassCodeScreen;
import com.welrovan.ioslauncher.widget.BlurHotseatLayout;
import com.welrovan.ioslauncher.widget.FragmentWidget;
import com.welrovan.ioslauncher.widget.PagerIndicator;
import com.smarttool.ioslauncher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.TreeMap;

import app.common.AppPreferences;
import app.common.BitmapBlurer;
import app.common.IconResolver;
import app.common.LauncherPrefsStorage;
import app.common.OpenAppAnimation;
import app.common.PrefUtils;
import app.common.ShortcutUtils;
import app.common.SearchSwipeDetector;
import app.executor.FolderAdapter;
import app.model.LibraryItem;
import app.search.RemoveAppRunnable;
import app.search.RemoveMatchingAppsRunnable;
import app.search.SuggestionRefresher;


/**
 * The home screen. It builds its parts from the launcher layout and joins them: the pages of apps
 * and the dock from the model, the page indicator, the widget page with its swipe controller, the
 * swipe-down search panel, the blurred backdrop, the passcode screen for locked apps and the
 * first-run help. Installs and removals reload the apps.
 */
public class Launcher extends Activity {
    /**
     * Root view of the layout; onCreate gives it a back reference to this activity.
     */
    public DragLayer mDragLayer;
    public DragController mDragController = new DragController();
    public Workspace mWorkspace;
    public Hotseat mHotseat;
    public PagerIndicator mPageIndicator;
    public FragmentWidget mOpenWidgetView;
    public SearchFullScreenDialog searchView;
    public BlurScreenLayout blurScreenLayout;
    public PassCodeScreen passCodeScreen;
    public HelpView mHelpView;
    public OpenWidgetTransitionController mOpenWidgetController;
    public SearchSwipeDetector detector;
    public DeviceProfile mDeviceProfile;
    public OpenAppAnimation mOpenAppAnimation;
    /** The icon whose app was opened last, for the return animation. */
    public BubbleTextView mWaitingForResume;
    public Animator zoomInHomeScreenAnimator;
    /**
     * Both handlers post on the main thread; onDestroy clears everything queued on them, so no
     * delayed edit-mode exit or orientation unlock runs after the activity is gone.
     */
    public final Handler mAnimationHandler = new Handler(Looper.getMainLooper());
    public final Handler mWallpaperHandler = new Handler(Looper.getMainLooper());

    /**
     * True only while bindWorkspace runs.
     */
    public boolean mWorkspaceLoading;
    /** Set when a setting changed; the next resume rebuilds the home screen. */
    public boolean reloadLauncher;
    /** Set when an app was opened from here, until the next resume. */
    public boolean isStartIntent;
    public boolean onStop;
    public boolean onPause;
    /** Set when an app was opened from here, until a resume has considered the popups. */
    public boolean isShowDialog;
    /** True while the icons wobble in edit mode. */
    public boolean isShakeAnimation;

    /** The bundled wallpaper the settings name (its resource id, or 0) and the bitmap a blur falls back on. */
    public int defaultWallpaperDrawable;
    /**
     * Decoded by loadDefaultWallpaper; when no bundled wallpaper exists, checkWallpaper fills it
     * with the system's built-in wallpaper or, failing that, the current one.
     */
    public Bitmap defaultBitmap;
    /**
     * The current wallpaper scaled to screen height, or null when it could not be read.
     */
    public Bitmap mWallpaperBitmap;
    /**
     * Blurred copy of mWallpaperBitmap, else of defaultBitmap; null when neither exists.
     */
    public Bitmap mBlurWallpaperBitmap;

    /**
     * Every visible app from the last bind, in table order. The dock and pages are bound from
     * sublists of it, and reloadWorkspace compares the old list with the new one by id.
     */
    public ArrayList<ShortcutInfo> mItems = new ArrayList<>();
    /**
     * Wobble animators that are running; startSpringAnimation fills the list and
     * doCancelSpringAnimation cancels and empties it.
     */
    public final ArrayList<Animator> mShakeAnimators = new ArrayList<>();

    /**
     * Registered in onCreate for package add, remove and change broadcasts, and unregistered in
     * onDestroy.
     */
    public final BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An update sends a removal with EXTRA_REPLACING set; that case is treated as a
            // change, so only a real uninstall passes a package name on.
            boolean removed = Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            // For package broadcasts the scheme-specific part of the data URI is the package name;
            // every other broadcast passes null.
            reloadWorkspace(removed && intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null);
        }
    };

    /**
     * Unwraps ContextWrapper layers until it reaches this activity. Returns null for a context
     * that wraps no Launcher, such as the application context.
     */
    public static Launcher getLauncher(Context context) {
        while (context instanceof ContextWrapper) {
            // The Launcher check comes before unwrapping because an Activity is itself a
            // ContextWrapper and would otherwise be stepped past.
            if (context instanceof Launcher) {
                return (Launcher) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait profile is used whatever the current orientation.
        mDeviceProfile = LauncherAppState.getIDP(this).portraitProfile;
        setContentView(R.layout.launcher);
        mDragLayer = findViewById(R.id.drag_layer);
        mDragLayer.mLauncher = this;
        mWorkspace = findViewById(R.id.workspace);
        mHotseat = findViewById(R.id.hotseat);
        mPageIndicator = findViewById(R.id.page_indicator);
        mOpenWidgetView = findViewById(R.id.open_widget_view);
        searchView = findViewById(R.id.search_view);
        blurScreenLayout = findViewById(R.id.blur_screen);
        passCodeScreen = findViewById(R.id.pass_code_screen);
        mHelpView = findViewById(R.id.help_view);

        // Changing the layout params in place before the first layout applies them without another
        // setLayoutParams call.
        ViewGroup.MarginLayoutParams dock = (ViewGroup.MarginLayoutParams) mHotseat.getLayoutParams();
        dock.leftMargin = dock.rightMargin = dock.bottomMargin = IconResolver.hotSeatMargin(this);
        mOpenWidgetView.setBackgroundView(blurScreenLayout);

        // The controller gets direct references to the views it moves. They must all be set before
        // a layout pass or animateWidgetPage reaches setProgress.
        final OpenWidgetTransitionController controller = new OpenWidgetTransitionController(this);
        controller.mOpenWidgetView = mOpenWidgetView;
        controller.mWorkspace = mWorkspace;
        controller.mHotseat = mHotseat;
        controller.mBlurScreenLayout = blurScreenLayout;
        mOpenWidgetController = controller;
        // The widget page waits one page width to the left (right in RTL) of the home screen.
        mDragLayer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a change of width moves the shift range; for example, a width of 1080 gives
                // mShiftRange -1080.
                if (right - left != oldRight - oldLeft) {
                    controller.mShiftRange = -(right - left);
                    // Progress is applied again at its current value so the page's offset is
                    // recomputed for the new width.
                    controller.setProgress(controller.mProgress);
                }
            }
        });

        mOpenAppAnimation = new OpenAppAnimation(this);
        OpenAppAnimation.refresh(this);
        // The first-run help shows until the ShowTutorial preference becomes false; with no stored
        // value it shows.
        mHelpView.setVisibility(AppPreferences.getInstance(this).getBoolean("ShowTutorial", true)
                ? View.VISIBLE : View.GONE);

        // The bundled wallpaper must be loaded first, because checkWallpaper looks for a built-in
        // fallback only while defaultBitmap is still null.
        loadDefaultWallpaper();
        checkWallpaper();
        // bindWorkspace fills mItems; the search worker then gets its own copy of the list to
        // build suggestions from.
        bindWorkspace();
        searchView.workerHandler.post(new SuggestionRefresher(searchView, new ArrayList<>(mItems)));

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // The package scheme is required: package broadcasts carry a package: data URI, and a
        // filter without the scheme would not match them.
        filter.addDataScheme("package");
        registerReceiver(mPackageReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reloadLauncher) {
            // recreate builds a new instance whose onCreate binds everything again; reloadLauncher
            // is not cleared here because the new instance starts with its fields at their
            // defaults.
            recreate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        onStop = true;
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops any package broadcast from starting a rebind during teardown;
        // the handler queues are then dropped.
        unregisterReceiver(mPackageReceiver);
        mAnimationHandler.removeCallbacksAndMessages(null);
        mWallpaperHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Back leaves edit mode, then closes the add-widgets sheet, then leaves the widget page's edit
     * mode or closes the page. The home screen itself never closes.
     */
    @Override
    public void onBackPressed() {
        if (isShakeAnimation) {
            doCancelSpringAnimation();
        } else if (isWidgetsViewVisible()) {
            hideWidgetView(true);
        } else if (isOpenWidgetVisible() && !mOpenWidgetView.exitEditModeIfActive()) {
            showWorkspace(true);
        }
    }

    /**
     * Loads the apps: the first row's worth goes to the dock, the rest fill the pages. The search
     * index gets them all.
     */
    public void bindWorkspace() {
        // Edit mode is cancelled before the rebind so the old icons, still in mIcons, get their
        // animators cancelled and their rotation reset.
        mWorkspaceLoading = true;
        doCancelSpringAnimation();
        mItems = LauncherAppState.getInstance(this).mModel.loadWorkspace();
        // The dock takes at most one grid row. With 4 columns and 10 apps, items 0 to 3 go to the
        // dock and 4 to 9 to the pages; with 3 apps all three go to the dock and the pages get an
        // empty list.
        int dockSize = Math.min(mItems.size(), LauncherAppState.getIDP(this).numColumns);
        mHotseat.bindItems(mItems.subList(0, dockSize), this);
        mWorkspace.bindItems(mItems.subList(dockSize, mItems.size()), this);
        mWorkspaceLoading = false;
    }

    /**
     * Reloads the apps after an install, update or removal and updates the search index: a removed
     * package's apps are dropped by package, other apps that went by id, and new apps are added.
     */
    public void reloadWorkspace(String removedPackage) {
        // The old list is kept because bindWorkspace replaces mItems with a new one.
        ArrayList<ShortcutInfo> old = mItems;
        bindWorkspace();
        // Ids of the new list, to find which old apps disappeared.
        HashSet<Long> ids = new HashSet<>();
        for (ShortcutInfo info : mItems) {
            ids.add(info.id);
        }
        HashSet<Long> oldIds = new HashSet<>();
        for (ShortcutInfo info : old) {
            oldIds.add(info.id);
            // An app that vanished is dropped on its own unless it belongs to the removed package,
            // whose apps are dropped below by package match. With a null removedPackage,
            // equals(null) is false, so every vanished app is dropped on its own.
            if (!ids.contains(info.id) && !info.getPackageName().equals(removedPackage)) {
                searchView.workerHandler.post(new RemoveAppRunnable(searchView, info));
            }
        }
        // All of these tasks go to the same worker handler, so removals run before additions, in
        // the order posted.
        if (removedPackage != null) {
            searchView.workerHandler.post(new RemoveMatchingAppsRunnable(searchView,
                    new ItemInfoMatcher(Collections.singleton(removedPackage))));
        }
        // Apps whose id was not in the old list count as new.
        ArrayList<ShortcutInfo> added = new ArrayList<>();
        for (ShortcutInfo info : mItems) {
            if (!oldIds.contains(info.id)) {
                added.add(info);
            }
        }
        // Nothing is posted when no app appeared.
        if (!added.isEmpty()) {
            searchView.workerHandler.post(new SuggestionRefresher(searchView, added));
        }
    }

    /**
     * The App Library page: a folder for each library category of the apps, in category order. A
     * tap on an app's icon there opens it as from the home screen.
     */
    public View createLibraryPage() {
        // The TreeMap is keyed by library value, so folders come out in ascending category number,
        // while apps inside a folder keep mItems order.
        TreeMap<Integer, LibraryItem> folders = new TreeMap<>();
        for (ShortcutInfo info : mItems) {
            // The first app of a category creates its folder and takes the category title.
            LibraryItem folder = folders.get(info.library);
            if (folder == null) {
                folder = new LibraryItem();
                folder.title = ShortcutUtils.getCategoryTitle(info.library, this);
                folders.put(info.library, folder);
            }
            folder.shortcuts.add(info);
        }
        RecyclerView page = new RecyclerView(this);
        page.setLayoutManager(new CustomGridLayoutManager(this, 2));
        page.setAdapter(new FolderAdapter(this, new ArrayList<>(folders.values()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAppShortcut(v);
            }
        }));
        return page;
    }

    /**
     * Builds a new icon view on each call, sized from the portrait profile in mDeviceProfile.
     */
    public BubbleTextView createShortcut(ShortcutInfo info, boolean showLabel) {
        BubbleTextView icon = new BubbleTextView(this);
        icon.applyFromShortcutInfo(info, mDeviceProfile, showLabel);
        return icon;
    }

    /**
     * A tapped icon opens its app once the lock check has passed; nothing opens in edit mode.
     */
    public void onClickAppShortcut(View v) {
        // A view whose tag is not a ShortcutInfo, including a null tag, is ignored.
        if (isShakeAnimation || !(v.getTag() instanceof ShortcutInfo)) {
            return;
        }
        ShortcutInfo info = (ShortcutInfo) v.getTag();
        // The launch is wrapped in a runnable so the passcode screen can run it later, after the
        // right code is typed.
        checkLockedApp(info, new AppLaunchRunnable(this, v, info.intent, info));
    }

    /**
     * While the app lock is on and the app is locked, shows the passcode screen, which runs
     * onUnlocked once the right passcode is typed. Otherwise runs onUnlocked at once.
     */
    public void checkLockedApp(ShortcutInfo info, Runnable onUnlocked) {
        // Three things must hold for the lock to apply: the use_passcode switch is on, a passcode
        // is stored, and the locked-app set holds the key built from the package name and user
        // serial.
        String passcode = PrefUtils.getString("passcode_bar", this);
        // The key uses the user's serial number, so the same package can be locked for one user
        // profile and not for another.
        long serial = UserManagerCompat.getInstance(this).getSerialNumberForUser(info.user);
        if (PrefUtils.getBoolean(this, "use_passcode") && passcode != null
                && LauncherPrefsStorage.loadLockedApps(this).contains(
                LauncherPrefsStorage.buildKey(info.getPackageName(), serial))) {
            passCodeScreen.setRunnable(onUnlocked);
            // The screen starts fully transparent and is raised above the other views before it
            // becomes visible.
            passCodeScreen.setAlpha(0f);
            passCodeScreen.bringToFront();
            passCodeScreen.setVisibility(View.VISIBLE);
            // Hands the screen the stored code to compare the typed one against.
            passCodeScreen.setPassCodeSaved(passcode);
        } else {
            onUnlocked.run();
        }
    }

    /**
     * Opens the app. From a home-screen icon the icon zooms open and the home screen zooms in;
     * the next resume plays the return.
     */
    public boolean startActivitySafely(View v, Intent intent, ItemInfo info) {
        try {
            // A copy of the intent gets NEW_TASK, so the intent stored in the ShortcutInfo keeps
            // its own flags.
            startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
        // These flags are set only after the activity started.
        isStartIntent = true;
        isShowDialog = true;
        // Only icon views get the open animation; a launch from any other view clears
        // mWaitingForResume.
        mWaitingForResume = v instanceof BubbleTextView ? (BubbleTextView) v : null;
        // Skipped when the open animation is turned off.
        if (mWaitingForResume != null && OpenAppAnimation.enabled) {
            mOpenAppAnimation.start(mWaitingForResume);
            // The whole home screen scales to 110% over the same duration as the icon's open
            // animation; the animator stays reachable through zoomInHomeScreenAnimator after this
            // method returns.
            zoomInHomeScreenAnimator = ObjectAnimator.ofPropertyValuesHolder(mDragLayer,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1.1f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.1f)).setDuration(OpenAppAnimation.openDuration);
            zoomInHomeScreenAnimator.start();
        }
        return true;
    }

    /**
     * Edit mode: the icons wobble and the add-widget, done and wallpaper buttons show.
     */
    public void startSpringAnimation() {
        // Does nothing while edit mode is already on, so no animators are added twice, or while
        // the passcode screen shows.
        if (isShakeAnimation || !isPassCodeGone()) {
            return;
        }
        isShakeAnimation = true;
        // Dock icons wobble along with the page icons; both lists are copied into one before the
        // animators start.
        ArrayList<BubbleTextView> icons = new ArrayList<>(mWorkspace.mIcons);
        icons.addAll(mHotseat.mIcons);
        for (BubbleTextView icon : icons) {
            Animator animator = IconResolver.createRotationAnimator(icon);
            animator.start();
            mShakeAnimators.add(animator);
        }
        // The three edit buttons are looked up by id each time and scale in as they appear.
        for (int id : new int[]{R.id.addWidget, R.id.doneWidget, R.id.gotoWallpaper}) {
            View button = findViewById(id);
            button.setVisibility(View.VISIBLE);
            button.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_in));
        }
    }

    /**
     * Can be called while edit mode is off: the animator list is then empty, and only rotation and
     * button visibility are reset again.
     */
    public void doCancelSpringAnimation() {
        isShakeAnimation = false;
        for (Animator animator : mShakeAnimators) {
            animator.cancel();
        }
        mShakeAnimators.clear();
        // Rotation is set back to 0 by hand, because a cancelled animator can leave an icon
        // tilted.
        for (BubbleTextView icon : mWorkspace.mIcons) {
            icon.setRotation(0);
        }
        for (BubbleTextView icon : mHotseat.mIcons) {
            icon.setRotation(0);
        }
        for (int id : new int[]{R.id.addWidget, R.id.doneWidget, R.id.gotoWallpaper}) {
            findViewById(id).setVisibility(View.GONE);
        }
    }

    /**
     * Leaves edit mode, opens the widget page and its list of widgets to add.
     */
    public void onClickAddWidgetButton(View v) {
        // Edit mode ends first, then the widget page slides in.
        doCancelSpringAnimation();
        showOpenWidgetsView(true);
        // Performs a click of the page's own add button to open the list of widgets.
        mOpenWidgetView.onClick(mOpenWidgetView.addOpenWidgetButton);
    }

    public void onClickWallpaperPicker(View v) {
        // Edit mode ends before the wallpaper screen opens.
        doCancelSpringAnimation();
        startActivity(new Intent(this, WallPaperActivity.class));
    }

    /**
     * A missing passcode screen counts as gone.
     */
    public boolean isPassCodeGone() {
        return passCodeScreen == null || passCodeScreen.getVisibility() != View.VISIBLE;
    }

    public void closeSearchView() {
        // Does nothing until a detector has been set.
        if (detector != null) {
            detector.settle(0f);
        }
    }

    public int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics counts the system bars, so this is the full display height, not the
        // window's.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public boolean isDragging() {
        return mDragController.isDragging();
    }

    public boolean isOpenWidgetVisible() {
        return mOpenWidgetView != null && mOpenWidgetView.getVisibility() == View.VISIBLE;
    }

    public View getPagerIndicator() {
        return mPageIndicator;
    }

    public void showOpenWidgetsView(boolean animated) {
        OpenWidgetTransitionController c = mOpenWidgetController;
        // A hidden page is prepared for the pull before it animates in.
        if (!isOpenWidgetVisible()) {
            c.preparePull(true);
        }
        // With no swipe in progress, the duration is recalculated from the distance left to
        // travel, which is the page's current translationX; otherwise the existing duration is
        // kept.
        if (c.mDetector.isIdleState()) {
            c.calculateDuration(0, Math.abs(c.mOpenWidgetView.getTranslationX()));
        }
        animateWidgetPage(0f, animated, new OpenWidgetListener(c));
    }

    public void showWorkspace(boolean animated) {
        OpenWidgetTransitionController c = mOpenWidgetController;
        if (c.mDetector.isIdleState()) {
            // The distance left to close is the full shift range minus how far the page has
            // already moved: a width of 1080 with translationX -300 gives 780.
            c.calculateDuration(0, Math.abs(c.mShiftRange) - Math.abs(c.mOpenWidgetView.getTranslationX()));
        }
        animateWidgetPage(1f, animated, new CloseWidgetListener(c));
    }

    /**
     * Runs the widget page to the given progress (0 open, 1 closed) in the controller's duration.
     */
    public void animateWidgetPage(float progress, boolean animated, Animator.AnimatorListener listener) {
        final OpenWidgetTransitionController c = mOpenWidgetController;
        // A running page animation is cancelled so two animators don't both drive setProgress.
        if (c.mCurrentAnimation != null) {
            c.mCurrentAnimation.cancel();
        }
        // Starts from the current progress, so a run begun mid-swipe goes on from where the page
        // is.
        ValueAnimator animator = ValueAnimator.ofFloat(c.mProgress, progress);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                c.setProgress((Float) animation.getAnimatedValue());
            }
        });
        AnimatorSet set = LauncherAnimUtils.createAnimatorSet();
        set.play(animator);
        // When animated is false the set still runs, with duration 0, so the listener's callbacks
        // still fire.
        set.setDuration(animated ? c.mAnimationDuration : 0);
        set.setInterpolator(c.mScrollInterpolator);
        set.addListener(listener);
        c.mCurrentAnimation = set;
        // Marks the swipe as settling before the set starts.
        c.mDetector.setState(SwipeDetector.SETTLING);
        set.start();
    }

    /**
     * Whether the sheet of widgets to add shows on the widget page.
     */
    public boolean isWidgetsViewVisible() {
        // False when the page or its sheet is null.
        return mOpenWidgetView != null && mOpenWidgetView.addWidgetsView != null
                && mOpenWidgetView.addWidgetsView.getVisibility() == View.VISIBLE;
    }

    public void hideWidgetView(boolean animated) {
        if (animated) {
            // The animated path closes through the page's own method with no widget to insert.
            mOpenWidgetView.closeAddWidgetsAndInsert(null);
        } else {
            // Without animation the sheet is simply hidden.
            mOpenWidgetView.addWidgetsView.setVisibility(View.GONE);
        }
    }

    public void exitSpringLoadedDragModeDelayed(boolean successfulDrop, int delay, final Runnable onCompleteRunnable) {
        // After delay milliseconds on the main thread, edit mode ends, then onCompleteRunnable
        // runs if one was given.
        mAnimationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doCancelSpringAnimation();
                if (onCompleteRunnable != null) {
                    onCompleteRunnable.run();
                }
            }
        }, delay);
    }

    public void unlockScreenOrientation(boolean immediate) {
        Runnable unlock = new Runnable() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        };
        // Releases any fixed orientation now, or 500 ms later on the animation handler; the
        // delayed unlock is dropped if the activity is destroyed first.
        if (immediate) {
            unlock.run();
        } else {
            mAnimationHandler.postDelayed(unlock, 500);
        }
    }

    public ArrayList<ShortcutInfo> getSuggestList() {
        return searchView.getSuggestList();
    }

    /**
     * Reads the bundled wallpaper the wallpaper settings stored by name.
     */
    public void loadDefaultWallpaper() {
        // getIdentifier returns 0 when no drawable has the stored name, which leaves defaultBitmap
        // null for checkWallpaper to fill.
        defaultWallpaperDrawable = getResources().getIdentifier(IconResolver.getWallpaper(this), "drawable", getPackageName());
        defaultBitmap = defaultWallpaperDrawable > 0
                ? BitmapFactory.decodeResource(getResources(), defaultWallpaperDrawable) : null;
    }

    /**
     * Reads the current wallpaper (it may need the storage permission) and blurs it, or the
     * fallback wallpaper, for the dock; the dock's blur follows.
     */
    public void checkWallpaper() {
        WallpaperManager wm = WallpaperManager.getInstance(this);
        Bitmap wallpaper = null;
        // Reading the wallpaper can throw a RuntimeException such as SecurityException; that is
        // logged and the wallpaper counts as missing.
        try {
            wallpaper = toScreenBitmap(wm.getDrawable());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mWallpaperBitmap = wallpaper;
        // Only when no bundled wallpaper exists does the system's built-in wallpaper, else the
        // current one, become the fallback; both may be null.
        if (defaultBitmap == null) {
            Drawable builtIn = null;
            try {
                builtIn = wm.getBuiltInDrawable();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // The built-in wallpaper is scaled to screen height like the current one.
            defaultBitmap = builtIn != null ? toScreenBitmap(builtIn) : wallpaper;
        }
        // The blur uses the current wallpaper when it could be read, else the fallback; with
        // neither, the blurred bitmap is null.
        Bitmap source = wallpaper != null ? wallpaper : defaultBitmap;
        mBlurWallpaperBitmap = source == null ? null : BitmapBlurer.blur(this, source);
        BlurHotseatLayout dock = findViewById(R.id.hotseat_background);
        // There is nothing to refresh when the dock background or its blur drawable is absent.
        if (dock != null && dock.blurDrawable != null) {
            dock.blurDrawable.updateOffsets();
            // lastScreenY is reset before the offset is recomputed, then the dock redraws with the
            // new blur.
            dock.lastScreenY = 0;
            dock.updateBlurOffset();
            dock.invalidate();
        }
    }

    /**
     * The drawable as a bitmap as tall as the screen, keeping its aspect ratio.
     */
    public Bitmap toScreenBitmap(Drawable d) {
        // A drawable with no intrinsic size, such as a plain color, has no ratio to scale by and
        // gives null.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        int height = getScreenHeight();
        // The width keeps the aspect ratio at screen height: a 1440x2560 drawable on a
        // 2340-pixel-tall screen gives 1440*2340/2560 = 1316 with integer division, and never less
        // than 1.
        int width = Math.max(1, d.getIntrinsicWidth() * height / d.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The drawable is stretched to exactly the bitmap's bounds before drawing.
        d.setBounds(0, 0, width, height);
        d.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A still of the live wallpaper (its thumbnail) at the given size, or null for a still
     * wallpaper.
     */
    public Bitmap getCurrentLivePaperBitmap(int width, int height) {
        // A still wallpaper has no WallpaperInfo, and a live one may have no thumbnail.
        WallpaperInfo info = WallpaperManager.getInstance(this).getWallpaperInfo();
        Drawable thumbnail = info == null ? null : info.loadThumbnail(getPackageManager());
        // A missing thumbnail or a size that is not positive gives null.
        if (thumbnail == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The thumbnail is stretched to the requested size without keeping its aspect ratio.
        thumbnail.setBounds(0, 0, width, height);
        thumbnail.draw(new Canvas(bitmap));
        return bitmap;
    }
}
