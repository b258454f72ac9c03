/*
 * Shows a review screen for sending a gift to one recipient and carries out the send. For an
 * existing wallet order it transfers the item with a wallet transfer request. For a new offer it
 * creates an order through the purchase transaction service; when the item has a price, it takes
 * payment through PayPal and then confirms it with a pay-success request. Requests that use this
 * fragment as callback report to onSuccess or onFailure, which clear the matching service field
 * and either post a numbered message to the handler or run a task on the UI thread. The pending
 * transaction, the returned gift and voucher URLs, the quantity and lastFetchTime are shared
 * across these steps, so a paid gift must go through purchase, PayPal and confirmation in that
 * order.
 */
package com.elririo.ui.container;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.elririo.model.AccountType;
import com.elririo.model.ModelFactory;
import com.elririo.model.Page;
import com.elririo.model.UserInfo;
import com.elririo.model.shop.PaymentMethod;
import com.elririo.model.store.Friend;
import com.elririo.model.store.Offer;
import com.elririo.model.store.Order;
import com.elririo.model.store.Transaction;
import com.elririo.model.store.WalletItemType;
import com.elririo.services.BaseHttpService;
import com.elririo.services.HtmlTemplateRequest;
import com.elririo.services.OrderCancelRequest;
import com.elririo.services.PaySuccessRequest;
import com.elririo.services.PaymentMethodService;
import com.elririo.services.PurchaseTransactionService;
import com.elririo.services.ServerUrlRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.WalletTransferRequest;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.ui.view.TextViewWithFont;
import com.elririo.utils.AlertServerException;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.MessageShareHelper;
import com.elririo.utils.StoreMessageHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;
import com.paypal.android.MEP.PayPalInvoiceData;
import com.paypal.android.MEP.PayPalInvoiceItem;
import com.paypal.android.MEP.PayPalPayment;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class GiftingReviewFragment extends Fragment implements ServiceCallback, View.OnClickListener {

    private TitleBar titleBar;
    private View rootView;

    /**
     * Upper bound on the quantity options getQuantityOptions offers, whatever the offer or order
     * allows.
     */
    private final int maxQuantity = 100;

    private Friend friend;

    UserInfo userInfo;
    private Offer offer;

    PaymentMethodService paymentMethodService;
    List<PaymentMethod> paymentMethods;

    private List<String> emailAddresses;
    private List<String> phoneNumbers;
    private String recipientName;

    Spinner recipientSpinner;
    private Spinner quantitySpinner;
    private Spinner paymentSpinner;

    EditText personalMessageEdit;

    private TextViewWithFont valueText;
    TextViewWithFont paymentAccountText;
    TextViewWithFont totalDiscountedText;
    TextViewWithFont totalBeforeDiscountText;
    TextViewWithFont totalAfterDiscountText;

    private TextViewWithFont submitButton;

    /**
     * Set from purchase, confirm or transfer results and used to build the link sent by email or
     * phone; a non-blank voucherUrl takes priority over giftUrl.
     */
    private String giftUrl;
    private String voucherUrl;

    /**
     * Starts at 1; createGiftOrder copies it into the transaction's timestamp field so
     * purchaseGift can detect a later change.
     */
    int quantity = 1;
    /**
     * Filled from the offer in bindViews and used in this class only for the summary texts.
     */
    double totalBeforeDiscount = 0;
    double discountAmount = 0;
    double totalAfterDiscount = 0;

    /**
     * Template request started by requestBalanceCheck; cleared when its result arrives or in
     * onDetach.
     */
    HtmlTemplateRequest balanceService;

    private PurchaseTransactionService transactionService;
    private OrderCancelRequest reversalService;
    private PaySuccessRequest confirmService;
    private WalletTransferRequest transferService;
    ProgressDialog loadingDialog;
    ProgressDialog pendingDialog;
    ProgressDialog confirmingDialog;
    ProgressDialog transferDialog;

    /**
     * Volatile so a write from any thread is seen by checkPayPalAndSubmit; pending blocks a submit
     * with a waiting message, and not ready blocks it with a failure message.
     */
    volatile boolean paypalReady;
    volatile boolean paypalPending;
    /**
     * Time the last purchase order completed; purchaseGift cancels a pending transaction once this
     * is more than 15 minutes old.
     */
    private long lastFetchTime;
    /**
     * Pending purchase between order creation and PayPal confirmation; null means the next paid
     * submit creates a new order.
     */
    private Transaction transaction = null;
    private Order order;
    /**
     * Message codes posted here: 0 purchase success, 1 purchase failure, 2 confirm success, 3
     * confirm failure, 4 transfer success, 5 transfer failure.
     */
    private Handler handler = new FragmentHandler(this);

    /**
     * Static so PayPalDelegate can set it without a reference to the fragment; shown when PayPal
     * returns result code 2.
     */
    public static String payPalError;

    /**
     * Tells the user where to find the gift, then delivers its link: an email or undetermined
     * recipient leads to fetching the email template, and a phone recipient gets the link through
     * a server URL request.
     */
    final void trackGiftDelivery() {
        if (order != null && order.getItemType() == WalletItemType.GiftCard) {
            Toast.makeText(getActivity(), StringResources.track_gift_in_giftcards, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), StringResources.track_gift_in_vouchers, Toast.LENGTH_SHORT).show();
        }
        switch (getDeliveryMethod()) {
            case EMAIL:
                requestBalanceCheck();
                break;
            case PHONE:
                sendPhoneDelivery();
                break;
            case UNKNOWN:
                requestBalanceCheck();
                break;
        }
    }

    /**
     * Maps a server error code to a toast; 610 and 662 to 665 share one message, and any other
     * code gets a transfer or purchase failure message depending on whether an order is being
     * sent.
     */
    void showServerError(final int code) {
        int msgId = StringResources.claim_coupon_fail;
        switch (code) {
            case 638: {
                msgId = StringResources.gift_to_self_error;
                break;
            }

            case 660: {
                msgId = StringResources.storage_of_stock_error;
                break;
            }

            case 661:
                msgId = StringResources.the_quantity_you_bought_exceeds_limitation;
                break;

            case 610:
            case 662:
            case 663:
            case 664:
            case 665:
                msgId = StringResources.ticket_expired_or_removed;
                break;

            default:
                msgId = order != null ? StringResources.transfer_tickets_fail : StringResources.failed_to_purchase_the_item;
                break;
        }

        Toast.makeText(getActivity(), TextHelper.getAppString(msgId), Toast.LENGTH_LONG).show();
    }

    void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Fills the screen from the arguments read in onCreate, so it must run after onCreate; it also
     * starts loading payment methods when a paid gift has none cached in the user info.
     */
    private void bindViews(View rootView) {

        userInfo = AppStateManager.getInstance().getUserInfo();
        paymentMethods = userInfo.getPaymentMethods();
        if (!isFreeGift() && (paymentMethods == null || paymentMethods.size() == 0)) {
            loadPaymentMethods();
        }

        valueText = (TextViewWithFont) rootView.findViewById(ViewIds.value);
        recipientSpinner = (Spinner) rootView.findViewById(ViewIds.recipient_email_phone);
        quantitySpinner = (Spinner) rootView.findViewById(ViewIds.quantity);
        paymentSpinner = (Spinner) rootView.findViewById(ViewIds.payment_method);
        // Billing details are hidden in every case; the free-gift branch below hides them again
        // along with the summary.
        rootView.findViewById(ViewIds.billing_info_layout).setVisibility(View.GONE);

        paymentAccountText = (TextViewWithFont) rootView.findViewById(ViewIds.payment_account);
        totalBeforeDiscountText = (TextViewWithFont) rootView.findViewById(ViewIds.total_value_before_discounsted);
        totalDiscountedText = (TextViewWithFont) rootView.findViewById(ViewIds.total_discounsted_value);
        totalAfterDiscountText = (TextViewWithFont) rootView.findViewById(ViewIds.total_value_after_discounsted);
        personalMessageEdit = (EditText) rootView.findViewById(ViewIds.personal_message);
        submitButton = (TextViewWithFont) rootView.findViewById(ViewIds.submit_button);
        submitButton.setClickable(true);
        submitButton.setOnClickListener(this);

        ((LoaderImageView) rootView.findViewById(ViewIds.gift_image)).loadImage(getGiftImageUrl(), 0);
        ((TextViewWithFont) rootView.findViewById(ViewIds.gift_name)).setText(getGiftName());
        ((TextViewWithFont) rootView.findViewById(ViewIds.gift_short_description_total)).setText(getGiftName());

        // Free gifts, which include every existing order, show no summary or measurement and are
        // labelled free.
        if (isFreeGift()) {
            rootView.findViewById(ViewIds.billing_info_layout).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.summary_info_layout).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.measurement).setVisibility(View.GONE);
            valueText.setText(TextHelper.getAppString(StringResources.free));
        }

        // Runs after the free branch, so a gift-card order shows its total amount instead of the
        // free label and offers no quantity choice.
        if (order != null && order.getItemType() == WalletItemType.GiftCard) {
            rootView.findViewById(ViewIds.quantity_text).setVisibility(View.GONE);
            quantitySpinner.setVisibility(View.GONE);
            valueText.setText(CurrencyFormatter.formatAmount(order.getTotalAmount()));
        }

        if (offer != null) {
            ((TextViewWithFont) rootView.findViewById(ViewIds.gift_description)).setText(offer.getShortDescription());
            // Discount figures appear only when the offer has a store item and a positive offer
            // price; e.g. store price 20 and offer price 15 show 20, 15 and a discount of 5.
            if (offer.getStoreItem() != null) {
                totalBeforeDiscount = offer.getStoreItem().getPrice();
                totalAfterDiscount = offer.getPrice();

                if (totalAfterDiscount > 0) {
                    discountAmount = totalBeforeDiscount - totalAfterDiscount;
                    valueText.setText(CurrencyFormatter.formatAmount(totalBeforeDiscount));
                    totalBeforeDiscountText.setText(CurrencyFormatter.formatAmount(totalBeforeDiscount));
                    totalAfterDiscountText.setText(CurrencyFormatter.formatAmount(totalAfterDiscount));
                    totalDiscountedText.setText(CurrencyFormatter.formatAmount(discountAmount));
                }
            }
            
            // Quantity options exist only when there is an offer; for an order, onCreate has
            // already replaced the offer with the order's own.
            setupSpinner(quantitySpinner, getQuantityOptions(), new QuantityChangeListener(this));
        }

        // Emails are added before phone numbers; getDeliveryMethod relies on this order to tell
        // them apart by position.
        if ((emailAddresses != null && emailAddresses.size() > 0 || (phoneNumbers != null && phoneNumbers.size() > 0))) {
            recipientSpinner.setVisibility(View.VISIBLE);
            List<String> addresses = new ArrayList<String>();
            if (emailAddresses != null) {
                addresses.addAll(emailAddresses);
            }
            if (phoneNumbers != null) {
                addresses.addAll(phoneNumbers);
            }

            setupSpinner(recipientSpinner, addresses, new NoOpItemSelectedListener(this));
        } else {
            recipientSpinner.setVisibility(View.GONE);
        }

        // Does nothing while the payment-method list is empty, so a list that arrives later needs
        // another call.
        setupPaymentSpinner();

        String name = "";
        String imageUrl = "";
        boolean hasRecipientImage = false;
        // A friend takes priority over recipientName and is the only case with a picture, loaded
        // from the Facebook picture URL for the friend's id.
        if (friend != null) {
            name = friend.getName();
            imageUrl = BitmapUtils.getFacebookPictureUrl(friend.getId());
            hasRecipientImage = true;
        } else if (TextHelper.isNotBlank(recipientName)) {
            name = recipientName;
        }

        if (hasRecipientImage) {
            rootView.findViewById(ViewIds.recipient_image).setVisibility(View.VISIBLE);
            ((LoaderImageView) rootView.findViewById(ViewIds.recipient_image)).loadImage(imageUrl, 0);
        } else {
            rootView.findViewById(ViewIds.recipient_image).setVisibility(View.GONE);
        }
        ((TextViewWithFont) rootView.findViewById(ViewIds.recipient_name)).setText(name);
    }

    /**
     * Replaces the spinner's adapter and listener on each call; item views use the app layout, and
     * drop-down rows use the platform default.
     */
    private void setupSpinner(Spinner spinner, List<String> items, AdapterView.OnItemSelectedListener listener) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), Layout2.gift_review_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(listener);
    }

    /**
     * Null-safe cancel, so callers can pass a service field that was never started or has already
     * been cleared.
     */
    private void stopService(ServiceRequest service) {
        if (service != null) {
            service.cancel();
        }
    }

    /**
     * Fills the HTML email template's *|...|* placeholders and hands the result to an email app
     * addressed to the selected recipient.
     */
    void sendGiftEmail(String emailTemplate) {
        emailTemplate = MessageShareHelper.stripTitleTags(MessageShareHelper.personalizeText(emailTemplate));
        // The link points at the voucher when the server returned one, as a gift card or ticket
        // URL by item type; otherwise it is the gift card link built from giftUrl.
        if (hasVoucherUrl()) {
            if (order != null && order.getItemType() == WalletItemType.GiftCard) {
                emailTemplate = emailTemplate.replace(
                        "*|Gift_Link|*",
                        StoreMessageHelper.getGiftCardUrl(voucherUrl));
            } else {
                emailTemplate = emailTemplate.replace(
                        "*|Gift_Link|*",
                        StoreMessageHelper.getTicketUrl(voucherUrl));
            }
        } else {
            emailTemplate = emailTemplate.replace(
                    "*|Gift_Link|*",
                    StoreMessageHelper.getGiftCardLink(giftUrl));
        }

        emailTemplate = emailTemplate.replace(
                "*|Gift_Description|*", TextHelper.emptyIfBlank(getGiftDescription()));
        emailTemplate = emailTemplate.replace("*|Page_Name|*", TextHelper.emptyIfBlank(getPageName()));

        if (friend != null) {
            emailTemplate = emailTemplate.replace(
                    "*|Recipient_Name|*", TextHelper.emptyIfBlank(friend.getName()));
        } else {
            emailTemplate = emailTemplate.replace(
                    "*|Recipient_Name|*", TextHelper.emptyIfBlank(recipientName));
        }
        // Only the gift name and the typed message are HTML-encoded; the other values go in as
        // given, with blanks replaced by empty strings.
        emailTemplate = emailTemplate.replace("*|Gift_Name|*", TextUtils.htmlEncode(getGiftName()));
        emailTemplate = emailTemplate.replace("*|Message|*", TextUtils.htmlEncode(personalMessageEdit.getText().toString()));

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // Html.fromHtml turns the filled template into styled text for the body.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(emailTemplate));

        UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
        String stringToSend = TextHelper.getAppString(StringResources.gift_mail_subject);
        // The subject uses the sender's name when known, otherwise the your-friend string.
        String subjectString = userInfo != null && TextHelper.isNotBlank(userInfo.getName()) ?
                TextHelper.formatMessage(stringToSend, new Object[]{userInfo.getName()}) :
                TextHelper.formatMessage(stringToSend, new Object[]{TextHelper.getAppString(StringResources.your_friend)});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subjectString);

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { (String) recipientSpinner.getSelectedItem() });

        try {
            // Request code 0 makes onActivityResult set RESULT_OK and finish the activity once the
            // email app returns.
            startActivityForResult(emailIntent, 0);
        } catch(ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), TextHelper.getAppString(StringResources.no_email_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The service is started with a forced refresh. Its result reaches onSuccess or onFailure
     * through this fragment as the callback.
     */
    private void loadPaymentMethods() {
        paymentMethodService = ServiceFactory.getInstance().createListPaymentMethodService();
        ((BaseHttpService) paymentMethodService).setCallback(this);
        paymentMethodService.setForceRefresh(true);
        paymentMethodService.start();
    }

    /**
     * Sends an existing wallet order to the recipient; the outcome arrives in onSuccess or
     * onFailure as a WalletTransferRequest.
     */
    private void submitGiftTransfer() {
        transferDialog = ProgressDialog.show(getActivity(), "", TextHelper.getAppString(StringResources.transferring), true, true);
        transferDialog.setCanceledOnTouchOutside(false);
        transferService = ServiceFactory.getInstance().createWalletTransferRequest();
        ((BaseHttpService) transferService).setCallback(this);

        // Gift cards are identified by product id and other items by display name, matching how
        // onSuccess reads the returned order.
        if (order.getItemType() == WalletItemType.GiftCard) {
            transferService.setWalletItemId(order.getProductId());
        } else {
            transferService.setWalletItemId(order.getDisplayName());
        }

        String message = personalMessageEdit.getText().toString();
        // A blank message is replaced by the default gift message.
        if (TextHelper.isBlank(message)) {
            message = TextHelper.getAppString(StringResources.gift_default_user_msg);
        }

        // A friend is sent as a Facebook account; otherwise the selected email or phone string is
        // sent as an Alert account with recipientName. With neither, no transfer target is set.
        if (friend != null) {
            transferService.setTransfer(friend.getId(), message, AccountType.Facebook, friend.getName());
        } else if (recipientSpinner.getAdapter() != null && recipientSpinner.getAdapter().getCount() > 0 && recipientSpinner.getSelectedItem() != null) {
            if (recipientSpinner.getSelectedItem() instanceof String) {
                String recipient = (String) recipientSpinner.getSelectedItem();
                transferService.setTransfer(recipient, message, AccountType.Alert, recipientName);
            }
        }
        transferService.setQuantity(quantity);
        transferService.start();
    }

    /**
     * Paid gifts proceed only once PayPal has finished initialising successfully; free gifts skip
     * the check.
     */
    private void checkPayPalAndSubmit() {
        if (isPaidGift()) {
            if (paypalPending) {
                Toast.makeText(getActivity(), StringResources.initilazing_paypal, Toast.LENGTH_SHORT).show();
                return;
            } else if (!paypalReady) {
                Toast.makeText(getActivity(), StringResources.paypal_initialize_fail, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        purchaseGift();
    }

    /**
     * Free gifts always create a new order; paid gifts reuse a pending transaction and go straight
     * to PayPal unless it has to be cancelled first.
     */
    private void purchaseGift() {
        if (isFreeGift()) {
            createGiftOrder();
        } else {
            // Only a transaction with a non-blank type is checked. The timestamp holds the
            // quantity the order was made with, so an order for 2 followed by a submit for 3 is
            // cancelled, and so is one whose lastFetchTime is more than 900000 ms old.
            if (transaction != null && TextHelper.isNotBlank(transaction.getType())
                    && (transaction.getTimestamp() != quantity || (System.currentTimeMillis() - lastFetchTime) > 1000 * 60 * 15)) {
                // either quantity has changed or more than 15 minutes have passed: cancel the pending transaction.
                cancelTransaction();
            }
            // cancelTransaction clears transaction, so after a cancel a fresh order is created
            // here.
            if (transaction == null) {
                createGiftOrder();
            } else {
                startPayPalPayment();
            }
        }
    }

    /**
     * Builds the transaction from the offer and the selected quantity and starts the purchase; the
     * loading dialog cannot be cancelled by the user.
     */
    private void createGiftOrder() {
        loadingDialog = ProgressDialog.show(getActivity(), "", TextHelper.getAppString(StringResources.loading), true, false);
        loadingDialog.setCanceledOnTouchOutside(false);

        // The generic transaction fields carry the order data: reference holds the offer's
        // description2, note the store item's product id, timestamp the quantity and description
        // the store id.
        transaction = ModelFactory.getInstance().createEmptyTransaction();
        transaction.setReference(offer.getDescription2());
        transaction.setNote(offer.getStoreItem().getProductId());
        transaction.setTimestamp(quantity);
        transaction.setDescription(offer.getStoreId());

        // Unit price times quantity, e.g. 4.5 × 3 = 13.5; no rounding happens here.
        transaction.setAmount(offer.getPrice() * quantity);
        transaction.setSuccessful(true);

        transactionService = ServiceFactory.getInstance().createPurchaseTransactionService();
        ((BaseHttpService) transactionService).setCallback(this);
        transactionService.setTransaction(transaction);

        String message = personalMessageEdit.getText().toString();
        if (TextHelper.isBlank(message)) {
            message = TextHelper.getAppString(StringResources.gift_default_user_msg);
        }

        // Recipient handling is the same as in submitGiftTransfer.
        if (friend != null) {
            transactionService.setTransferDetails(friend.getId(), message, AccountType.Facebook, friend.getName());
        } else if (recipientSpinner.getAdapter() != null && recipientSpinner.getAdapter().getCount() > 0 && recipientSpinner.getSelectedItem() != null) {
            if (recipientSpinner.getSelectedItem() instanceof String) {
                String recipient = (String) recipientSpinner.getSelectedItem();
                transactionService.setTransferDetails(recipient, message, AccountType.Alert, recipientName);
            }
        }

        transactionService.start();
    }

    /**
     * Asks the server to cancel the pending transaction and drops it at once, without waiting for
     * the result, so the caller can create a new order straight away; the outcome only clears
     * reversalService.
     */
    final void cancelTransaction() {
        reversalService = ServiceFactory.getInstance().createOrderCancelRequest();
        reversalService.setTransaction(transaction);
        ((BaseHttpService) reversalService).setCallback(this);
        reversalService.start();
        transaction = null;
    }

    /**
     * Builds a USD PayPal payment with one invoice item for the pending transaction and launches
     * it; it returns false without launching when the transaction lacks its card-last-4 or
     * payment-method value.
     */
    private boolean startPayPalPayment() {
        if (transaction == null || TextHelper.isBlank(transaction.getCardLast4()) ||
                TextHelper.isBlank(transaction.getPaymentMethod())) {
            return false;
        }

        // The name falls back from the offer title to the name of the page matching the offer's
        // store id, and then to an empty string.
        String pageName = offer.getTitle();

        if (TextHelper.isBlank(pageName)) {
            Page page = AppStateManager.getInstance().findPageById(offer.getStoreId());
            if (page != null) {
                pageName = page.getName();
            } else {
                pageName = "";
            }
        }

        // Joins the transaction's description (the store id) and its type with a hyphen, e.g.
        // store 42 and type T give 42-T.
        final String payDesc = TextHelper.formatMessage(
                TextHelper.getAppString(StringResources.purchased_by_app),
                new Object[]{transaction.getDescription() + "-" + transaction.getType()});

        final PayPalPayment payment = new PayPalPayment();
        payment.b(transaction.getCardLast4());

        payment.a("USD");
        payment.f(transaction.getPaymentMethod());
        // Subtotal is the transaction amount rounded half-up to cents, e.g. 14.985 becomes 14.99.
        payment.setSubtotal(BigDecimal.valueOf(transaction.getAmount()).setScale(2, RoundingMode.HALF_UP));
        payment.e(pageName);
        payment.c(payDesc);
        payment.g(payDesc);
        payment.d(AppStateManager.getInstance().getUserKey());

        // The invoice holds two zero amounts and a single item priced at the offer's unit price,
        // rounded the same way, with the selected quantity.
        final PayPalInvoiceData invoice = new PayPalInvoiceData();
        invoice.b(new BigDecimal(0));
        invoice.a(new BigDecimal(0));

        PayPalInvoiceItem item = new PayPalInvoiceItem();
        item.a(payment.c());
        item.b(BigDecimal.valueOf(offer.getPrice()).setScale(2, RoundingMode.HALF_UP));

        item.setQuantity(quantity);
        item.a(offer.getName());

        invoice.a(item);
        payment.setInvoiceData(invoice);

        // The launch is posted to the UI thread because this method is reached from onSuccess as
        // well as from a click.
        getActivity().runOnUiThread(new PayPalStartTask(this, payment));

        return true;
    }

    /**
     * Sends the transaction, which now holds the PayPal pay key as its payment method, to the
     * server; success posts message 2 and failure posts message 3.
     */
    private void confirmPayPalPayment() {
        confirmingDialog = ProgressDialog.show(getActivity(),
                "",
                TextHelper.getAppString(StringResources.paypal_confirming_payment),
                true,
                false);
        confirmingDialog.setCanceledOnTouchOutside(false);
        confirmService = ServiceFactory.getInstance().createPaySuccessRequest();
        confirmService.setTransaction(transaction);
        ((BaseHttpService) confirmService).setCallback(this);
        confirmService.start();

    }

    /**
     * Each branch clears the matching service field so a retry builds a new request; purchase and
     * transfer failures post messages 1 and 5, with the server error code as arg1 when the error
     * carries JSON.
     */
    @Override
    public void onFailure(ServiceRequest request, Exception error) {
        if (request instanceof PurchaseTransactionService) {
            // Dropping the transaction makes the next submit create a new order.
            transaction = null;
            transactionService = null;
            if (error instanceof AlertServerException) {
                JSONObject json = ((AlertServerException) error).getJson();
                // optInt returns 0 when the JSON has no numeric code.
                final int errCode = json.optInt("code");
                Message m = handler.obtainMessage(1, errCode, 0);
                handler.sendMessage(m);
            } else {
                handler.sendEmptyMessage(1);
            }
        } else if (request instanceof OrderCancelRequest) {
            // A failed cancel is ignored; cancelTransaction has already dropped the transaction.
            reversalService = null;
        } else if (request instanceof PaySuccessRequest) {
            confirmService = null;
            handler.sendEmptyMessage(3);
        } else if (request instanceof PaymentMethodService) {
            // Payment-method and template failures go to tasks on the UI thread instead of the
            // handler.
            getActivity().runOnUiThread(new ClearPendingTask(this));
        } else if (request instanceof WalletTransferRequest) {
            transferService = null;
            if (error instanceof AlertServerException) {
                JSONObject json = ((AlertServerException) error).getJson();
                final int errCode = json.optInt("code");
                Message m = handler.obtainMessage(5, errCode, 0);
                handler.sendMessage(m);
            } else {
                handler.sendEmptyMessage(5);
            }
        } else if (request instanceof HtmlTemplateRequest) {
            balanceService = null;
            getActivity().runOnUiThread(new LoadTemplateFailTask(this));
        }
    }

    /**
     * Results are told apart by request type; purchase and confirm both read the gift link from
     * the returned transaction's user id and the voucher link from its currency code.
     */
    @Override
    public void onSuccess(ServiceRequest request,
                          Object result) {
        if (request instanceof PurchaseTransactionService) {
            final Transaction returnedTx = (Transaction)result;
            giftUrl = returnedTx.getUserId();
            voucherUrl = returnedTx.getCurrencyCode();
            // Message 0 is posted before PayPal starts; a paid gift keeps the transaction for the
            // payment and its confirmation.
            handler.sendEmptyMessage(0);

            if (isPaidGift()) {
                // set lastFetchTime when transaction finished.
                lastFetchTime = System.currentTimeMillis();
                startPayPalPayment();
            } else {
                // A free gift is complete, so its transaction is dropped.
                transaction = null;
            }
            transactionService = null;
        } else if (request instanceof OrderCancelRequest) {
            reversalService = null;
        } else if (request instanceof PaySuccessRequest) {
            confirmService = null;
            final Transaction returnedTx = (Transaction)result;
            giftUrl = returnedTx.getUserId();
            voucherUrl = returnedTx.getCurrencyCode();
            handler.sendEmptyMessage(2);
        } else if (request instanceof PaymentMethodService) {
            getActivity().runOnUiThread(new RefreshTask(this));
        } else if (request instanceof WalletTransferRequest) {
            transferService = null;
            // A transfer returns either an order, which gives the voucher link by item type, or a
            // string used as the gift link; message 4 follows in either case.
            if (result instanceof Order) {
                Order returnOrder = (Order)result;
                if (returnOrder.getItemType() == WalletItemType.GiftCard) {
                    voucherUrl = returnOrder.getProductId();
                } else {
                    voucherUrl = returnOrder.getDisplayName();
                }
            } else if (result instanceof String) {
                giftUrl = (String) result;
            }
            handler.sendEmptyMessage(4);
        } else if (request instanceof HtmlTemplateRequest) {
            balanceService = null;
            // The loaded template is passed to a task run on the UI thread.
            getActivity().runOnUiThread(new ShowErrorTask(this, result));
        }
    }

    /**
     * Request 3 is the PayPal screen; requests 0 and 1 end the flow by finishing the activity with
     * RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            // result of the PayPal payment
            if (resultCode == Activity.RESULT_OK) {
                // The pay key is stored in the transaction's payment-method field, which
                // confirmPayPalPayment sends.
                String payKey = data.getStringExtra(
                        "com.paypal.android.PAY_KEY");
                transaction.setPaymentMethod(payKey);
                confirmPayPalPayment();

            } else if (resultCode == 2) {
                // Result code 2 shows the message PayPalDelegate stored when the payment failed.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(StringResources.paypal_error);
                builder.setMessage(payPalError);
                builder.setPositiveButton(StringResources.ok,
                        new ConfirmClickListener(this)).show();

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled payment cancels the pending server order, so the next submit creates
                // a new one.
                cancelTransaction();
            }
        } else if (requestCode == 1 || requestCode == 0) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Each request is cancelled before its field is cleared, since stopService needs the live
        // reference.
        stopService(paymentMethodService);
        stopService(transferService);
        stopService(balanceService);
        paymentMethodService = null;
        transferService = null;
        balanceService = null;
    }

    /**
     * Reads the gift target from the arguments; an order replaces any passed offer with the
     * order's own offer, and the lists and name come back unchecked and may be null.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        friend = (Friend) getArguments().getSerializable("friend");
        order = (Order) getArguments().getSerializable("order");
        offer = (Offer) getArguments().getSerializable("offer");
        if (order != null) {
            offer = order.getOffer();
        }
        emailAddresses = (List<String>) getArguments().getSerializable("email_address");
        phoneNumbers = (List<String>) getArguments().getSerializable("phone_number");
        recipientName = (String) getArguments().getSerializable("name");

        // A new WalletLoadThread is started on every creation of the fragment.
        new WalletLoadThread(this).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containter, Bundle savedInstance) {
        rootView = inflater.inflate(Layout2.gift_review,
                containter, false);

        // Views are bound before the title bar is set up, so bindViews must not depend on
        // titleBar.
        bindViews(rootView);
        titleBar = new TitleBar(rootView.findViewById(ViewIds.unify_title_bar));
        titleBar.setTitle(getResources().getString(StringResources.review));
        titleBar.setHomeClickListener(new BackPressClickListener(this));

        return rootView;
    }

    /**
     * Only these three requests are cancelled here. Transfer, template and payment-method requests
     * are cancelled in onDetach.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopService(transactionService);
        stopService(reversalService);
        stopService(confirmService);
        transactionService = null;
        reversalService = null;
        confirmService = null;
    }

    /**
     * For a gift-card order the image URL comes from the order's customer name field; otherwise it
     * is derived from the offer.
     */
    private String getGiftImageUrl() {
        if (order != null) {
            switch (order.getItemType()) {
                case GiftCard:
                    return order.getCustomerName();
                default:
                    return BitmapUtils.getOfferName(order.getOffer());
            }
        }
        return BitmapUtils.getOfferName(offer);
    }

    /**
     * Gift-card orders take their name from the note and other orders from their offer; the result
     * is empty when there is neither order nor offer.
     */
    private String getGiftName() {
        String giftName = "";
        if (order != null) {
            switch (order.getItemType()) {
                case GiftCard:
                    return order.getNote();
                default:
                    return order.getOffer().getName();
            }
        } else if (offer != null) {
            return offer.getName();
        }
        return giftName;
    }

    /**
     * Gift-card orders read the page name from the barcode field; offers use their offer title.
     */
    private String getPageName() {
        String pageName = "";
        if (order != null) {
            switch (order.getItemType()) {
                case GiftCard:
                    return order.getBarcode();
                default:
                    return StoreMessageHelper.getOfferTitle(order.getOffer());
            }
        } else if (offer != null) {
            return StoreMessageHelper.getOfferTitle(offer);
        }

        return pageName;
    }

    /**
     * Gift cards have no description; otherwise the offer's description is used, and the result is
     * empty when nothing is set.
     */
    private String getGiftDescription() {
        String description = "";
        if (order != null) {
            switch (order.getItemType()) {
                case GiftCard:
                    return "";
                default:
                    final Offer o = order.getOffer();
                    return o.getDescription();
            }
        } else if (offer != null) {
            return offer.getDescription();
        }

        return description;
    }

    /**
     * Skipped while the list is null or empty, so calling it before loading finishes leaves the
     * spinner without an adapter.
     */
    final void setupPaymentSpinner() {
        if (paymentMethods != null && paymentMethods.size() !=  0) {
            setupSpinner(paymentSpinner, getPaymentMethodNames(), new PaymentMethodSelectListener(this));
        }
    }

    /**
     * Lists "1" up to a maximum as strings; an order uses its revision, a featured offer its start
     * time with a floor of 1, and any other offer its id narrowed by start and end time when
     * positive.
     */
    private List<String> getQuantityOptions() {
        List<String> quantityOptions = new ArrayList<String>();

        long max;
        if (order != null) {
            max = order.getRevision();
        } else if (offer.isFeatured()) {
            max = Math.max(1L, offer.getStartTime());
        } else {
            // Example: id 50 and start time 10 give 10; a positive end time of 8 would then lower
            // it to 8.
            max = (int) offer.getId();
            if (offer.getStartTime() > 0 && offer.getStartTime() < max) {
                max = offer.getStartTime();
            }
            if (offer.getEndTime() > 0) {
                max = Math.min(max, offer.getEndTime());
            }
        }

        // The cap of 100 applies in every case; a maximum of 0 or less yields an empty list.
        max = Math.min(max, maxQuantity);

        for (int i = 1; i <= max; ++i) {
            quantityOptions.add(Integer.toString(i));
        }

        return quantityOptions;
    }

    /**
     * Returns null when the user info has no payment list; otherwise the labels of the
     * paymentMethods field, in order.
     */
    private List<String> getPaymentMethodNames() {
        List<String> names = new ArrayList<String>();

        if (AppStateManager.getInstance().getUserInfo().getPaymentMethods() == null) {
            return null;
        }
        else {
            for (PaymentMethod method : paymentMethods) {
                names.add(method.getLabel());
            }
        }
        return names;
    }

    /**
     * Any order counts as free, as does having neither order nor offer; prices below 0.000001
     * count as zero, so tiny floating-point values still read as free.
     */
    private boolean isFreeGift() {
        if (order != null) {
            return true;
        }
        if (offer != null) {
            if (offer.getStoreItem() == null) {
                // no store item, use the offer price
                return offer.getPrice() < 0.000001;
            } else {
                // use the store item price
                return offer.getStoreItem().getPrice() < 0.000001;
            }
        }
        return true;
    }

    final boolean isPaidGift() {
        return !isFreeGift();
    }

    // check whether a voucher url has been returned.
    private boolean hasVoucherUrl() {
        return TextHelper.isNotBlank(voucherUrl);
    }

    /**
     * Decides by selected position: the spinner lists emails first, so a position past the last
     * email index means a phone number. Example: two emails and one phone, position 2 is past
     * index 1, giving PHONE. With no adapter or an empty one the result is UNKNOWN.
     */
    private DeliveryMethod getDeliveryMethod() {
        DeliveryMethod deliveryMethod = DeliveryMethod.UNKNOWN;
        if (recipientSpinner.getAdapter() != null && recipientSpinner.getAdapter().getCount() > 0) {
            if (emailAddresses == null || emailAddresses.size() <= 0 ||
                    recipientSpinner.getSelectedItemPosition() > emailAddresses.size() - 1) {
                deliveryMethod = DeliveryMethod.PHONE;
            } else {
                deliveryMethod = DeliveryMethod.EMAIL;
            }
        }
        return deliveryMethod;
    }

    /**
     * Loads the gift email template, whose result comes back as an HtmlTemplateRequest; a cached
     * template loads with no dialog, an uncached one needs the network and shows a cancelable
     * dialog, and with no network nothing is requested.
     */
    private void requestBalanceCheck() {
        balanceService = ServiceFactory.getInstance().createHtmlTemplate();
        ((BaseHttpService) balanceService).setCallback(this);
        balanceService.setUrl(AppStateManager.getInstance().getGiftEmailTemplate());
        if (balanceService.isCached()) {
            balanceService.start();
        } else {
            if (AppStateManager.getInstance().isNetworkAvailable()) {
                pendingDialog = ProgressDialog.show(getActivity(), "", TextHelper.getAppString(StringResources.loading), true, true);
                pendingDialog.setOnCancelListener(new DismissOnCancelListener(this));
                balanceService.start();
            } else {
                balanceService = null;
            }
        }
    }

    /**
     * Builds the same gift link as the email path and requests it through a server URL request
     * whose callback is GiftSmsSendListener, not this fragment; the request is held only locally,
     * so onDetach and onDestroy do not cancel it.
     */
    private void sendPhoneDelivery() {
        final String delivery;
        if (hasVoucherUrl()) {
            if (order != null && order.getItemType() == WalletItemType.GiftCard) {
                delivery = StoreMessageHelper.getGiftCardUrl(voucherUrl);
            } else {
                delivery = StoreMessageHelper.getTicketUrl(voucherUrl);
            }
        } else {
            delivery = StoreMessageHelper.getGiftCardLink(giftUrl);
        }
        final ServerUrlRequest service =
                ServiceFactory.getInstance().createServerUrlRequest();
        pendingDialog = ProgressDialog.show(getActivity(), "", TextHelper.getAppString(StringResources.loading), true, true);
        pendingDialog.setOnCancelListener(new CancelTaskListener(this, service));
        service.setUrl(delivery);
        ((BaseHttpService) service).setCallback(new GiftSmsSendListener(this));
        service.start();
    }

    @Override
    public void onAttach(Activity attacher) {
        super.onAttach(attacher);
    }

    /**
     * Submit does nothing when there is no network; an order goes to a wallet transfer, and
     * anything else goes through the PayPal check and the purchase.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case ViewIds.submit_button: {
                if (AppStateManager.getInstance().isNetworkAvailable()) {
                    if (order != null) {
                        submitGiftTransfer();
                    }
                    else {
                        checkPayPalAndSubmit();
                    }
                }
                break;
            }
        }
    }
}
