// Stand-in for Google Play Billing (not served here): what Play tells of a product. The stand-in
// makes plain details from the product's type: a subscription has a one-month, a three-month and a
// one-year base plan, an in-app product one price to pay once.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ProductDetails {
    /**
     * Plans, prices and currency are fixed here, not read from Play: the one-year plan's
     * 14_990_000 micros always format as "$14.99" in USD, whatever the user's locale.
     */
    private static final String[] BASE_PLANS = {"one-year", "one-month", "three-month"};
    private static final long[] BASE_PLAN_MICROS = {14_990_000L, 1_990_000L, 4_990_000L};
    private static final long ONE_TIME_MICROS = 29_990_000L;

    private final String productId;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        if ("subs".equals(productType)) {
            subscriptionOfferDetails = new ArrayList<>();
            for (int i = 0; i < BASE_PLANS.length; i++) {
                subscriptionOfferDetails.add(new SubscriptionOfferDetails(BASE_PLANS[i], productId + ":" + BASE_PLANS[i], BASE_PLAN_MICROS[i]));
            }
            oneTimePurchaseOfferDetails = null;
        } else {
            subscriptionOfferDetails = null;
            oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(ONE_TIME_MICROS);
        }
    }

    static String formatUsd(long micros) {
        return String.format(Locale.US, "$%.2f", micros / 1_000_000.0);
    }

    public String getProductId() {
        return productId;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public static class SubscriptionOfferDetails {
        private final String basePlanId;
        private final String offerToken;
        private final PricingPhases pricingPhases;

        /**
         * Each base plan has a single pricing phase, and its offer token is productId:basePlanId,
         * readable unlike Play's opaque tokens.
         */
        SubscriptionOfferDetails(String basePlanId, String offerToken, long priceMicros) {
            this.basePlanId = basePlanId;
            this.offerToken = offerToken;
            pricingPhases = new PricingPhases(Collections.singletonList(new PricingPhase(priceMicros)));
        }

        public String getBasePlanId() {
            return basePlanId;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static class PricingPhase {
        private final long priceAmountMicros;

        PricingPhase(long priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getFormattedPrice() {
            return formatUsd(priceAmountMicros);
        }
    }

    public static class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;

        OneTimePurchaseOfferDetails(long priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
        }

        public String getFormattedPrice() {
            return formatUsd(priceAmountMicros);
        }

        public String getPriceCurrencyCode() {
            return "USD";
        }
    }
}
