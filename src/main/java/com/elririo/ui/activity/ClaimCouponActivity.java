/*
 * Shows one store offer with a quantity picker and, on confirm, sends a purchase request to claim
 * it. onCreate reads the offer and an optional message id from the intent, setupViews fills the
 * screen and caps the spinner with maxQuantity, and the click listener calls submitClaim. The
 * request reports to onSuccess or onFailure, which turn the outcome into a code for uiHandler, and
 * onStop cancels a request still running.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.elririo.model.store.Offer;
import com.elririo.services.BaseHttpService;
import com.elririo.services.PurchaseRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemOrderRequest;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.AlertServerException;
import com.elririo.utils.SpinnerUtils;
import com.elririo.utils.StoreMessageHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;

import org.json.JSONObject;

public class ClaimCouponActivity extends BaseAlertActivity implements ServiceCallback {
    private Offer offer;
    private TitleBar titleBar;
    private TextView storeNameView;
    private TextView descriptionView;
    private Spinner quantitySpinner;
    private Button claimButton;
    /**
     * Sent when the spinner has no selected value; submitClaim overwrites it otherwise.
     */
    private long quantity = 1L;
    private String messageId;
    /**
     * Receives the outcome codes: 0 on success, 1 to 4 on failure.
     */
    private Handler uiHandler = new ClaimHandler(this);
    ProgressDialog progressDialog;
    PurchaseRequest claimService;

    /**
     * Unlimited offers are capped by the per-user limit, at least 1. Otherwise the stock quantity
     * is lowered to a smaller positive user limit, then to a positive remaining count. Example:
     * quantity 50, user limit 5 and remaining 3 give 3; unlimited with user limit 0 gives 1.
     */
    private long maxQuantity(Offer offer) {
        long max;

        if (offer.isUnlimited()) {
            max = Math.max(1L, offer.getUserLimit());
        } else {
            max = offer.getQuantity();
            if ((offer.getUserLimit() > 0L) && (offer.getUserLimit() < max)) {
                max = offer.getUserLimit();
            }

            if (offer.getRemainingQuantity() > 0L) {
                max = Math.min(max, offer.getRemainingQuantity());
            }
        }

        return max;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // Both extras are read before setupViews, which reads the offer.
        this.offer = ((Offer) getIntent().getExtras().get("offer"));
        this.messageId = ((String) getIntent().getExtras().get("messageID"));
        setContentView(Layout2.claim_coupon_large);
        setupViews();
    }

    private void setupViews() {
        super.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                Layout2.unify_title_bar);

        View titleBarView = super.findViewById(ViewIds.unify_title_bar);
        this.titleBar = new TitleBar(titleBarView);
        this.titleBar.setBackListener(new ClaimFinishListener(this));
        this.titleBar.setTitle(getResources().getString(StringResources.confirm));
        ((LoaderImageView) findViewById(ViewIds.coupon_image)).loadImage(
                this.offer.getImageUrl(), 0);
        ((TextView) findViewById(ViewIds.coupon_title)).setText(this.offer
                .getTitle());
        String text;
        // With no type label but a discount, the label is the formatted offer value plus the
        // localized off word; otherwise it is the type label, or the subtitle when there is none.
        if ((!TextHelper.isNotEmpty(this.offer.getTypeLabel()))
                && (!TextHelper.isEmpty(this.offer.getDiscount()))) {
            text = StoreMessageHelper.formatOfferValue(this.offer) + " "
                    + TextHelper.getAppString(StringResources.off);
        } else
            text = TextHelper.isNotEmpty(this.offer.getTypeLabel()) ? this.offer.getTypeLabel()
                    : this.offer.getSubtitle();

        // An empty result leaves the coupon_type view as the layout set it.
        if (TextHelper.isNotEmpty(text)) {
            ((TextView) findViewById(ViewIds.coupon_type)).setText(text);
        }

        this.storeNameView = ((TextView) findViewById(ViewIds.store_name));
        String storeName = StoreMessageHelper.getPageName(this.offer.getStoreId());
        if (TextHelper.isNotEmpty(storeName)) {
            this.storeNameView.setText(storeName);
        }

        this.descriptionView = ((TextView) findViewById(ViewIds.description));
        this.descriptionView.setText(this.offer.getTitle());

        this.quantitySpinner = ((Spinner) findViewById(ViewIds.quantity_value));
        // A cap of zero or less, which a limited offer with zero quantity yields, falls back to 10
        // options.
        long maxVal = maxQuantity(this.offer) > 0L ? maxQuantity(this.offer)
                : 10L;
        SpinnerUtils.populateNumberSpinnerWithLayout(this,
                this.quantitySpinner, (int) maxVal, 1,
                Layout2.product_details_spinner_item, false);

        this.claimButton = ((Button) findViewById(ViewIds.cont));
        this.claimButton.setOnClickListener(new ClaimClickListener(this));
    }

    final void submitClaim() {
        this.claimService = ServiceFactory.getInstance().createPurchaseRequest();
        ((StoreItemOrderRequest) this.claimService).setOffer(this.offer);

        // The spinner value is parsed as an int; without a selection the previous quantity, 1 at
        // first, is sent.
        if (SpinnerUtils.getSelectedValue(this.quantitySpinner) != null) {
            this.quantity = Integer.parseInt(SpinnerUtils
                    .getSelectedValue(this.quantitySpinner));
        }
        ((StoreItemOrderRequest) this.claimService)
                .setQuantity(this.quantity);

        // The message id is attached only when one came with the intent.
        if (TextHelper.isNotEmpty(this.messageId)) {
            ((StoreItemOrderRequest) this.claimService)
                    .setMessageId(this.messageId);
        }

        ((BaseHttpService) this.claimService).setCallback(this);
        this.claimService.start();
        // The dialog is cancelable, and its cancel listener is given this activity.
        this.progressDialog = ProgressDialog.show(this, "",
                getString(StringResources.claiming_coupon), true, true);
        this.progressDialog
                .setOnCancelListener(new ClaimCancelListener(this));
    }

    @Override
    public void onFailure(ServiceRequest service, Exception ex) {
        if ((service instanceof PurchaseRequest)) {
            this.claimService = null;

            // Code 1 covers any exception that is not an AlertServerException and any unlisted
            // server code; alert errors map 660 to 2, 661 to 3, and 610 or 662 to 665 to 4.
            int msg = 1;
            if ((ex instanceof AlertServerException)) {
                JSONObject error = ((AlertServerException) ex).getJson();

                int code = error.optInt("code");
                switch (code) {
                    case 660:
                        msg = 2;
                        break;
                    case 610:
                    case 662:
                    case 663:
                    case 664:
                    case 665:
                        msg = 4;
                        break;
                    case 661:
                        msg = 3;
                }
            }

            this.uiHandler.sendEmptyMessage(msg);
        }
    }

    @Override
    public void onStop() {
        // Stopping cancels an unfinished claim; both callbacks clear claimService, so a finished
        // claim is not cancelled here.
        if (this.claimService != null) {
            this.claimService.cancel();
            this.claimService = null;
        }
        super.onStop();
    }

    @Override
    public void onSuccess(ServiceRequest service, Object result) {
        if ((service instanceof PurchaseRequest)) {
            this.claimService = null;

            this.uiHandler.sendEmptyMessage(0);
        }
    }
}
