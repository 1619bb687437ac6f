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

/**
 * Full-screen upgrade page. It holds a list of price rows, a close button that finishes the
 * hosting activity, and an upgrade button that starts the billing flow for the selected row.
 */
public final class PremiumView extends RelativeLayout {

    public PremiumClickListener clickListener;
    public final InappContentView inappContent;
    public final View upgradeButton;

    public interface PremiumClickListener {
    }

    /**
     * Rounded outline drawn around a price row. It is grey when not selected and uses the accent
     * colour when selected.
     */
    public static final class SelectionRingView extends View {
        public boolean selected;
        /**
         * Flag 1 is Paint.ANTI_ALIAS_FLAG, so the outline edges are smoothed.
         */
        public final Paint paint = new Paint(1);

        public SelectionRingView(Context context) {
            super(context);
            paint.setStrokeWidth(6.0f);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!selected) {
                // Clears any shader so the flat grey colour is what gets drawn.
                paint.setShader(null);
                paint.setColor(Color.parseColor("#aaaaaa"));
            } else {
                paint.setColor(getResources().getColor(R.color.colorAccent));
            }
            // Corner radius in pixels is 4% of the screen width, e.g. 43.2 on a 1080-pixel-wide
            // screen.
            float dpScale = (getResources().getDisplayMetrics().widthPixels * 4.0f) / 100;
            // Inset by 3 px on every side, half the 6 px stroke width, so the stroke is not
            // clipped at the view's edges.
            canvas.drawRoundRect(3.0f, 3.0f, getWidth() - 3, getHeight() - 3, dpScale, dpScale, paint);
        }
    }

    /**
     * One tappable price row: a selection ring fills the whole row behind an icon and a
     * single-line label.
     */
    public static final class PriceOptionView extends RelativeLayout {
        public int textColor;
        public final ImageView icon;
        public final TextView label;
        public final SelectionRingView ring;

        public PriceOptionView(Context context) {
            super(context);
            SelectionRingView selectionRingView = new SelectionRingView(context);
            ring = selectionRingView;
            // Added first and sized match-parent so it sits behind the icon and label.
            addView(selectionRingView, -1, -1);
            int i = getResources().getDisplayMetrics().widthPixels;
            // Side padding is 10% of the screen width, e.g. 108 px on a 1080-pixel-wide screen.
            int i2 = i / 10;
            setPadding(i2, 0, i2, 0);
            ImageView imageView = new ImageView(context);
            icon = imageView;
            // The label's layout rule refers to this id, so it must be set before that rule is
            // built.
            imageView.setId(767);
            imageView.setImageResource(R.drawable.ic_text_go_premium);
            // Icon square is 4% of the screen width: 4320 / 100 = 43 px on a 1080-pixel-wide
            // screen.
            int i3 = (i * 4) / 100;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(i3, i3);
            int i4 = i / 25;
            layoutParams.setMargins(i4, 0, i4, 0);
            // Rule 15 is CENTER_VERTICAL.
            layoutParams.addRule(15);
            addView(imageView, layoutParams);
            TextView textView = new TextView(context);
            label = textView;
            // Unit 0 is pixels; size is 3.6% of the screen width, e.g. 38.88 px on 1080.
            textView.setTextSize(0, (i * 3.6f) / 100);
            textView.setSingleLine();
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams2.addRule(15);
            // Rule 17 is END_OF, placing the label after the icon.
            layoutParams2.addRule(17, imageView.getId());
            addView(textView, layoutParams2);
        }

        /**
         * Selected rows use the colour last given to setTextColor; unselected rows turn grey and
         * get another icon. Only this row changes, so deselecting the previous row is the caller's
         * job.
         */
        public final void setSelectedView(boolean z) {
            ring.selected = z;
            ring.invalidate();
            ImageView imageView = icon;
            TextView textView = label;
            int i;
            if (z) {
                textView.setTextColor(textColor);
                i = R.drawable.ic_text_go_premium;
            } else {
                textView.setTextColor(Color.parseColor("#aaaaaa"));
                i = R.drawable.bg_im_not_choose;
            }
            imageView.setImageResource(i);
        }

        public final void setText(String str) {
            label.setText(str);
        }

        public void setTextColor(int textColor) {
            label.setTextColor(textColor);
            // Kept so setSelectedView can restore this colour after the row was greyed out.
            this.textColor = textColor;
        }
    }

    /**
     * Vertical, centred list of price rows built from billing products. At most one row is
     * selectedOption at a time.
     */
    public static final class InappContentView extends LinearLayout {
        public PriceOptionView selectedOption;
        public static final int FIRST_INDEX = 0;

        public InappContentView(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            // Orientation 1 is vertical; gravity 17 is centre.
            setOrientation(1);
            setGravity(17);
        }

        /**
         * Adds every subscription offer of every product first, then one lifetime row per product
         * that has a one-time offer. A null or empty list adds nothing. Existing rows are kept, so
         * each call adds to them.
         */
        public void setPrice(List<ProductDetails> list) {
            if (list == null || list.size() == 0) {
                return;
            }
            for (ProductDetails billingModels : list) {
                if (billingModels != null && billingModels.getSubscriptionOfferDetails() != null) {
                    try {
                        // A failed sort is only logged, and the offers are then shown in their
                        // existing order.
                        Collections.sort(billingModels.getSubscriptionOfferDetails(), OfferPriceComparator.INSTANCE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Counts rows per product, so only the first row of each product has no top
                    // gap.
                    int i = 0;
                    for (ProductDetails.SubscriptionOfferDetails next : billingModels.getSubscriptionOfferDetails()) {
                        final PriceOptionView priceOptionView = new PriceOptionView(getContext());
                        // Default label; any basePlanId other than the three matched ids keeps it.
                        String string = getContext().getString(R.string.month);
                        String str = next.getBasePlanId();
                        // A null basePlanId throws here. PremiumView.setPrice catches it, and rows
                        // added before it stay.
                        Objects.requireNonNull(str);
                        char c = 65535;
                        switch (str.hashCode()) {
                            case -375738991:
                                if (str.equals("three-month")) {
                                    c = 0;
                                    break;
                                }
                                break;
                            case 507576409:
                                if (str.equals("one-month")) {
                                    c = 1;
                                    break;
                                }
                                break;
                            case 1956383556:
                                if (str.equals("one-year")) {
                                    c = 2;
                                    break;
                                }
                                break;
                        }
                        if (c == 0) {
                            string = getContext().getString(R.string.three_months);
                        } else if (c != 1) {
                            if (c == 2) {
                                string = getContext().getString(R.string.year);
                            }
                        } else {
                            string = getContext().getString(R.string.month);
                        }
                        priceOptionView.setTextColor(Color.parseColor("#000000"));
                        // Shows only the first pricing phase's price, followed by "/" and the
                        // period label. An empty phase list throws, and the build ends the same
                        // way as a null basePlanId.
                        priceOptionView.setText(next.getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/" + string);
                        // The tag carries both product and offer, and the upgrade button uses the
                        // offer's token for the subscription flow.
                        priceOptionView.setTag(new ProductTag(billingModels, next));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, getResources().getDimensionPixelOffset(R.dimen._60sdp));
                        if (i > 0) {
                            layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen._20sdp);
                        }
                        addView(priceOptionView, layoutParams);
                        // Only the first row ever added becomes selected; later rows start
                        // unselected.
                        if (this.selectedOption == null) {
                            this.selectedOption = priceOptionView;
                            priceOptionView.setSelectedView(true);
                        } else {
                            priceOptionView.setSelectedView(false);
                        }
                        priceOptionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Deselects the old row before selecting the new one so exactly
                                // one ring is highlighted. Tapping the already selected row leaves
                                // it selected.
                                PriceOptionView priceOptionView2 = InappContentView.this.selectedOption;
                                if (priceOptionView2 != null) {
                                    priceOptionView2.setSelectedView(false);
                                }
                                priceOptionView.setSelectedView(true);
                                InappContentView.this.selectedOption = priceOptionView;
                            }
                        });
                        i++;
                    }
                }
            }
            // Lifetime rows come after all subscription rows and always get a top gap, even when
            // one is the first row.
            for (ProductDetails billingModels2 : list) {
                if (billingModels2.getOneTimePurchaseOfferDetails() != null) {
                    ProductDetails.OneTimePurchaseOfferDetails oneTimeOffer = billingModels2.getOneTimePurchaseOfferDetails();
                    final PriceOptionView priceOptionView2 = new PriceOptionView(getContext());
                    priceOptionView2.setTextColor(Color.parseColor("#000000"));
                    priceOptionView2.setText(oneTimeOffer.getFormattedPrice() + " " + oneTimeOffer.getPriceCurrencyCode() + " - " + getResources().getString(R.string.lifetime_access));
                    // Tag without an offer; the upgrade button takes the one-time purchase path
                    // when offer is null.
                    priceOptionView2.setTag(new ProductTag(billingModels2));
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, getResources().getDimensionPixelOffset(R.dimen._60sdp));
                    layoutParams2.topMargin = getResources().getDimensionPixelOffset(R.dimen._20sdp);
                    addView(priceOptionView2, layoutParams2);
                    if (this.selectedOption == null) {
                        this.selectedOption = priceOptionView2;
                        priceOptionView2.setSelectedView(true);
                    } else {
                        priceOptionView2.setSelectedView(false);
                    }
                    priceOptionView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PriceOptionView priceOptionView3 = InappContentView.this.selectedOption;
                            if (priceOptionView3 != null) {
                                priceOptionView3.setSelectedView(false);
                            }
                            priceOptionView2.setSelectedView(true);
                            InappContentView.this.selectedOption = priceOptionView2;
                        }
                    });
                }
            }
        }
    }

    /**
     * Attached to each price row. offer is set for subscription offers and null for one-time
     * products.
     */
    public static class ProductTag {
        public ProductDetails product;
        public ProductDetails.SubscriptionOfferDetails offer;

        public ProductTag(ProductDetails billingModels) {
            product = billingModels;
        }

        public ProductTag(ProductDetails billingModels, ProductDetails.SubscriptionOfferDetails purchaseRecord) {
            product = billingModels;
            offer = purchaseRecord;
        }
    }

    public static class MyText extends AppCompatTextView {
        public MyText(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
        }

        /**
         * i is a font weight such as 400 or 600, applied only on API 28 and later; older versions
         * get plain sans-serif. f is the text size as a percentage of screen width in pixels, e.g.
         * 5.0 gives 54 px on 1080.
         */
        public final void applyFontStyle(int i, float f) {
            Typeface typeface;
            int i2 = getResources().getDisplayMetrics().widthPixels;
            if (Build.VERSION.SDK_INT >= 28) {
                typeface = Typeface.create(Typeface.SANS_SERIF, i, false);
            } else {
                typeface = Typeface.create(Typeface.SANS_SERIF, 0);
            }
            setTypeface(typeface);
            setTextSize(0, (i2 * f) / 100);
        }
    }

    /**
     * Sizes margins and paddings from the screen width. The context must be an Activity, because
     * the close button casts it to one.
     */
    public PremiumView(final Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.premium_function_text_layout, this);
        // Base spacing unit is 5% of the screen width: 54 px on 1080. From it, i/2 = 27, i/3 = 18,
        // i/4 = 13, close width i*3 = 162 and upgrade padding i*7/8 = 47.
        int i = getResources().getDisplayMetrics().widthPixels / 20;
        MyText myText = (MyText) findViewById(R.id.text1);
        myText.applyFontStyle(600, 5.0f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) myText.getLayoutParams();
        int i2 = i / 2;
        layoutParams.setMargins(i, 0, i / 3, 0);
        MyText myText2 = (MyText) findViewById(R.id.text2);
        myText2.applyFontStyle(600, 5.0f);
        // -1 is opaque white.
        myText2.setTextColor(-1);
        myText2.setBackgroundResource(R.drawable.bg_button_rounded);
        myText2.setPadding(i2, 5, i2, 5);
        View findViewById = findViewById(R.id.close);
        int i3 = i / 4;
        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).finish();
            }
        });
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) findViewById(R.id.detail).getLayoutParams();
        layoutParams2.leftMargin = i;
        layoutParams2.rightMargin = i;
        ((RelativeLayout.LayoutParams) findViewById.getLayoutParams()).width = i * 3;
        MyText myText3 = (MyText) findViewById(R.id.text3);
        myText3.setTextColor(Color.parseColor("#aaaaaa"));
        // Gravity 1 is CENTER_HORIZONTAL.
        myText3.setGravity(1);
        myText3.applyFontStyle(400, 2.7f);
        ((RelativeLayout.LayoutParams) myText3.getLayoutParams()).setMargins(i, 0, i, i3);
        View findViewById2 = findViewById(R.id.btn_upgrade);
        upgradeButton = findViewById2;
        int i4 = (i * 7) / 8;
        findViewById2.setPadding(0, i4, 0, i4);
        ((RelativeLayout.LayoutParams) findViewById2.getLayoutParams()).setMargins(i, 0, i, 0);
        this.inappContent = (InappContentView) findViewById(R.id.inapp_content);
        // MEASURED_STATE_MASK is 0xFF000000, here used as opaque black.
        myText.setTextColor(ViewCompat.MEASURED_STATE_MASK);
        setBackgroundColor(-1);
        // Does nothing until a listener is set, a row is selected and that row carries a
        // ProductTag. The listener must be a PremiumCallbackImpl whose activity is an
        // ActivityGoPremium, or the casts throw.
        findViewById2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PriceOptionView priceOptionView = PremiumView.this.inappContent.selectedOption;
                if (priceOptionView != null && PremiumView.this.clickListener != null && priceOptionView.getTag() != null && (PremiumView.this.inappContent.selectedOption.getTag() instanceof ProductTag)) {
                    PremiumView premiumView = PremiumView.this;
                    PremiumClickListener premiumClickListener = premiumView.clickListener;
                    ProductTag productTag = (ProductTag) premiumView.inappContent.selectedOption.getTag();
                    PremiumCallbackImpl premiumCallbackImpl = (PremiumCallbackImpl) premiumClickListener;
                    ActivityGoPremium activityGoPremium = (ActivityGoPremium) premiumCallbackImpl.activity;
                    int i5 = ActivityGoPremium.initialFlag;
                    Objects.requireNonNull(activityGoPremium);
                    ProductDetails.SubscriptionOfferDetails purchaseRecord = productTag.offer;
                    if (purchaseRecord != null) {
                        BillingDataSource billingDataSource = activityGoPremium.billingDataSource;
                        ProductDetails billingModels = productTag.product;
                        // No flow is launched while the data source has no product details loaded
                        // or the tag has no product.
                        if (billingDataSource.productDetailsMap.size() > 0 && billingModels != null) {
                            Log.e("BillingDataSource:BillingDataSource", new StringBuilder("launchSubPurchaseFlow productDetails:").append(billingModels.getProductId()).append(" ").append(purchaseRecord.getBasePlanId()).append(" ").append(purchaseRecord.getOfferToken()).toString());
                            // A subscription needs the chosen offer's token; build() throws without it.
                            BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(billingModels).setOfferToken(purchaseRecord.getOfferToken()).build();
                            BillingFlowParams b = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(Collections.singletonList(productDetailsParams)).build();
                            billingDataSource.billingClient.launchBillingFlow(activityGoPremium, b);
                        }
                    } else {
                        // One-time product path: the builder gets the product but no offer token.
                        BillingDataSource billingDataSource2 = activityGoPremium.billingDataSource;
                        ProductDetails billingModels2 = productTag.product;
                        if (billingDataSource2.productDetailsMap.size() > 0 && billingModels2 != null) {
                            BillingFlowParams.ProductDetailsParams productDetailsParams2 = BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(billingModels2).build();
                            BillingFlowParams b2 = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(Collections.singletonList(productDetailsParams2)).build();
                            billingDataSource2.billingClient.launchBillingFlow(activityGoPremium, b2);
                        }
                    }
                }
            }
        });
    }

    /**
     * The upgrade button casts this listener to PremiumCallbackImpl and calls none of its
     * interface methods.
     */
    public void setPremiumOnClick(PremiumClickListener callBack) {
        clickListener = callBack;
    }

    /**
     * Any exception while building rows is logged and swallowed, and rows added before it stay on
     * screen.
     */
    public void setPrice(List<ProductDetails> productDetails) {
        try {
            inappContent.setPrice(productDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
