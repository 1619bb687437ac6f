package app.launcher.view;

import java.util.Comparator;

import app.billing.BillingModels;

/**
 * Orders records ascending by the first pricing phase's price in micros; an empty phases list
 * throws.
 */
public final class InappTimeComparator implements Comparator<BillingModels.PurchaseRecord> {

    public static final InappTimeComparator INSTANCE = new InappTimeComparator();

    @Override
    public final int compare(BillingModels.PurchaseRecord purchaseRecord, BillingModels.PurchaseRecord purchaseRecord1) {
        return Long.compare(((BillingModels.PricePhase) purchaseRecord.pricing.phases.get(0)).priceMicros,
                ((BillingModels.PricePhase) purchaseRecord1.pricing.phases.get(0)).priceMicros);
    }
}
