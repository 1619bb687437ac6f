/*
 * Settings screen for the home screen's icon size, grid rows and four display toggles. Each
 * toggle, slider move and grid choice is written to preferences as soon as it changes, while
 * onCreate snapshots the starting values into fields. finish compares those snapshots with the
 * stored values. A change in icon size or rows tears down LauncherAppState and broadcasts
 * RELOAD_HOME_LAUNCHER, a change only in a toggle just broadcasts, and no change sends nothing.
 * The slider's range depends on the root layout's measured height, so it is set up in a one-shot
 * pre-draw listener.
 */
package com.welrovan.ioslauncher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.common.AppPreferences;
import app.common.IconResolver;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.welrovan.ioslauncher.lockscreenos.views.overScroll.OverScrollLayout;
import com.welrovan.ioslauncher.view.SwitchIOS;
import com.smarttool.ioslauncher.R;

import app.base.BaseActivity;

public class DesktopSetting extends BaseActivity implements View.OnClickListener {

    /**
     * Slider lower bound in sp; replaced by the profile minimum in onCreate, then by 35 once the
     * layout is measured.
     */
    public int minIconSize = 40;
    /**
     * Slider upper bound, set only in the pre-draw pass: the larger of the size that fits a
     * measured cell and the profile's default icon size.
     */
    public int maxIconSize;
    public SwitchIOS iphoneStyleSwitch;
    public SwitchIOS hideNavigationSwitch;
    public SwitchIOS darkModeSwitch;
    public SwitchIOS clockSwitch;


    /**
     * Values read in onCreate; finish compares them with the stored settings to decide on a reload
     * broadcast.
     */
    public boolean iphoneStyle;
    public boolean hideNavigationBar;
    public boolean darkMode;
    public boolean showClock;


    /**
     * Size and row count at entry; a difference at finish triggers the LauncherAppState teardown.
     */
    public float initialIconSize;
    public int initialRows;

    /**
     * Makes the preview icon a square of iconSize sp, using the portrait profile's metrics or the
     * resources' metrics when the profile has none.
     */
    public static void updateIconSize(DesktopSetting setting, float iconSize) {
        ImageView imageView = setting.findViewById(R.id.imageView);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        DisplayMetrics displayMetrics = LauncherAppState.getInstance(setting).mInvariantDeviceProfile.portraitProfile.dm;
        if (displayMetrics == null) {
            displayMetrics = setting.getResources().getDisplayMetrics();
        }
        params.height = params.width = Utilities.pxFromSp(iconSize, displayMetrics);
        imageView.setLayoutParams(params);
    }

