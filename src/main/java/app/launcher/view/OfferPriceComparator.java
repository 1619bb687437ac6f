/*
 * A comparator that orders subscription offers by the price of their first pricing phase.
 */
package app.launcher.view;

import java.util.Comparator;

import com.android.billingclient.api.ProductDetails;

/**
 * Orders records ascending by the first pricing phase's price in micros; an empty phases list
 * throws.
 */
public final class OfferPriceComparator implements Comparator<ProductDetails.SubscriptionOfferDetails> {

    /**
     * The comparator has no state, so one shared instance serves every sort.
     */
    public static final OfferPriceComparator INSTANCE = new OfferPriceComparator();

    @Override
    public final int compare(ProductDetails.SubscriptionOfferDetails offer1, ProductDetails.SubscriptionOfferDetails offer2) {
        // Long.compare avoids the overflow that subtracting micros could cause. Example: 990000
        // against 1990000 gives a negative result, so the cheaper offer sorts first.
        return Long.compare(offer1.getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros(),
                offer2.getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros());
    }
}
