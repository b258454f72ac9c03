/*
 * Confirms sending a wallet item, from an existing order or an offer, to friends chosen earlier,
 * and starts the transfer. onCreate reads the order, offer and friends from the intent, gives each
 * friend a quantity of 1, and for a priced offer shows the payment and totals sections that
 * updateTotals fills. onPayOrSend collects friends with a positive quantity and starts a
 * WalletTransferRequest whose callbacks post runnables to the UI thread; onStop cancels a transfer
 * still running. shareToFacebook builds a feed post addressed to the selected friends.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.model.store.Friend;
import com.elririo.model.store.Offer;
import com.elririo.model.store.Order;
import com.elririo.model.store.WalletItemType;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.WalletTransferRequest;
import com.elririo.ui.AnimationResources;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.FBActionHelper;
import com.elririo.utils.StoreMessageHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConfirmTicketTransferActivity extends BaseAlertActivity implements ServiceCallback {
    private TitleBar titleBar;
    Order order;
    private Offer offer;
    ArrayList<Friend> selectedFriends;
    /**
     * One entry per selected friend; onPayOrSend reads it to decide who receives how many.
     */
    Map<Friend, Integer> friendQuantities;
    /**
     * unitValue is the offer price and unitPrice is price plus discount; both are set only for an
     * offer that is not free.
     */
    private double unitValue;
    private double unitPrice;
    private double savingValue;
    private double totalValue;
    /**
     * Summed from friendQuantities in onCreate, where each friend counts as 1.
     */
    int totalQuantity;
    private TextView totalQuantityView;
    private TextView originalCostView;
    private TextView savingView;
    private TextView totalView;
    private boolean isFree;
    WalletTransferRequest transferService;
    ProgressDialog progressDialog;
    long lastUpdate = 0L;
    boolean busy = false;
    private TextView messageView;

    /**
     * Runs only for priced offers, the only case in which onCreate looks up the total views.
     * Example: price 8, discount 2 and three friends give unitPrice 10, totalValue 30 and
     * savingValue 24, so the views show 30 as original cost, 6 as saving and 24 as total.
     */
    final void updateTotals() {
        if (!this.isFree) {
            computeTotals();

            // A quantity of one or less uses one_item and more uses x_items, each formatted with
            // the count.
            String amountPrefix = this.totalQuantity > 1 ? TextHelper
                    .getAppString(StringResources.x_items) : TextHelper
                    .getAppString(StringResources.one_item);

            this.totalQuantityView.setText(TextHelper.formatMessage(amountPrefix,
                    Integer.valueOf(this.totalQuantity)));
            this.originalCostView.setText(CurrencyFormatter
                    .formatAmount(this.totalValue));
            this.savingView.setText(CurrencyFormatter
                    .formatAmount(this.totalValue - this.savingValue));
            this.totalView.setText(CurrencyFormatter
                    .formatAmount(this.savingValue));
        }
    }

    final void shakeView(View view) {
        view.requestFocus();
        view.startAnimation(AnimationUtils
                .loadAnimation(this, AnimationResources.shake));
    }

    /**
     * Only friends already in the map are updated; an unknown friend is ignored.
     */
    void setFriendQuantity(Friend friend, int quantity) {
        if (this.friendQuantities.containsKey(friend)) {
            this.friendQuantities.remove(friend);
            this.friendQuantities.put(friend, quantity);
        }
    }

    private void computeTotals() {
        this.totalValue = (this.totalQuantity * this.unitPrice);
        this.savingValue = (this.totalQuantity * this.unitValue);
    }

    final void shareToFacebook() {
        // Builds a comma-separated list of friend ids, left null when no friend is selected so the
        // to parameter is left out.
        StringBuilder toBuilder = null;
        Iterator iterator = this.selectedFriends.iterator();
        if (iterator.hasNext()) {
            Friend friend = (Friend) iterator.next();
            toBuilder = new StringBuilder(friend.getId());
            while (iterator.hasNext()) {
                friend = (Friend) iterator.next();
                toBuilder.append(",").append(friend.getId());
            }
        }

        // Gift cards link by gift card id, other items by wallet item id.
        String url = StoreMessageHelper
                .getTicketUrl(this.order.getItemType() == WalletItemType.GiftCard ? this.order
                        .getGiftCardId() : this.order.getWalletItemId());

        Bundle params = new Bundle();
        params.putString("name", TextHelper
                .getAppString(StringResources.gift_fb_title));
        params.putString("caption", TextHelper.getAppString(StringResources.app_name));
        params.putString("description", "");
        params.putString("picture", TextHelper
                .getAppString(StringResources.app_icon_url));
        if ((toBuilder != null) && (TextHelper.isNotEmpty(toBuilder.toString()))) {
            params.putString("to", toBuilder.toString());
        }
        if (TextHelper.isNotEmpty(url)) {
            params.putString("link", url);
        }

        FBActionHelper.startFeed(this, params, null);
    }

    /**
     * Same cap as an offer claim: unlimited offers use the user limit, at least 1, and limited
     * ones take the stock quantity lowered by a smaller positive user limit and a positive
     * remaining count. Without an offer the order's quantity is the cap, and with neither it is 0.
     */
    final int maxQuantity() {
        long max = 0L;
        if (this.offer != null) {
            if (this.offer.isUnlimited()) {
                max = Math.max(this.offer.getUserLimit(), 1L);
            } else {
                max = this.offer.getQuantity();
                if ((this.offer.getUserLimit() > 0L)
                        && (this.offer.getUserLimit() < max)) {
                    max = this.offer.getUserLimit();
                }

                if (this.offer.getRemainingQuantity() > 0L) {
                    max = Math.min(max, this.offer.getRemainingQuantity());
                }
            }
        } else if (this.order != null) {
            max = this.order.getQuantity();
        }
        return (int) max;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is read here: a non-empty return_message replaces the personal
        // message text.
        if ((requestCode == 1) && (resultCode == RESULT_OK)
                && (data != null) && (data.getExtras() != null)) {
            String message = data.getExtras().getString("return_message");
            if (TextHelper.isNotEmpty(message))
                this.messageView.setText(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(Layout2.activity_gift_confirmation);

        // The order may be null when an offer is sent and the offer null when an order is sent;
        // the display code below uses the order when present, else the offer.
        this.order = ((Order) getIntent().getExtras().get("order"));
        this.offer = ((Offer) getIntent().getSerializableExtra("offer"));
        this.selectedFriends = ((ArrayList<Friend>) getIntent().getExtras().get(
                "selected_friends"));
        // Every selected friend starts with quantity 1, so totalQuantity below equals the number
        // of friends.
        this.friendQuantities = new HashMap();
        for (Friend f : this.selectedFriends) {
            this.friendQuantities.put(f, Integer.valueOf(1));
        }

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                Layout2.unify_title_bar);

        View titleBarView = findViewById(ViewIds.unify_title_bar);
        this.titleBar = new TitleBar(titleBarView);
        this.titleBar.setBackListener(new TransferFinishListener(this));

        ((LoaderImageView) findViewById(ViewIds.ticket_image))
                .loadImage(this.order != null ? this.order.getItemType() == WalletItemType.GiftCard ? this.order
                        .getGiftCardImageUrl()
                        : BitmapUtils.getOfferName(this.order
                        .getOffer())
                        : BitmapUtils.getOfferName(this.offer),
                        0);
        ((TextView) findViewById(ViewIds.ticket_name))
                .setText(this.order != null ? this.order.getItemType() == WalletItemType.GiftCard ? this.order
                        .getGiftCardName()
                        : this.order.getOffer().getTitle()
                        : this.offer.getTitle());

        ListView recipientList = (ListView) findViewById(ViewIds.recipient_list);
        TransferFriendAdapter adapter = new TransferFriendAdapter(this, this);
        adapter.setItems(this.selectedFriends);
        recipientList.setAdapter(adapter);
        this.messageView = (TextView) findViewById(ViewIds.personal_message);

        this.totalQuantity = 0;
        Iterator iterator;
        for (iterator = this.friendQuantities.values().iterator(); iterator
                .hasNext();) {
            int quantity = ((Integer) iterator.next()).intValue();
            this.totalQuantity += quantity;
        }

        // Free means no offer, or a price that is NaN, zero or negative; a free transfer leaves
        // the payment and totals sections and the send button text as the layout set them.
        this.isFree = ((this.offer == null)
                || (Double.isNaN(this.offer.getPrice())) || (this.offer.getPrice() <= 0.0D));
        if (!this.isFree) {
            this.unitValue = this.offer.getPrice();
            // The discount is parsed with Double.valueOf, so it must hold a number.
            this.unitPrice = (Double.valueOf(this.offer.getDiscount())
                    + this.unitValue);
            TextView view = (TextView) findViewById(ViewIds.gift_value);
            view.setVisibility(View.VISIBLE);
            view.setText(TextHelper.formatMessage(TextHelper
                    .getAppString(StringResources.x_each), new Object[]{CurrencyFormatter
                    .formatAmount(this.unitValue)}));

            findViewById(ViewIds.payment_method).setVisibility(View.VISIBLE);
            ((ViewGroup) findViewById(ViewIds.payment_method_layout))
                    .setVisibility(View.VISIBLE);

            findViewById(ViewIds.total).setVisibility(View.VISIBLE);
            ViewGroup totals = (ViewGroup) findViewById(ViewIds.total_layout);

            this.totalQuantityView = ((TextView) totals
                    .findViewById(ViewIds.total_quantity));
            this.originalCostView = ((TextView) totals
                    .findViewById(ViewIds.original_cost));
            this.savingView = ((TextView) totals
                    .findViewById(ViewIds.saving_value));
            this.totalView = ((TextView) totals
                    .findViewById(ViewIds.total_value));

            // The total views are looked up just above because updateTotals writes to them.
            updateTotals();

            totals.setVisibility(View.VISIBLE);

            ((TextView) findViewById(ViewIds.send)).setText(TextHelper
                    .getAppString(StringResources.pay_now));
        }
    }

    /**
     * Opens the payment-method picker with request code 3.
     */
    public void onClickPaymentMethod(View view) {
        Intent intent = new Intent(this, CheckoutInfoSelectActivity.class);
        intent.putExtra("PICK_TYPE", 1);
        startActivityForResult(intent, 3);
    }

    public void onEditReceipt(View view) {
        finish();
    }

    public void onPayOrSend(View view) {
        // Needs stored user info and an order; otherwise the tap does nothing.
        if (AppStateManager.getInstance().hasUserInfo() && (this.order != null)) {
            List<Friend> friends = new ArrayList<Friend>();
            List<Integer> quantities = new ArrayList<Integer>();

            for (Friend f : this.friendQuantities.keySet()) {
                int quantity = this.friendQuantities.get(f)
                        .intValue();
                // Friends with a quantity of zero or less are left out, and the two lists stay
                // index-aligned.
                if (quantity > 0) {
                    friends.add(f);
                    quantities.add(Integer.valueOf(quantity));
                }
            }

            if (friends.size() == 0) {
                Toast.makeText(this, StringResources.no_recipients_selected,
                        Toast.LENGTH_SHORT).show();
            } else {
                this.transferService = ServiceFactory.getInstance().createWalletTransferRequest();
                ((BaseHttpService) this.transferService).setCallback(this);
                // The transferred id is the gift card id for gift cards and the wallet item id
                // otherwise.
                if (this.order.getItemType() == WalletItemType.GiftCard) {
                    this.transferService.setWalletItemId(this.order.getGiftCardId());
                } else {
                    this.transferService.setWalletItemId(this.order.getWalletItemId());
                }

                String commentString = this.messageView.getText().toString();
                // An empty message is replaced by the localized default gift message.
                String msg = TextHelper.isEmpty(commentString) ? TextHelper
                        .getAppString(StringResources.gift_default_user_msg)
                        : commentString;

                this.transferService.setFriends(friends, quantities);
                this.transferService.setMessage(msg);
                this.transferService.start();

                // The dialog is cancelable, and its cancel listener is given this activity.
                this.progressDialog = ProgressDialog.show(this, "",
                        TextHelper.getAppString(StringResources.transferring),
                        true, true);
                this.progressDialog
                        .setOnCancelListener(new TransferCancelListener(
                                this));
            }
        }
    }

    @Override
    public void onFailure(ServiceRequest service, Exception ex) {
        if ((service instanceof WalletTransferRequest)) {
            // Clearing the field on failure keeps onStop from cancelling a request that has
            // already ended.
            this.transferService = null;
            runOnUiThread(new TransferFailRunnable(this));
        }
    }

    @Override
    public void onStop() {
        if (this.transferService != null) {
            this.transferService.cancel();
            this.transferService = null;
        }
        super.onStop();
    }

    @Override
    public void onSuccess(ServiceRequest service, Object result) {
        // The server result is handed to the success runnable, which runs on the UI thread.
        if ((service instanceof WalletTransferRequest))
            runOnUiThread(new TransferSuccessRunnable(this, result));
    }
}
