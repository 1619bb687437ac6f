/*
 * Drives the first-run setup screen through up to three stages. PermissionLoadTask fills the
 * permission page. showIntroFlow builds the wallpaper chooser once the agree button is pressed. At
 * the start step, WallpaperApplyTask optionally applies the chosen wallpaper and waits up to
 * maxWaitMillis for an interstitial ad. After that the ad is shown, or launchNextScreen opens
 * whichever settings screen the intent extras ask for and finishes this activity a second later.
 * The launched, introShown and isDestroyed flags make repeated calls harmless.
 */
package app.launcher.actions;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welrovan.ioslauncher.MyApplication;
import com.welrovan.ioslauncher.activity.DailyWeatherActivity;
import com.welrovan.ioslauncher.activity.DesktopSetting;
import com.welrovan.ioslauncher.activity.EditAppActivity;
import com.welrovan.ioslauncher.activity.HiddenAppActivity;
import com.welrovan.ioslauncher.activity.LibrarySettingActivity;
import com.welrovan.ioslauncher.activity.MainSettingActivity;
import com.welrovan.ioslauncher.activity.WallPaperActivity;
import com.welrovan.ioslauncher.util.AppOpenManager;
import com.smarttool.ioslauncher.R;

import java.util.HashMap;
import java.util.List;

import app.base.BaseActivity;
import app.common.AppPreferences;
import app.common.BitmapBlurer;

public class SetupActivity extends BaseActivity {

    /**
     * Drawable names offered in the pager, in page order; getCount returns its length (18), and
     * the current page index picks the name that WallpaperApplyTask applies.
     */
    public static String[] wallpaperNames = new String[] { "w1", "w9", "w10", "w14", "w15", "w7",
            "w8", "w2", "w3", "w4", "w11", "w12", "w13", "w16", "w17", "w18", "w19", "w20"};
    public static String[] extraWallpaperNames = new String[] { "w5", "w6", "w21" };
    /**
     * Set by launchNextScreen after it starts the next screen; later calls return early, so
     * navigation happens at most once.
     */
    public boolean launched = false;
    /**
     * Polled by WallpaperApplyTask: a non-null value ends the wait early and, with adsEnabled, is
     * shown before navigating.
     */
    public InterstitialAd interstitialAd;
    /**
     * Accumulates across runs of WallpaperApplyTask and is not reset there. With maxWaitMillis at
     * 3000 and 100 ms steps, the first wait lasts at most 30 sleeps, and a later run waits only
     * for whatever remains of that budget.
     */
    public int waitedMillis = 0;
    public int maxWaitMillis = 3000;
    public PermissionLoadTask permissionLoadTask = null;
    /**
     * When true, launchNextScreen, showIntroFlow and WallpaperApplyTask.onPostExecute return
     * before touching the UI or navigating.
     */
    public boolean isDestroyed;

    /**
     * Label and icon of one permission group as shown on the permission page; either part may be
     * null.
     */
    public static class PermissionItem {
        public Drawable drawable;
        public CharSequence label;

        public PermissionItem(Drawable drawable, CharSequence label) {
            this.drawable = drawable;
            this.label = label;
        }
    }

    public static class WallpaperPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Each getItem call overwrites the entry for its position, so the map keeps the latest
         * fragment created for each page.
         */
        public HashMap<Integer, Fragment> fragments = new HashMap<>();

