package app.launcher.view;

import java.util.Comparator;

import com.android.billingclient.api.ProductDetails;

/**
 * Orders records ascending by the first pricing phase's price in micros; an empty phases list
 * throws.
 */
public final class InappTimeComparator implements Comparator<ProductDetails.SubscriptionOfferDetails> {

    public static final InappTimeComparator INSTANCE = new InappTimeComparator();

    @Override
    public final int compare(ProductDetails.SubscriptionOfferDetails purchaseRecord, ProductDetails.SubscriptionOfferDetails purchaseRecord1) {
        return Long.compare(purchaseRecord.getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros(),
                purchaseRecord1.getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros());
    }
}
