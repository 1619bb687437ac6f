/*
 * Builds a premium purchase screen. The constructor inflates a layout, sizes its title, badge,
 * terms, close and upgrade views from the screen width, and makes close finish the host Activity.
 * setPrice fills InappContentView with one PriceOptionView row per subscription offer and per
 * one-time purchase; each row carries a ProductTag and is outlined by a SelectionRingView. Tapping
 * a row moves the single selection held in selectedOption. The upgrade button reads the selected
 * row's tag and, through the listener set by setPremiumOnClick, starts a Play Billing flow on the
 * ActivityGoPremium's billing client, so prices and the listener must both be set before upgrade
 * does anything.
 */
package com.welrovan.ioslauncher.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.welrovan.ioslauncher.activity.ActivityGoPremium;
import com.welrovan.ioslauncher.billing.BillingDataSource;
import com.smarttool.ioslauncher.R;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import premium.PremiumCallbackImpl;

import app.launcher.view.OfferPriceComparator;

public final class PremiumView extends RelativeLayout {

    /**
     * Set by setPremiumOnClick. While it is null the upgrade button does nothing. When it is set,
     * the upgrade handler casts it to PremiumCallbackImpl and that object's activity to
     * ActivityGoPremium, so it must be of those types.
     */
    public PremiumClickListener clickListener;
    /**
     * Found by id in the inflated layout, so premium_function_text_layout must hold an
     * InappContentView with the id inapp_content.
     */
    public final InappContentView inappContent;
    public final View upgradeButton;

    /**
     * Declares no methods; the upgrade handler only uses an instance through a cast to
     * PremiumCallbackImpl.
     */
    public interface PremiumClickListener {
    }