        public WallpaperPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return wallpaperNames.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The page's wallpaper name travels in the fragment arguments under the key object,
            // which WallpaperPreviewFragment reads back.
            Fragment fragment = new WallpaperPreviewFragment();
            Bundle args = new Bundle();
            args.putString("object", wallpaperNames[position]);
            fragment.setArguments(args);
            fragments.put(position, fragment);
            return fragment;
        }
    }

    public static class WallpaperPreviewFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return inflater.inflate(R.layout.activity_splash_wall_paper_item, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            Bundle args = getArguments();
            int id = getResources().getIdentifier(args.getString("object"), "drawable", getContext().getPackageName());
            // getIdentifier returns 0 when no drawable has that name; the preview image is then
            // left empty.
            if(id > 0) {
                Glide.with(getContext()).load(id).into((ImageView) view.findViewById(R.id.activity_splash_item_ivPreview));
            }
        }
    }

    /**
     * Looked up by StartButtonListener just before WallpaperApplyTask runs; the task reads its
     * checked state to decide whether to apply a wallpaper.
     */
    public AppCompatCheckBox wallpaperCheckbox;
    public PermissionItem storageItem;
    public PermissionItem locationItem;
    public PermissionItem contactItem;
    public PermissionItem calendarItem;
    /**
     * Set at the end of showIntroFlow whether or not it built the chooser, so the chooser is set
     * up at most once even if agree is pressed again.
     */
    public boolean introShown = false;
    /**
     * A true value ends the ad wait in WallpaperApplyTask before the time limit.
     */
    public boolean waitCancelled = false;
    public boolean waitDone = false;
    /**
     * When false, no app-open ad is fetched and a loaded interstitial is not shown.
     */
    public boolean adsEnabled = true;
    /**
     * When false, showIntroFlow skips the wallpaper chooser and goes straight to launchNextScreen.
     */
    public boolean showOnboarding = true;

    public void launchNextScreen() {
        // Makes a second call a no-op when navigation can be reached from more than one path.
        if(launched || isDestroyed || isFinishing()) {
            return;
        }

        // Preloads an app-open ad only when none is ready and the manager has a current activity;
        // any null link in the chain skips the fetch.
        if (adsEnabled) {
            MyApplication app = (MyApplication) getApplication();
            if (app != null) {
                AppOpenManager appOpenManager = app.appOpenManager;
                if (appOpenManager != null) {
                    if (!appOpenManager.isAdAvailable()) {
                        Activity currentActivity = appOpenManager.currentActivity;
                        if (currentActivity != null) {
                            appOpenManager.fetchAd(currentActivity);
                        }
                    }
                }
            }
        }

        Intent intent;
        // Extras are tested in this order and the first true one wins: an intent carrying both
        // library_setting and wallpaper opens LibrarySettingActivity. With none set, the main
        // settings screen opens.
        if (getIntent() != null && getIntent().getBooleanExtra("library_setting", false)) {
            intent = new Intent(SetupActivity.this, LibrarySettingActivity.class);
        } else if (getIntent() != null && getIntent().getBooleanExtra("change_name_icon", false)) {
            intent = new Intent(SetupActivity.this, EditAppActivity.class);
            // Only this branch forwards data, passing the package name extra on under the same
            // key.
            intent.putExtra("change_name_icon_package_name", getIntent().getStringExtra("change_name_icon_package_name"));
        } else if (getIntent() != null && getIntent().getBooleanExtra("hidden_app_setting", false)) {
            intent = new Intent(SetupActivity.this, HiddenAppActivity.class);
        } else if (getIntent() != null && getIntent().getBooleanExtra("wallpaper", false)) {
            intent = new Intent(SetupActivity.this, WallPaperActivity.class);
        } else if (getIntent() != null && getIntent().getBooleanExtra("home_screen_setting", false)) {
            intent = new Intent(SetupActivity.this, DesktopSetting.class);
        } else if(getIntent() != null && getIntent().getBooleanExtra("daily_weather_extra", false)){
            intent = new Intent(SetupActivity.this, DailyWeatherActivity.class);
        } else {
            intent = new Intent(SetupActivity.this, MainSettingActivity.class);
        }

        startActivity(intent);
        // Writes first start as false each time navigation happens.
        AppPreferences.getInstance(this).preferences.edit().putBoolean(getString(R.string.pref_key__first_start), false).apply();
        // finish is delayed one second after the next activity is started; launched is set within
        // this same call, so the guard already holds during that delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000L);
        launched = true;
    }

    public void showIntroFlow() {
        if(introShown || isDestroyed) {
            return;
        }
        // A finishing activity gets no UI work, but introShown is still set below.
        if(!isFinishing()) {
            if (showOnboarding) {
                setLoadingVisible(View.GONE);
                // Swaps the permission page for the wallpaper chooser.
                findViewById(R.id.show_permission).setVisibility(View.GONE);

                View wallpaper = findViewById(R.id.choose_wall_paper);
                if (wallpaper != null) wallpaper.setVisibility(View.VISIBLE);

                ViewPager viewPager = findViewById(R.id.viewpager);
                // With clipToPadding off and 32sdp of side padding, neighbouring pages stay
                // visible at the edges of the current one.
                viewPager.setClipToPadding(false);
                viewPager.setPadding((int) getResources().getDimension(R.dimen._32sdp), 0, (int) getResources().getDimension(R.dimen._32sdp), 0);
                //Set space between pages
                viewPager.setPageMargin((int) getResources().getDimension(R.dimen._12sdp));
                //Load off-screen pages
                viewPager.setOffscreenPageLimit(1);

                viewPager.setAdapter(new WallpaperPagerAdapter(getSupportFragmentManager()));

                SpannableString policyText = new SpannableString(getString(R.string.policyLink));
                policyText.setSpan(new URLSpan("https://privacy.example/policy"), 0, policyText.length(), 0);
                TextView policyTextView = findViewById(R.id.policyLink);
                policyTextView.setText(policyText);
                // The span covers the whole policy text; taps on the view go to
                // PolicyLinkClickListener.
                policyTextView.setOnClickListener(new PolicyLinkClickListener(SetupActivity.this));

                // The start button leads to WallpaperApplyTask through StartButtonListener.
                findViewById(R.id.startBtn).setOnClickListener(new StartButtonListener(SetupActivity.this));
            } else {
                launchNextScreen();
            }
        }
        introShown = true;
    }

    /**
     * A null item leaves both views as the layout defines them; otherwise icon and label are
     * applied independently, each only when present.
     */
    public final void setPermissionItem(int viewId, int textId, PermissionItem item) {
        if(item == null) {
            return;
        }
        if(item.drawable != null) {
            ((ImageView) findViewById(viewId)).setImageDrawable(item.drawable);
        }
        if(item.label != null) {
            ((TextView) findViewById(textId)).setText(item.label);
        }
    }

    public class WallpaperApplyTask extends AsyncTask<String, Void, String> {
        public KProgressHUD progressHud;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The spinner cannot be cancelled by the user and stays up until onPostExecute
            // dismisses it.
            KProgressHUD hud = new KProgressHUD(SetupActivity.this);
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.setAnimationSpeed(2);
            hud.setDimAmount(0.35f);
            this.progressHud = hud;

            hud.setCancellable(false);
            progressHud.show();
        }

        @Override
        public String doInBackground(String... params) {
            // When the box is unchecked, no wallpaper is applied and the task only waits for the
            // ad.
            if(wallpaperCheckbox.isChecked()) {
                try {
                    Resources res = getResources();
                    // The pager's current page index selects the name; for example, page 0 gives
                    // the first entry of wallpaperNames.
                    int id = res.getIdentifier(wallpaperNames[((ViewPager) findViewById(R.id.viewpager)).getCurrentItem()], "drawable", getPackageName());
                    if(id > 0) {
                        String value = wallpaperNames[((ViewPager) findViewById(R.id.viewpager)).getCurrentItem()];
                        // The chosen name is saved with a blocking commit before the bitmap work,
                        // so it stays saved even if decoding or setBitmap throws afterwards.
                        SharedPreferences.Editor editor = getSharedPreferences("wallpaper", MODE_PRIVATE).edit();
                        editor.putString("wallpaper", value);
                        editor.commit();
                        Bitmap wallpaperBitmap = BitmapFactory.decodeResource(getResources(), id);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(SetupActivity.this);
                        // The system wallpaper gets the blurred bitmap, not the decoded original.
                        Bitmap blurred = BitmapBlurer.blur(SetupActivity.this, wallpaperBitmap);
                        wallpaperManager.setBitmap(blurred);
                        // The original is recycled only when blur returned a separate bitmap; when
                        // it returned the same object, that one bitmap is left alone.
                        if(blurred != wallpaperBitmap){
                            wallpaperBitmap.recycle();
                        }
                    }
                } catch(Exception e) {
                    // Ignore and do not set the wallpaper
                }
            }

            // Wait for the ad to load, for a cancel, or for the time limit
            while(interstitialAd == null && !waitCancelled && waitedMillis < maxWaitMillis) {
                // Polls every 100 ms; an interrupt is printed and the count still advances, so the
                // loop ends by the time limit.
                try {
                    Thread.sleep(100);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
                waitedMillis += 100;
            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // Dismissal is guarded and any exception is swallowed, so a failed HUD teardown
                // cannot block navigation.
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
            } catch (Exception x) {
                // Ignore
            }
            // waitDone is set even when the activity is finishing and nothing else runs.
            waitDone = true;
            if(isDestroyed || isFinishing()) {
                return;
            }

            // A loaded ad is skipped when ads are disabled. Navigation then happens here, or from
            // SetupAdCallback once the ad closes or fails.
            if (interstitialAd != null && adsEnabled) {
                interstitialAd.setFullScreenContentCallback(new SetupAdCallback(SetupActivity.this));
                interstitialAd.show(SetupActivity.this);
            } else {
                launchNextScreen();
            }
        }
    }

    public class PermissionLoadTask extends AsyncTask<String, Void, String> {
        public KProgressHUD progressHud;

        // Looks up the label and icon of the given permission group
        public final PermissionItem findPermissionGroup(Context context, String groupName) {
            // Returns null when there is no package manager, no group list or no group with that
            // name; setPermissionItem then skips that item.
            final PackageManager pm = context.getPackageManager();
            if(pm == null) {
                return null;
            }
            List<PermissionGroupInfo> groups = pm.getAllPermissionGroups(0);
            if (groups == null) {
                return null;
            }
            for (PermissionGroupInfo group : groups) {
                // Label and icon are loaded for every group visited, before the name check, so the
                // groups ahead of the match are loaded too.
                final CharSequence label = group.loadLabel(context.getPackageManager());
                Drawable drawable = null;
                // An icon id of 0 or a failed resource lookup leaves the drawable null while the
                // label is still used.
                if (group.icon > 0 && context.getPackageManager() != null) {
                    try {
                        Resources resources = context.getPackageManager().getResourcesForApplication(group.packageName);
                        drawable = resources.getDrawable(group.icon, null);
                    } catch (Exception ex) {
                        drawable = null;
                    }
                }
                if (group.name.equals(groupName)) {
                    // The first group whose name matches is returned; a null label falls back to
                    // the group's raw name.
                    return new PermissionItem(drawable, label != null ? label : group.name);
                }
            }
            return null;
        }

        @Override
        public String doInBackground(String... params) {
            // An exception in one lookup skips the remaining ones, leaving their items null unless
            // they were set earlier.
            try {
                storageItem = findPermissionGroup(SetupActivity.this,
                        "android.permission-group.STORAGE");
                locationItem = findPermissionGroup(SetupActivity.this,
                        "android.permission-group.LOCATION");
                contactItem = findPermissionGroup(SetupActivity.this,
                        "android.permission-group.CONTACTS");
                calendarItem = findPermissionGroup(SetupActivity.this,
                        "android.permission-group.CALENDAR");
            } catch(Exception e) {
                // Ignore loading failure if any
            }

            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            KProgressHUD hud = new KProgressHUD(SetupActivity.this);
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            hud.setAnimationSpeed(2);
            hud.setDimAmount(0.35f);
            this.progressHud = hud;

            hud.setCancellable(false);
            progressHud.show();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
            } catch (Exception x) {
                // Ignore
            }

            // Hide loading UI
            setLoadingVisible(View.GONE);
            // The permission page replaces the loading view and the wallpaper chooser; its agree
            // button leads on to showIntroFlow through AgreePermissionListener.
            findViewById(R.id.choose_wall_paper).setVisibility(View.GONE);
            findViewById(R.id.show_permission).setVisibility(View.VISIBLE);

            findViewById(R.id.agree_permission_btn).setOnClickListener(new AgreePermissionListener(SetupActivity.this));

            setPermissionItem(R.id.storage, R.id.storageTitle, storageItem);
            setPermissionItem(R.id.location, R.id.locationTitle, locationItem);
            setPermissionItem(R.id.contact, R.id.contactTitle, contactItem);
            setPermissionItem(R.id.calendar, R.id.calendarTitle, calendarItem);
        }
    }

    /**
     * Either view may be missing from the layout; each one is changed only if found.
     */
    public void setLoadingVisible(int visibility) {
        View waitingView = findViewById(R.id.waitingView);
        View spinKit = findViewById(R.id.spin_kit);
        if(waitingView != null) {
            waitingView.setVisibility(visibility);
        }
        if(spinKit != null) {
            spinKit.setVisibility(visibility);
        }
    }
}
