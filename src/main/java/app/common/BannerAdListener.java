/*
 * Listener that moves a banner into its container once the banner has loaded. On load it clears
 * the container, makes it visible and adds the AdView at full width and wrapped height. Nothing
 * happens on a failed load, so the container keeps its previous visibility and children.
 */
package app.common;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public class BannerAdListener extends AdListener {

    public final AdView adView;
    public final View container;

    public BannerAdListener(View container, AdView adView) {
        super();
        this.container = container;
        this.adView = adView;
    }


    @Override
    public void onAdLoaded() {
        // The container must be a ViewGroup, because of the casts. A null container means the
        // loaded banner is never attached.
        if (container != null) {
            ((ViewGroup) container).removeAllViews();
            container.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((ViewGroup) this.container).addView(adView, params);
        }
    }

}