    /**
     * Rounded border drawn over a whole price row: accent colour when selected, grey #aaaaaa
     * otherwise.
     */
    public static final class SelectionRingView extends View {
        public boolean selected;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public SelectionRingView(Context context) {
            super(context);
            paint.setStrokeWidth(6.0f);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!selected) {
                paint.setShader(null);
                paint.setColor(Color.parseColor("#aaaaaa"));
            } else {
                paint.setColor(getResources().getColor(R.color.colorAccent));
            }
            // The corner radius is 4% of the screen width, for example 43.2 px on a 1080 px wide
            // screen.
            float cornerRadius = (getResources().getDisplayMetrics().widthPixels * 4.0f) / 100;
            // The rectangle is inset by 3 px on each side, which is half the 6 px stroke width, so
            // the stroke stays inside the view's bounds.
            canvas.drawRoundRect(3.0f, 3.0f, getWidth() - 3, getHeight() - 3, cornerRadius, cornerRadius, paint);
        }
    }

    /**
     * One selectable price row: a ring that fills the row, an icon centred vertically, and a
     * single-line label to the right of the icon.
     */
    public static final class PriceOptionView extends RelativeLayout {
        /**
         * The colour the label takes back when the row is selected. setTextColor stores it, and
         * deselecting turns the label grey without changing this field.
         */
        public int textColor;
        public final ImageView icon;
        public final TextView label;
        public final SelectionRingView ring;

        public PriceOptionView(Context context) {
            super(context);
            ring = new SelectionRingView(context);
            addView(ring, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // The side padding is a tenth of the screen width, which is 108 px on 1080.
            int sidePadding = screenWidth / 10;
            setPadding(sidePadding, 0, sidePadding, 0);
            icon = new ImageView(context);
            // A fixed id so the label can be placed END_OF the icon inside this RelativeLayout.
            icon.setId(767);
            icon.setImageResource(R.drawable.ic_text_go_premium);
            // On 1080 the icon is 43 px square (integer 4% of 1080) with 43 px side margins (1080
            // / 25, truncated).
            int iconSize = (screenWidth * 4) / 100;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
            int iconMargin = screenWidth / 25;
            layoutParams.setMargins(iconMargin, 0, iconMargin, 0);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(icon, layoutParams);
            label = new TextView(context);
            // Size is 3.6% of the screen width, e.g. 38.88 px on 1080.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth * 3.6f) / 100);
            label.setSingleLine();
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
            labelParams.addRule(RelativeLayout.END_OF, icon.getId());
            addView(label, labelParams);
        }

        /**
         * Updates the ring, the label colour and the icon together. Call setTextColor first:
         * selecting a row restores textColor, and an unset int colour is 0, which is fully
         * transparent.
         */
        public final void setSelectedView(boolean selected) {
            ring.selected = selected;
            ring.invalidate();
            int iconRes;
            if (selected) {
                label.setTextColor(textColor);
                iconRes = R.drawable.ic_text_go_premium;
            } else {
                label.setTextColor(Color.parseColor("#aaaaaa"));
                iconRes = R.drawable.bg_im_not_choose;
            }
            icon.setImageResource(iconRes);
        }

        public final void setText(String text) {
            label.setText(text);
        }

        public void setTextColor(int textColor) {
            label.setTextColor(textColor);
            this.textColor = textColor;
        }
    }

    /**
     * Vertical, centred list of price rows built from billing products. At most one row is
     * selected at a time.
     */
    public static final class InappContentView extends LinearLayout {
        /**
         * The currently selected row, or null before any row exists. setPrice never clears it, so
         * rows added by a later call all start unselected.
         */
        public PriceOptionView selectedOption;
        public static final int FIRST_INDEX = 0;

        public InappContentView(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
        }

        /**
         * Adds rows in two passes. The first adds every subscription offer of every product, in
         * product order. The second adds one row for each product that has a one-time purchase
         * offer. Null or empty input adds nothing, and rows are appended after any rows already
         * present.
         */
        public void setPrice(List<ProductDetails> list) {
            if (list == null || list.size() == 0) {
                return;
            }
            for (ProductDetails product : list) {
                if (product != null && product.getSubscriptionOfferDetails() != null) {
                    try {
                        // The offers are sorted in place with OfferPriceComparator before any rows
                        // are built. If sorting throws, the error is only printed and rows are
                        // still built from the list as it stands.
                        Collections.sort(product.getSubscriptionOfferDetails(), OfferPriceComparator.INSTANCE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Counts offers within this product only. Each product's first subscription
                    // row therefore gets no top margin, and the rows after it are spaced by
                    // _20sdp.
                    int row = 0;
                    for (ProductDetails.SubscriptionOfferDetails offer : product.getSubscriptionOfferDetails()) {
                        final PriceOptionView priceOptionView = new PriceOptionView(getContext());
                        String periodLabel = getContext().getString(R.string.month);
                        String basePlanId = offer.getBasePlanId();
                        Objects.requireNonNull(basePlanId);
                        // Plan ids other than the three below keep the default month label. A null
                        // id throws at requireNonNull; PremiumView.setPrice catches that, and any
                        // rows already added stay in place.
                        switch (basePlanId) {
                            case "three-month":
                                periodLabel = getContext().getString(R.string.three_months);
                                break;
                            case "one-month":
                                periodLabel = getContext().getString(R.string.month);
                                break;
                            case "one-year":
                                periodLabel = getContext().getString(R.string.year);
                                break;
                        }
                        priceOptionView.setTextColor(Color.parseColor("#000000"));
                        // Only the first pricing phase's formatted price is shown. For example, a
                        // price "4,99 €" on the one-year plan gives "4,99 €/" followed by the year
                        // string.
                        priceOptionView.setText(offer.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/" + periodLabel);
                        // The tag carries the offer, which is what makes the upgrade handler
                        // launch a subscription flow with this offer's token.
                        priceOptionView.setTag(new ProductTag(product, offer));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen._60sdp));
                        if (row > 0) {
                            layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen._20sdp);
                        }
                        addView(priceOptionView, layoutParams);
                        // Only the first row built while nothing is selected becomes selected;
                        // every other row starts grey. With a monthly and a yearly offer,
                        // whichever sorts first is preselected.
                        if (this.selectedOption == null) {
                            this.selectedOption = priceOptionView;
                            priceOptionView.setSelectedView(true);
                        } else {
                            priceOptionView.setSelectedView(false);
                        }
                        priceOptionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Deselect the previous row before selecting this one, so that at
                                // most one row shows as selected at any time.
                                PriceOptionView previous = InappContentView.this.selectedOption;
                                if (previous != null) {
                                    previous.setSelectedView(false);
                                }
                                priceOptionView.setSelectedView(true);
                                InappContentView.this.selectedOption = priceOptionView;
                            }
                        });
                        row++;
                    }
                }
            }
            for (ProductDetails product : list) {
                if (product.getOneTimePurchaseOfferDetails() != null) {
                    ProductDetails.OneTimePurchaseOfferDetails oneTimeOffer = product.getOneTimePurchaseOfferDetails();
                    final PriceOptionView priceOptionView = new PriceOptionView(getContext());
                    priceOptionView.setTextColor(Color.parseColor("#000000"));
                    // The label reads the formatted price, a space, the currency code, " - ", then
                    // the lifetime_access string.
                    priceOptionView.setText(oneTimeOffer.getFormattedPrice() + " " + oneTimeOffer.getPriceCurrencyCode() + " - " + getResources().getString(R.string.lifetime_access));
                    // This tag has no offer, so the upgrade handler takes the one-time purchase
                    // branch.
                    priceOptionView.setTag(new ProductTag(product));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen._60sdp));
                    // One-time rows always get the top margin, even when such a row is the first
                    // in the list.
                    layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen._20sdp);
                    addView(priceOptionView, layoutParams);
                    if (this.selectedOption == null) {
                        this.selectedOption = priceOptionView;
                        priceOptionView.setSelectedView(true);
                    } else {
                        priceOptionView.setSelectedView(false);
                    }
                    priceOptionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PriceOptionView previous = InappContentView.this.selectedOption;
                            if (previous != null) {
                                previous.setSelectedView(false);
                            }
                            priceOptionView.setSelectedView(true);
                            InappContentView.this.selectedOption = priceOptionView;
                        }
                    });
                }
            }
        }
    }

    /**
     * Stored as a price row's tag. offer is null for a one-time purchase and non-null for a
     * subscription, and the upgrade handler uses that to choose how to build the billing flow.
     */
    public static class ProductTag {
        public ProductDetails product;
        public ProductDetails.SubscriptionOfferDetails offer;

        public ProductTag(ProductDetails productDetails) {
            product = productDetails;
        }

        public ProductTag(ProductDetails productDetails, ProductDetails.SubscriptionOfferDetails offerDetails) {
            product = productDetails;
            offer = offerDetails;
        }
    }

    /**
     * Text view whose font weight and size are set from code through applyFontStyle instead of
     * from XML.
     */
    public static class MyText extends AppCompatTextView {
        public MyText(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
        }

        /**
         * weight is a font weight such as 400 or 600, applied only on API 28 and later; older
         * versions get plain sans-serif. sizePercent is the text size as a percentage of screen
         * width in pixels, e.g. 5.0 gives 54 px on 1080.
         */
        public final void applyFontStyle(int weight, float sizePercent) {
            Typeface typeface;
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                typeface = Typeface.create(Typeface.SANS_SERIF, weight, false);
            } else {
                typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
            }
            setTypeface(typeface);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth * sizePercent) / 100);
        }
    }

    /**
     * The context must be an Activity, because the close button casts it and calls finish on it.
     */
    public PremiumView(final Context context) {
        super(context);
        // Inflating must happen first: every findViewById below looks up views in this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.premium_function_text_layout, this);
        // Base spacing unit is 5% of the screen width: 54 px on 1080. From it, unit/2 = 27,
        // unit/3 = 18, unit/4 = 13, close width unit*3 = 162 and upgrade padding unit*7/8 = 47.
        int unit = getResources().getDisplayMetrics().widthPixels / 20;
        MyText title = findViewById(R.id.text1);
        title.applyFontStyle(600, 5.0f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        int halfUnit = unit / 2;
        // The title gets a unit of margin on the left and a third of a unit on the right, which is
        // 54 px and 18 px on 1080.
        layoutParams.setMargins(unit, 0, unit / 3, 0);
        MyText badge = findViewById(R.id.text2);
        badge.applyFontStyle(600, 5.0f);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundResource(R.drawable.bg_button_rounded);
        // The badge gets half a unit of horizontal padding (27 px on 1080) and a fixed 5 px of
        // vertical padding.
        badge.setPadding(halfUnit, 5, halfUnit, 5);
        View closeButton = findViewById(R.id.close);
        int quarterUnit = unit / 4;
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).finish();
            }
        });
        RelativeLayout.LayoutParams detailParams = (RelativeLayout.LayoutParams) findViewById(R.id.detail).getLayoutParams();
        detailParams.leftMargin = unit;
        detailParams.rightMargin = unit;
        ((RelativeLayout.LayoutParams) closeButton.getLayoutParams()).width = unit * 3;
        MyText terms = findViewById(R.id.text3);
        terms.setTextColor(Color.parseColor("#aaaaaa"));
        terms.setGravity(Gravity.CENTER_HORIZONTAL);
        terms.applyFontStyle(400, 2.7f);
        ((RelativeLayout.LayoutParams) terms.getLayoutParams()).setMargins(unit, 0, unit, quarterUnit);
        View upgrade = findViewById(R.id.btn_upgrade);
        upgradeButton = upgrade;
        int upgradePadding = (unit * 7) / 8;
        upgrade.setPadding(0, upgradePadding, 0, upgradePadding);
        ((RelativeLayout.LayoutParams) upgrade.getLayoutParams()).setMargins(unit, 0, unit, 0);
        this.inappContent = findViewById(R.id.inapp_content);
        // MEASURED_STATE_MASK read as a colour is opaque black.
        title.setTextColor(ViewCompat.MEASURED_STATE_MASK);
        setBackgroundColor(Color.WHITE);
        upgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PriceOptionView priceOptionView = PremiumView.this.inappContent.selectedOption;
                // The tap only acts if a row is selected, a listener is set, and the row's tag is
                // a ProductTag. Otherwise it is ignored.
                if (priceOptionView != null && PremiumView.this.clickListener != null && priceOptionView.getTag() != null && (PremiumView.this.inappContent.selectedOption.getTag() instanceof ProductTag)) {
                    PremiumView premiumView = PremiumView.this;
                    PremiumClickListener premiumClickListener = premiumView.clickListener;
                    ProductTag productTag = (ProductTag) premiumView.inappContent.selectedOption.getTag();
                    PremiumCallbackImpl premiumCallbackImpl = (PremiumCallbackImpl) premiumClickListener;
                    ActivityGoPremium activityGoPremium = (ActivityGoPremium) premiumCallbackImpl.activity;
                    Objects.requireNonNull(activityGoPremium);
                    ProductDetails.SubscriptionOfferDetails offer = productTag.offer;
                    if (offer != null) {
                        BillingDataSource billingDataSource = activityGoPremium.billingDataSource;
                        ProductDetails product = productTag.product;
                        // A flow is launched only if the billing source has loaded at least one
                        // product detail and the tag has a product. If not, the tap does nothing.
                        if (billingDataSource.productDetailsMap.size() > 0 && product != null) {
                            Log.e("BillingDataSource:BillingDataSource", "launchSubPurchaseFlow productDetails:" + product.getProductId() + " " + offer.getBasePlanId() + " " + offer.getOfferToken());
                            // A subscription needs the chosen offer's token; build() throws without it.
                            BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(product).setOfferToken(offer.getOfferToken()).build();
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(Collections.singletonList(productDetailsParams)).build();
                            billingDataSource.billingClient.launchBillingFlow(activityGoPremium, flowParams);
                        }
                    } else {
                        // Branch for a one-time purchase: no offer token is set, because the tag
                        // holds no subscription offer.
                        BillingDataSource billingDataSource = activityGoPremium.billingDataSource;
                        ProductDetails product = productTag.product;
                        if (billingDataSource.productDetailsMap.size() > 0 && product != null) {
                            BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(product).build();
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(Collections.singletonList(productDetailsParams)).build();
                            billingDataSource.billingClient.launchBillingFlow(activityGoPremium, flowParams);
                        }
                    }
                }
            }
        });
    }

    /**
     * Until this is called the upgrade button does nothing. The object passed here must be a
     * PremiumCallbackImpl for the upgrade handler's cast to work.
     */
    public void setPremiumOnClick(PremiumClickListener callBack) {
        clickListener = callBack;
    }

    /**
     * Any exception thrown while building rows is printed and swallowed. Rows added before the
     * failure stay in the list.
     */
    public void setPrice(List<ProductDetails> productDetails) {
        try {
            inappContent.setPrice(productDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
