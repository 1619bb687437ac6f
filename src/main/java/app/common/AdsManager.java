/*
 * Decides whether the app shows ads, and loads and shows native ads and interstitials through the
 * Google Mobile Ads SDK. All state is static and shared by every caller. adsEnabled mirrors a
 * stored preference once the constructor or setAdsEnabled runs. interstitialAd holds at most one
 * loaded interstitial, and interstitialLoadFailed and interstitialShowing track where it is in its
 * lifecycle. Constructing the manager reads the flag and starts the first interstitial load. From
 * then on, showInterstitial uses up the loaded ad and asks for a new one after the ad is dismissed
 * or fails to show. A native ad goes from loadNativeAd to showNativeAd to populateNativeAdView.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.smarttool.ioslauncher.R;

import java.util.Arrays;
import java.util.List;

public class AdsManager {

    public static AdsManager instance;

    /**
     * In-memory copy of the stored on/off flag, which every entry point checks. It starts as true,
     * so ads count as enabled until the constructor or setAdsEnabled overwrites it with the stored
     * value.
     */
    public static boolean adsEnabled = true;
    /**
     * Built with Arrays.asList, so the list has a fixed size: set works, but add and remove throw
     * UnsupportedOperationException.
     */
    public static List<String> testDeviceIds = Arrays.asList(
            "158D2ECD333AFEB9904E5A18F4A08134",
            "5C262C91D5091A1E1E8125619990E05C",
            "F7D63C18326B8C3C76CDFB3AE38DED78",
            "E02E516652458ACC76BB81C2ADE7C4AF",
            "158D2ECD333AFEB9904E5A18F4A08134",
            "5E6BEC92A654DAD2D59962B65356E21E",
            "E5D21ED9CEB4F0979FB03A61B91E80FC",
            "F2050B689FDA5DA18CAD99537FFF2808",
            "7F25BC70647146E0E6E50365E4DE1E35",
            "B959F2832DBC4DEEF2761D7696A2D9DA",
            "501984BF2A99FE1A773C678310820803",
            "035864D33C9AF50C34A18123BBB290D9",
            "DC505723191D798D48FEC0BD7724B383",
            "EBC82B16B402FF77B633942EAD5FD610",
            "6B1B57B904A0742FEFB6556CA897E042",
            "4EDDCD31E0D06D6DF2C8966A2DE3B1F0",
            "410FC08E2812250EECBB3251303A37FB",
            "DF59FBFECC737A4D981F582DA6C403FC",
            "14478A2ABF46354F143BB2AA740B9DC7",
            "EB0C419F9DE7318780FA97E13F1DC115",
            "38FB8ED41C7DC95692811AA4DDABABE7"
    );

    // Full screen
    public static InterstitialAd interstitialAd;
    // Set to true when the last interstitial load failed
    public static boolean interstitialLoadFailed = false;
    /**
     * Set to true as soon as show is called, and cleared only when the ad is dismissed or fails to
     * show.
     */
    public static boolean interstitialShowing = false;


    /**
     * Boolean key in the preferences file named after the app's package. isAdsEnabled and
     * setAdsEnabled both use this file.
     */
    public static String showAdsKey = "show_ads_in_app";
    /**
     * Reads only the stored value and does not update adsEnabled. It returns true when the key has
     * never been written.
     */
    public static boolean isAdsEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(showAdsKey, true);
    }

    public static void setAdsEnabled(Context context, boolean enabled) {
        // The static flag changes first and the value is then written with apply(), which returns
        // before the disk write. In-process reads therefore see the new value at once.
        adsEnabled = enabled;
        final SharedPreferences mPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        if (mPreferences != null) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean(showAdsKey, enabled);
            editor.apply();
        }
    }

    public AdsManager(Context context) {
        // Syncs the static flag from storage. The first interstitial is requested only when ads
        // are enabled, so no load starts while they are off.
        adsEnabled = isAdsEnabled(context);
        if (adsEnabled) {
            loadInterstitial(context);
        }
    }

    /**
     * When ads are off, this hides containerView, not nativeAdContainer, and returns. Otherwise it
     * starts an asynchronous load and puts the result into nativeAdContainer through showNativeAd.
     * A failed load is only logged, so the container keeps what it showed before. Any exception
     * thrown while building the request is printed and swallowed.
     */
    public static void loadNativeAd(Context context, ViewGroup containerView, ViewGroup nativeAdContainer) {
        if (!adsEnabled) {
            if (containerView != null) {
                containerView.setVisibility(View.GONE);
            }
            return;
        }

        try {
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.admob_native));
            builder.forNativeAd(nativeAd -> showNativeAd(context, nativeAdContainer, nativeAd));
            // Video creatives in native ads start muted.
            VideoOptions adOptions = new VideoOptions.Builder().setStartMuted(true).build();
            builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(adOptions).build());
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdClosed() {}

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    System.out.println("AdsUtils.onAdLoaded Native ad load failed");
                }

                @Override
                public void onAdLoaded() {
                    System.out.println("AdsUtils.onAdLoaded Native ad loaded");
                }

                @Override
                public void onAdOpened() {}
            });
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loaded native ad in container, in place of what it held.
     */
    public static void showNativeAd(Context context, ViewGroup container, NativeAd nativeAd) {
        // The card is inflated against the container so it gets the right layout params, but it is
        // not attached yet. It is filled in completely before it replaces the container's
        // children.
        NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.native_ads_am_card, container, false);
        populateNativeAdView(nativeAd, adView);
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Does not check adsEnabled, so callers decide whether a load is wanted. The result arrives
     * asynchronously in the two callbacks below, which write the shared static fields.
     */
    public static void loadInterstitial(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        String unit = context.getString(R.string.admob_full);
        // Cleared when the request starts, so showInterstitial does not treat a load still in
        // flight as failed and ask for a duplicate.
        interstitialLoadFailed = false;
        InterstitialAd.load(context, unit, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
                interstitialLoadFailed = true;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialLoadFailed = false;
            }
        });
    }

    /* Full screen */
    public static void showInterstitial(Context context, AdFinishedListener listener) {
        // When ads are off, this returns before the listener runs and before showCounter is
        // incremented, so the caller's continuation is not invoked.
        if (!adsEnabled) {
            return;
        }
        // An ad is shown only when one is loaded, the user is not premium, and the counter is a
        // multiple of showFrequency. With showFrequency 2 and the counter starting at 0, calls 0,
        // 2, 4 and so on are eligible. If no ad is loaded on call 0, the next chance is call 2,
        // because the counter still advances.
        if (interstitialAd != null && !AppUtils.isPremium(context) && showCounter % showFrequency == 0) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    // The held ad is dropped once it is on screen so the same instance is never
                    // shown twice. A new one comes only from the reload after dismissal or
                    // failure.
                    interstitialAd = null;
                    interstitialShowing = true;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // The listener runs only after the ad is closed, so the caller's next step
                    // waits behind the interstitial. The reload is requested after it.
                    if (listener != null) {
                        listener.onAdFinished();
                    }
                    loadInterstitial(context);
                    interstitialShowing = false;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // A failed show requests a new ad and clears the showing flag, the same as a
                    // dismissal.
                    loadInterstitial(context);
                    interstitialShowing = false;
                }
            });
            // The context must be an Activity. Any other Context fails this cast with a
            // ClassCastException, which is not caught here.
            interstitialAd.show((Activity) context);
            // Set right away instead of waiting for onAdShowedFullScreenContent, so the flag is
            // true from the moment show is called.
            interstitialShowing = true;
        } else {
            // With no ad shown, the listener, if any, runs immediately. A reload is requested only if the
            // last load failed, so a load already in flight is not duplicated.
            if (listener != null) {
                listener.onAdFinished();
            }
            if (interstitialAd == null && interstitialLoadFailed) {
                loadInterstitial(context);
            }
        }
        // Runs for every call that got past the adsEnabled check, whether or not an ad was shown.
        showCounter++;
    }




    /**
     * One counter shared by all callers of showInterstitial. The frequency therefore counts calls
     * across the whole app, not per screen.
     */
    public static int showCounter = 0;

    public static int showFrequency = 2; // An interstitial is shown on every n-th call

    /**
     * Registers each asset view by id, then fills it in or hides it. A null asset is made
     * INVISIBLE, which keeps its space, except the icon, which becomes GONE. Price and store are
     * then set to GONE when null or empty, which overrides the INVISIBLE set earlier. An
     * exception, such as a missing id or a view of the wrong type, is printed. It leaves the view
     * partly filled in.
     */
    public static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        try {
            adView.setMediaView(adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // Example: with a price of "", the block above makes the price view VISIBLE with empty
            // text, and this check then sets it to GONE.
            if (nativeAd.getPrice() == null || nativeAd.getPrice() != null && nativeAd.getPrice().isEmpty()) {
                adView.getPriceView().setVisibility(View.GONE);
            }

            if (nativeAd.getStore() == null || nativeAd.getStore() != null && nativeAd.getStore().isEmpty()) {
                adView.getStoreView().setVisibility(View.GONE);
            }

            // Called after every asset view is registered, so the SDK has the full set of views to
            // track for this ad.
            adView.setNativeAd(nativeAd);

            VideoController vc = nativeAd.getMediaContent().getVideoController();

            if (vc.hasVideoContent()) {
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback run when an interstitial is dismissed, or at once when showInterstitial decides not
     * to show one.
     */
    public interface AdFinishedListener {
        void onAdFinished();
    }
}