    @Override
    public void finish() {
        LauncherAppState app = LauncherAppState.getInstance(this);
        float lastIconSize = IconResolver.getIconSize(this, app.mInvariantDeviceProfile.iconSize);
        int currentRows = IconResolver.getGridLayout(this, app.mInvariantDeviceProfile.numRows);

        // Exact float comparison against whole-number slider sizes: with bounds 35 and 75, an
        // initial 56 maps to progress 52, but dragging away and back to 52 writes 55, which counts
        // as a change.
        if (initialIconSize != lastIconSize || initialRows != currentRows) {
            LauncherAppState.destroy(this, true);
            sendBroadcast(new Intent("RELOAD_HOME_LAUNCHER"));
        } else if (iphoneStyle != IconResolver.isIphone8Style(this)
                || hideNavigationBar != AppPreferences.getInstance(this).isHideNavigationBar()
                || showClock != AppPreferences.getInstance(this).isShowClockAnimate()
                || darkMode != AppPreferences.getInstance(this).isDarkMode()) {
            sendBroadcast(new Intent("RELOAD_HOME_LAUNCHER"));
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desktop_setting);

        iphoneStyleSwitch = findViewById(R.id.switchCompat);
        hideNavigationSwitch = findViewById(R.id.switchCompatHideNavi);
        clockSwitch = findViewById(R.id.switchClock);
        darkModeSwitch = findViewById(R.id.switchDarkmode);

        // Each switch writes its preference at once; finish never reverts them, it only decides
        // whether to reload.
        hideNavigationSwitch.setStatusResult(new SwitchIOS.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean check) {
                AppPreferences.getInstance(DesktopSetting.this).preferences.edit().putBoolean("hideNavigationBar", check).apply();
            }
        });

        iphoneStyleSwitch.setStatusResult(new SwitchIOS.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean check) {
                IconResolver.setWidgetBoolean(DesktopSetting.this, "IPHONE_8_STYLE", check);
            }
        });

        clockSwitch.setStatusResult(new SwitchIOS.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean check) {
                AppPreferences.getInstance(DesktopSetting.this).preferences.edit().putBoolean("showClockAnimate", check).apply();
            }
        });

        darkModeSwitch.setStatusResult(new SwitchIOS.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean check) {
                AppPreferences.getInstance(DesktopSetting.this).preferences.edit().putBoolean("isDarkMode", check).apply();
            }
        });

        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        iphoneStyle = IconResolver.isIphone8Style(this);
        darkMode = AppPreferences.getInstance(this).isDarkMode();
        hideNavigationBar =  AppPreferences.getInstance(this).isHideNavigationBar();
        showClock = AppPreferences.getInstance(this).isShowClockAnimate();

        iphoneStyleSwitch.setChecked(iphoneStyle);
        clockSwitch.setChecked(showClock);
        hideNavigationSwitch.setChecked(hideNavigationBar);
        darkModeSwitch.setChecked(darkMode);


        iconSizeSeekBar = findViewById(R.id.seekbar);
        iconSizeSeekBar.setMax(100);

        final LauncherAppState app = LauncherAppState.getInstance(this);
        minIconSize = app.mInvariantDeviceProfile.iconSizeValueMin;
        // Snapshot taken before the slider listener exists, so it holds the size in use on entry.
        initialIconSize = IconResolver.getIconSize(this, app.mInvariantDeviceProfile.iconSize);
        initialRows = IconResolver.getGridLayout(this, app.mInvariantDeviceProfile.numRows);

        final OverScrollLayout overScrollLayout = findViewById(R.id.overscroll);

        findViewById(R.id.root_layout).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the measurement runs once, on the first frame when the root
                // height is known.
                findViewById(R.id.root_layout).getViewTreeObserver().removeOnPreDrawListener(this);

                int height = findViewById(R.id.root_layout).getHeight();
                int currentRows = IconResolver.getGridLayout(DesktopSetting.this, app.mInvariantDeviceProfile.numRows);
                // Integer division before widening: height 2000 with 6 rows gives 2000 / 8 = 250
                // px per cell.
                float cellHeight = height / (currentRows + 2);
                float iconSize = 0;
                DisplayMetrics displayMetrics = app.mInvariantDeviceProfile.portraitProfile.dm;
                if (displayMetrics == null) {
                    displayMetrics = getResources().getDisplayMetrics();
                }
                int textDimensionPixelSize = Utilities.pxFromSp(app.mInvariantDeviceProfile.iconTextSize, displayMetrics);
                // Pixels per sp, derived from the label text size; e.g. 12 sp rendered as 36 px
                // gives 3.
                float ratio = textDimensionPixelSize * 1f / app.mInvariantDeviceProfile.iconTextSize;
                // Room left after the label and a 15 sp margin, back in sp: (250 - 36 - 45) / 3 =
                // 56.33, truncated to 56.
                iconSize = (int) ((cellHeight - textDimensionPixelSize - Utilities.pxFromSp(15, displayMetrics)) * 1f / ratio);
                maxIconSize = (int) Math.max(iconSize, app.mInvariantDeviceProfile.iconSize);
                // Fixed floor for the slider, overriding the profile minimum read earlier.
                minIconSize = 35;
                updateIconSize(DesktopSetting.this, initialIconSize);

                // Inverse of the slider mapping: a size of 55 with bounds 35 and 75 gives (20 /
                // 40) * 100 = progress 50.
                int progress = (int) ((initialIconSize - minIconSize) / (maxIconSize - minIconSize) * 100f);
                iconSizeSeekBar.setProgress(progress);
                // Attached after setProgress so placing the thumb at its initial position does not
                // write ICON_SIZE.
                iconSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // All int arithmetic, so sizes are whole numbers: progress 33 with bounds
                        // 35 and 75 gives 40 * 33 / 100 = 13, plus 35, so 48.
                        float iconSize = (maxIconSize - minIconSize) * i / 100 + minIconSize;
                        SharedPreferences.Editor editor = DesktopSetting.this.getSharedPreferences("widget", Context.MODE_PRIVATE).edit();
                        editor.putFloat("ICON_SIZE", iconSize);
                        editor.apply();
                        updateIconSize(DesktopSetting.this, iconSize);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Keeps the overscroll container from taking the drag as a scroll while
                        // the thumb moves; released when tracking stops.
                        overScrollLayout.setDisallowInterceptTouchEvent(true);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        overScrollLayout.setDisallowInterceptTouchEvent(false);
                    }
                });
                // Returning false cancels this draw pass, so the next frame shows the resized icon
                // and slider position.
                return false;
            }
        });


        InvariantDeviceProfile profile = app.mInvariantDeviceProfile;

        int currentRows = IconResolver.getGridLayout(this, app.mInvariantDeviceProfile.numRows);


        // The 7-row option stays hidden unless the profile allows more than 6 rows or 7 is already
        // the stored choice.
        if (profile.maxGridSize > 6 || currentRows == 7) {
            findViewById(R.id.divider_7_4).setVisibility(View.VISIBLE);
            findViewById(R.id.grid_7_4).setVisibility(View.VISIBLE);
        }

        highlightGrid(IconResolver.getGridLayout(this, app.mInvariantDeviceProfile.numRows));

        findViewById(R.id.action_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.action_done).setVisibility(View.VISIBLE);
    }

    public AppCompatSeekBar iconSizeSeekBar;

    /**
     * Clears all three tints first so at most one image is tinted; a row count other than 5, 6 or
     * 7 leaves none highlighted.
     */
    public void highlightGrid(int rows) {
        ImageView grid5Image = findViewById(R.id.image_5_4);
        ImageView grid6Image = findViewById(R.id.image_6_4);
        ImageView grid7Image = findViewById(R.id.image_7_4);
        grid5Image.clearColorFilter();
        grid6Image.clearColorFilter();
        grid7Image.clearColorFilter();
        switch (rows) {
            case 7:
                grid7Image.setColorFilter(getResources().getColor(R.color.color_blue_ios));
                break;
            case 6:
                grid6Image.setColorFilter(getResources().getColor(R.color.color_blue_ios));
                break;
            case 5:
                grid5Image.setColorFilter(getResources().getColor(R.color.color_blue_ios));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Grid picks are stored at once and checked against initialRows in finish; each row label
        // shares a case with its switch and forwards to that switch's onClick.
        switch (v.getId()) {
            case R.id.grid_5_4:
                IconResolver.setGridLayout(this, 5);
                highlightGrid(5);
                break;
            case R.id.grid_6_4:
                IconResolver.setGridLayout(this, 6);
                highlightGrid(6);
                break;
            case R.id.grid_7_4:
                IconResolver.setGridLayout(this, 7);
                highlightGrid(7);
                break;
            case R.id.turn_on:
            case R.id.switchCompat:
                iphoneStyleSwitch.onClick(v);
                break;
            case R.id.hide_navigation:
            case R.id.switchCompatHideNavi:
                hideNavigationSwitch.onClick(v);
                break;
            case R.id.dark_mode:
            case R.id.switchDarkmode:
                darkModeSwitch.onClick(v);
                break;
            case R.id.animate_clock:
            case R.id.switchClock:
                clockSwitch.onClick(v);
                break;
        }
    }
}
