/*
 * Shows the details of one receipt and keeps them fresh by reloading the receipt from a receipt
 * service. A receipt passed in the launching intent is shown at once; otherwise a "receiptID"
 * extra drives a load. loadReceipt starts a GetReceipt request with this activity as its callback,
 * and the success callbacks store the result in the receipt field and redraw it through
 * showReceipt on the UI thread. showReceipt fills each section (order type, contact details,
 * items, barcode, totals, payment, footer) from the receipt, and showItems sets returnItemCount,
 * which the barcode toggle later reads. Taps open the dialer, an email app, the store locator, the
 * item list, related receipts or a share dialog.
 */
package com.elririo.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elririo.model.receipt.ProductInfo;
import com.elririo.model.receipt.Receipt;
import com.elririo.model.store.Shop;
import com.elririo.services.BaseHttpService;
import com.elririo.services.GetReceipt;
import com.elririo.services.ResultListener;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.ImageReadyCallback;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.AccuracyMath;
import com.elririo.utils.DateFormatter;
import com.elririo.utils.InlineBrowserLinkifier;
import com.elririo.utils.ReceiptShareHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

/**
 * Handles its own click listeners for the phone, email, address, barcode and share views, and
 * receives receipt-service callbacks through ResultListener.
 */
public class ReceiptDetailsActivity extends BaseAlertActivity implements
        OnClickListener, ResultListener {

    /**
     * Receipt currently shown; replaced by each successful load and read by the click handlers,
     * getCustomerEmail and toggleBarcodeSize.
     */
    Receipt receipt;

    /**
     * Wrapper around the custom title view; set in onCreate and used to show or hide progress
     * while a request runs.
     */
    TitleBar titleBar;

    private DecimalFormat priceFormat = new DecimalFormat("$#,###.00");

    /**
     * The one receipt request in flight, if any; loadReceipt cancels it before starting another,
     * and onDestroy cancels it.
     */
    private GetReceipt pendingRequest;

    /**
     * Whether the barcode is in its enlarged layout; toggleBarcodeSize flips it each call.
     */
    private boolean barcodeExpanded = false;

    /**
     * Number of returned items worked out by showItems; toggleBarcodeSize uses it to decide
     * whether to hide or restore the return-receipt section.
     */
    private int returnItemCount = 0;

    /**
     * Starts true and is passed to the item list screen as "hide_image".
     */
    private boolean hideImage = true;

    /**
     * Read from the "is_return_receipt" extra; when true there is no refresh button and no
     * background reload on open.
     */
    private boolean isReturnReceipt = false;

    /**
     * Dismissed on back press and on destroy when it is showing.
     */
    private PopupWindow popupWindow;

    /**
     * Builds the title bar, then shows the receipt from the extras, or loads it by id; with no
     * extras at all the activity finishes immediately.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must be kept.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(Layout2.receipt_details);

        // Puts the title-bar layout into the custom title slot; the title view can only be found
        // after this call.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                Layout2.unify_title_bar);
        View titleBarView = findViewById(ViewIds.unify_title_bar);

        titleBar = new TitleBar(titleBarView);
        titleBar.setTitle(getString(StringResources.receipt_detail));
        titleBar.setHomeClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Extras may carry a serialized "receipt", a string "receiptID", or both; the receipt
        // takes priority.
        Bundle extas = getIntent().getExtras();

        if (extas != null) {
            receipt = (Receipt) extas.getSerializable("receipt");

            isReturnReceipt = extas.getBoolean("is_return_receipt", false);

            // Return receipts are shown as passed in and get no refresh button.
            if (!isReturnReceipt) {
                titleBar.addOrUpdateButton(this, getString(StringResources.refresh),
                        Drawable2.refresh, new OnClickListener() {
                    public void onClick(View v) {
                        // The receipt's order id is used as the id for reloading it; until a
                        // receipt has loaded, the "receiptID" extra is used.
                        if (receipt != null) {
                            loadReceipt(receipt.getOrderId(), false);
                        } else if (extas.getString("receiptID") != null) {
                            loadReceipt(Long.parseLong(extas.getString("receiptID")), false);
                        }
                    }
                }, 3, false);
            }

            // Only used when no receipt object was passed.
            String receiptID = extas.getString("receiptID");

            // A passed receipt is drawn straight away so the user sees content while the refresh
            // below runs.
            if (receipt != null) {
                findViewById(ViewIds.empty_view).setVisibility(View.GONE);
                findViewById(ViewIds.receipt_details).setVisibility(
                        View.VISIBLE);
                showReceipt(receipt);

                // refresh the receipt in the background
                if (!isReturnReceipt) {
                    // Reloads by the shown receipt's order id; the result redraws the screen
                    // through onSuccess or onResult.
                    loadReceipt(receipt.getOrderId(), false);
                }
            } else if (receiptID != null) {
                // A non-numeric id such as "abc" makes parseLong throw, and the activity closes
                // instead of showing an empty screen. If both extras are absent, nothing is loaded
                // and the empty view stays.
                try {
                    loadReceipt(Long.parseLong(receiptID), false);
                } catch (NumberFormatException nfe) {
                    finish();
                }
            }

        } else {
            // Without extras there is nothing to show.
            finish();
        }

    }

    /**
     * Inflates one row for the multi-item strip without attaching it (attachToRoot false), so the
     * caller decides where it is added. Every row opens the full item list when tapped.
     */
    private View createItemView(ViewGroup list, ProductInfo pi) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View child = inflater.inflate(
                Layout2.receipt_multi_items_single_image, list, false);
        child.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openReturnItems();
            }
        });

        LoaderImageView iv = (LoaderImageView) child
                .findViewById(ViewIds.icon);
        // The image URL is passed as the image source to the loader. Rows with a picture are the
        // ones with a non-blank image URL.
        iv.loadImage(pi.getImageUrl(), 0);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return child;
    }

    /**
     * Formats with the shared priceFormat field; a DecimalFormat instance is not thread-safe, so
     * this is meant for UI-thread use.
     */
    private String formatPrice(double price) {
        return priceFormat.format(price);
    }

    /**
     * Opens the related-receipts screen, passing the whole receipt; does nothing when there is no
     * receipt or the related list is null or empty.
     */
    final void openReceiptsList() {
        if ((receipt != null)
                && (receipt.getRelatedReceipts() != null && receipt
                        .getRelatedReceipts().size() > 0)) {
            Intent i = new Intent(ReceiptDetailsActivity.this,
                    ReceiptsActivity.class);
            i.putExtra("receipt", receipt);
            startActivity(i);
        }

    }

    /**
     * Starts a fresh GetReceipt for the given id and switches the UI to its loading state; results
     * come back through onSuccess, onResult or onFailure.
     */
    void loadReceipt(long id, boolean showOverlay) {
        // Cancelling first keeps at most one request alive, so an older, slower response cannot
        // overwrite a newer one.
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }

        // The progress indicator is turned off again by each of the three result callbacks.
        titleBar.showProgress();

        findViewById(ViewIds.empty_spinner).setVisibility(View.VISIBLE);

        ((TextView) findViewById(ViewIds.empty_text))
                .setText(StringResources.loading);
        // The request comes from the shared factory; the cast below needs it to be a
        // BaseHttpService, or a ClassCastException is thrown.
        pendingRequest = ServiceFactory.getInstance().createGetReceipt();
        pendingRequest.setReceiptId(id);
        // Lets the request answer from cache when the network call cannot.
        pendingRequest.setFallbackToCache(true);
        // With showOverlay false, which every caller here passes, the request runs without a forced
        // refresh and silent. The only feedback is the title-bar progress and the empty-view spinner.
        pendingRequest.setForceRefresh(showOverlay);
        pendingRequest.setSilent(!showOverlay);

        ((BaseHttpService) pendingRequest).setCallback(this);

        // Started only after the id, flags and callback are set, so the callback cannot be missed.
        pendingRequest.start();

    }

    /**
     * Adds a row showing the given item's image plus an "x more" badge holding
     * additionalItemCount; with 5 items showItems passes 3.
     */
    private void addMoreItemsView(ViewGroup list, ProductInfo pi,
            int additionalItemCount) {
        View child = createItemView(list, pi);
        // The badge container is shown only on this row; plain rows from createItemView keep the
        // layout's setting.
        child.findViewById(ViewIds.x_more_container).setVisibility(View.VISIBLE);
        ((TextView) child.findViewById(ViewIds.x_more_num))
                .setText(String.valueOf(additionalItemCount));
        list.addView(child);
    }

    /**
     * Redraws every section from r; a null receipt leaves the screen unchanged. It reads the
     * receipt field through getCustomerEmail, so callers pass the same object that is stored in
     * that field.
     */
    void showReceipt(final Receipt r) {
        if (r != null) {

            // total price
            ((TextView) findViewById(ViewIds.price))
                    .setText(formatPrice(r.getTotal()));
            ((TextView) findViewById(ViewIds.trans_id)).setText(String.valueOf(r
                    .getTransactionId()));

            // order type
            String orderType = r.getOrderType();
            // Stays empty unless the order type maps to a label below.
            String orderPlacedAt = "";
            Shop shop = r.getShop();
            // The value from getOrderType is compared case-insensitively against "STORE",
            // "ONLINE" and "PHONE". Any other value, or null, leaves orderPlacedAt empty and hides
            // the label.
            if ("STORE".equalsIgnoreCase(orderType)) {
                if (shop != null) {
                    orderPlacedAt = shop.getShopName();
                }
            } else if ("ONLINE".equalsIgnoreCase(orderType)) {
                orderPlacedAt = getString(StringResources.online_purchase);
            } else if ("PHONE".equalsIgnoreCase(orderType)) {
                orderPlacedAt = getString(StringResources.phone_purchase);
            }
            final TextView orderTypeLabel = (TextView) findViewById(ViewIds.order_type);
            // INVISIBLE rather than GONE keeps the label's space, so the views around it do not
            // shift.
            if (TextHelper.isNotBlank(orderPlacedAt)) {
                orderTypeLabel.setVisibility(View.VISIBLE);
                orderTypeLabel.setText(orderPlacedAt);
            } else {
                orderTypeLabel.setVisibility(View.INVISIBLE);
            }

            // date
            ((TextView) findViewById(ViewIds.date)).setText(DateFormatter
                    .formatDate(2, r.getDate()));

            // phone number
            final View phoneNumber = findViewById(ViewIds.phone_section);
            final View phoneSectionDivider = findViewById(ViewIds.phone_divider);
            // The number is formatted for display; the dial intent in onClick uses the raw stored
            // number instead.
            if ((shop != null) && TextHelper.isNotBlank(shop.getPhoneNumber())) {
                phoneNumber.setVisibility(View.VISIBLE);
                phoneSectionDivider.setVisibility(View.VISIBLE);
                ((TextView) phoneNumber
                        .findViewById(ViewIds.phone_number))
                        .setText(PhoneNumberUtils.formatNumber(shop
                                .getPhoneNumber()));
                // Tapping opens the dialer through onClick.
                phoneNumber.setOnClickListener(this);
            } else {
                phoneNumber.setVisibility(View.GONE);
                phoneSectionDivider.setVisibility(View.GONE);
            }

            // email
            View emailSection = findViewById(ViewIds.email_section);
            View emailSectionDivider = findViewById(ViewIds.email_divider);
            // Shown only for online or phone orders. Because getCustomerEmail falls back to the
            // customer-service address, the section is hidden only when that fallback is blank as
            // well.
            if (("ONLINE"
                    .equalsIgnoreCase(orderType) || "PHONE"
                    .equalsIgnoreCase(orderType))
                    && TextHelper.isNotBlank(getCustomerEmail())) {
                emailSection.setVisibility(View.VISIBLE);
                emailSectionDivider.setVisibility(View.VISIBLE);
                ((TextView) emailSection.findViewById(ViewIds.email_address))
                        .setText(getCustomerEmail());
                emailSection.setOnClickListener(this);
            } else {
                emailSection.setVisibility(View.GONE);
                emailSectionDivider.setVisibility(View.GONE);
            }

            // address
            View address = findViewById(ViewIds.address_section);
            // A store order without shop data hides the address as well as the store name.
            if ((shop != null)
                    && "STORE"
                            .equalsIgnoreCase(orderType)) {
                address.setVisibility(View.VISIBLE);
                findViewById(ViewIds.address_divider).setVisibility(
                        View.VISIBLE);
                // Street on the first line, then "city, state postal-code" on the second;
                // String.format writes "null" for any null field.
                String addr = String.format("%1$s\n%2$s, %3$s %4$s",
                        shop.getStreet(), shop.getCity(), shop.getState(),
                        shop.getPostalCode());
                ((TextView) address.findViewById(ViewIds.address))
                        .setText(addr);
                address.setOnClickListener(this);
            } else {
                address.setVisibility(View.GONE);
                findViewById(ViewIds.address_divider).setVisibility(
                        View.GONE);
            }

            showItems(r);

            // barcode view
            final LoaderImageView barcodeView = (LoaderImageView) findViewById(ViewIds.barcode_img);

            barcodeView.setScaleType(ImageView.ScaleType.FIT_XY);

            // A blank barcode URL hides the image; otherwise the URL is handed to the image
            // loader.
            if (TextHelper.isBlank(r.getBarcode())) {
                barcodeView.setVisibility(View.GONE);
            } else {
                barcodeView.setVisibility(View.VISIBLE);
                // Clears any tap handler left from a previously shown receipt, so enlarging is
                // possible only after this barcode has loaded.
                barcodeView.setOnClickListener(null);
                // The delegate runs once the loader finishes and enables tap-to-enlarge only when
                // exactly one bitmap came back.
                barcodeView
                        .setImageLoadDelegate(new ImageReadyCallback(1) {

                            @Override
                            protected void onLoaded(String url,
                                    List<Bitmap> images) {
                                if ((images != null)
                                        && images.size() == 1) {
                                    barcodeView.setOnClickListener(new OnClickListener() {
                                        public void onClick(View v) {
                                            toggleBarcodeSize();
                                        }
                                    });
                                }

                            }
                        });
                // Started after the delegate is set, so a fast load still reaches the callback.
                barcodeView.loadImage(r.getBarcode(), 0);
            }

            // total info
            View expInfo = findViewById(ViewIds.expense_section);
            ((TextView) expInfo.findViewById(ViewIds.sub_total_value))
                    .setText(formatPrice(r.getSubtotal()));
            // sales tax
            ((TextView) expInfo.findViewById(ViewIds.sales_tax_value)).
                setText(formatPrice(r.getTax()));
            // A zero discount hides both discount views; any other value, negative included, shows
            // them.
            if (r.getDiscount() != 0.0) {
                // begin to handle discount
                expInfo.findViewById(ViewIds.total_discount).setVisibility(
                        View.VISIBLE);
                expInfo.findViewById(ViewIds.total_discount_value)
                .setVisibility(View.VISIBLE);
                int discountPercent = 0;
                double df = r.getDiscount();

                // Guards the division: with a zero or negative subtotal no percentage is computed.
                if (r.getSubtotal() > 0.0) {
                    // Truncates toward zero: a discount of 5 on a subtotal of 40 gives 12.5, shown
                    // as 12%; 0.3 on 40 gives 0.75, which becomes 0.
                    discountPercent = (int)(100.0*df/r.getSubtotal());
                }
                // A percentage that truncates to 0 or below is left out, leaving just the "total
                // discount" label.
                if (discountPercent > 0) {
                    ((TextView) expInfo.findViewById(ViewIds.total_discount))
                            .setText(getString(StringResources.total_discount)
                                    + " (" + discountPercent + "%)");
                } else {
                    ((TextView) expInfo.findViewById(ViewIds.total_discount))
                            .setText(getString(StringResources.total_discount));
                }
                ((TextView) expInfo.findViewById(ViewIds.total_discount_value))
                        .setText("- " + formatPrice(df));
            } else {
                expInfo.findViewById(ViewIds.total_discount).setVisibility(
                        View.GONE);
                expInfo.findViewById(ViewIds.total_discount_value)
                        .setVisibility(View.GONE);
            }

            // shipping
            if ((r.getShippingFee() > 0.0) || TextHelper.isNotBlank(r.getShippingMethod())) {
                // The shipping rows appear when a fee is charged or a method is named, so a free
                // named method shows "$.00".
                expInfo.findViewById(ViewIds.shipping).setVisibility(
                        View.VISIBLE);
                expInfo.findViewById(ViewIds.shipping_value).setVisibility(
                        View.VISIBLE);
                // With no method name the label keeps its layout text, without the bracketed
                // suffix.
                if (TextHelper.isNotBlank(r.getShippingMethod())) {
                    ((TextView) expInfo.findViewById(ViewIds.shipping))
                            .setText(getString(StringResources.shipping)
                                    + " (" + r.getShippingMethod() + ")");
                }
                ((TextView) expInfo.findViewById(ViewIds.shipping_value))
                        .setText(formatPrice(r.getShippingFee()));
            } else {
                expInfo.findViewById(ViewIds.shipping).setVisibility(View.GONE);
                expInfo.findViewById(ViewIds.shipping_value).setVisibility(
                        View.GONE);
            }
            ((TextView) expInfo.findViewById(ViewIds.total_value))
                    .setText(formatPrice(r.getTotal()));

            // return info (always hidden)
            expInfo.findViewById(ViewIds.return_info_divider).setVisibility(
                    View.GONE);
            expInfo.findViewById(ViewIds.return_info).setVisibility(View.GONE);

            // payment info
            if (r.getPaymentInfo() != null) {
                findViewById(ViewIds.debit_card_divider).setVisibility(
                        View.VISIBLE);
                findViewById(ViewIds.debit_card_section).setVisibility(
                        View.VISIBLE);

                // Debit card is the starting label, so a payment type not covered by the switch is
                // shown as a debit card.
                int resId = StringResources.debit_card;

                // Each case maps a payment type to its string resource; the default case keeps the
                // starting label.
                switch (r.getPaymentInfo().getType()) {
                    case Cash: resId = StringResources.cash; break;
                    case Credit: resId = StringResources.credit_card; break;
                    case Debit: resId = StringResources.debit_card; break;
                    case Paypal: resId = StringResources.paypal; break;
                    case StoreCredit: resId = StringResources.store_credit; break;
                    case GiftCard: resId = StringResources.gift_card; break;
                    default: break;
                }

                ((TextView) findViewById(ViewIds.debit_card_label))
                        .setText(TextHelper.getAppString(resId));

                // Unquoted parentheses in a DecimalFormat pattern are literal prefix and suffix
                // text, so 12.5 becomes "$(12.50)".
                DecimalFormat df = new DecimalFormat("$(#,###.00)");
                String str = df.format(r.getPaymentInfo().getAmount());

                ((TextView) findViewById(ViewIds.amount)).setText(str);

                TextView debitCardNumber = (TextView) findViewById(ViewIds.debit_card_number);
                // The card number is shown exactly as stored, with no masking applied here.
                if (TextHelper.isNotBlank(r.getPaymentInfo()
                        .getCardNumber())) {
                    debitCardNumber.setVisibility(View.VISIBLE);
                    debitCardNumber.setText(r.getPaymentInfo()
                            .getCardNumber());
                } else {
                    debitCardNumber.setVisibility(View.GONE);
                }
            } else {
                findViewById(ViewIds.debit_card_divider).setVisibility(
                        View.GONE);
                findViewById(ViewIds.debit_card_section).setVisibility(
                        View.GONE);
            }

            TextView finalSaleItems = (TextView) findViewById(ViewIds.final_sale_items);
            // A blank footer from AppStateManager leaves the text already in the view; linkify
            // still runs on it below.
            if (TextHelper.isNotBlank(AppStateManager.getInstance()
                    .getReceiptFooter())) {
                finalSaleItems.setText(AppStateManager.getInstance()
                        .getReceiptFooter());
            }

            // Linkify the textview
            InlineBrowserLinkifier.linkify(finalSaleItems,
                    ReceiptDetailsActivity.this);

            // handle strings conditionally here
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Before API 14 these headers are upper-cased by hand using the app locale; on
                // newer versions they keep their layout text. Hidden sections are skipped.
                if (phoneNumber.getVisibility() == View.VISIBLE) {
                    ((TextView) findViewById(ViewIds.phone_header))
                            .setText(TextHelper
                                    .getAppString(StringResources.phone)
                                    .toUpperCase(
                                            SettingsManager.getInstance()
                                                    .getLocale()));
                }
                if (emailSection.getVisibility() == View.VISIBLE) {
                    ((TextView) findViewById(ViewIds.email_header))
                            .setText(TextHelper
                                    .getAppString(StringResources.email)
                                    .toUpperCase(
                                            SettingsManager.getInstance()
                                                    .getLocale()));
                }
                if (address.getVisibility() == View.VISIBLE) {
                    ((TextView) findViewById(ViewIds.address_header))
                            .setText(TextHelper
                                    .getAppString(StringResources.address)
                                    .toUpperCase(
                                            SettingsManager.getInstance()
                                                    .getLocale()));
                }
                ((TextView) findViewById(ViewIds.final_sale_items_label))
                        .setText(TextHelper
                                .getAppString(
                                        StringResources.final_sale_items)
                                .toUpperCase(
                                        SettingsManager.getInstance()
                                                .getLocale()));
            }

        }
    }

    /**
     * Opens the full item list with the receipt, the return flag and the current hideImage value.
     */
    final void openReturnItems() {

        if (receipt != null) {
            Intent i = new Intent(ReceiptDetailsActivity.this,
                    ReceiptItemsActivity.class);
            i.putExtra("receipt", receipt);
            i.putExtra("is_return_receipt", isReturnReceipt);
            i.putExtra("hide_image", hideImage);
            startActivity(i);
        }

    }

    /**
     * Lays out the purchased items in one of three ways (none, one, or a strip of up to three
     * rows) and counts returned items into returnItemCount for the return-receipt link.
     */
    private void showItems(Receipt r) {
        List<ProductInfo> items = r.getProducts();

        // A null or empty product list hides both item views and their divider; returnItemCount is
        // then left as it was.
        if (items == null || items.size() == 0) {

            findViewById(ViewIds.receipt_singleitem_details)
                    .setVisibility(View.GONE);
            findViewById(ViewIds.receipt_muilt_items).setVisibility(
                    View.GONE);

            findViewById(ViewIds.item_detail_divider).setVisibility(
                    View.GONE);

        } else {
            findViewById(ViewIds.item_detail_divider).setVisibility(
                    View.VISIBLE);

            // Reset before counting, so a refresh does not add to the previous receipt's total.
            returnItemCount = 0;

            // if there's only a single item, treat it a little differently
            if (items.size() == 1) {

                View singleItem = findViewById(ViewIds.receipt_singleitem_details);
                singleItem.setVisibility(View.VISIBLE);
                findViewById(ViewIds.receipt_muilt_items).setVisibility(
                        View.GONE);

                ProductInfo pi = items.get(0);
                TextView returnMark = (TextView) singleItem
                        .findViewById(ViewIds.return_mark);

                // The quantity shown in the return mark; zero hides the mark.
                long returnCount = 0;

                // A positive return quantity takes priority. Otherwise a returned item falls back
                // to getQuantity(). Math.abs below makes the displayed number non-negative either
                // way.
                if (pi.getReturnQuantity() > 0) {
                    returnCount = pi.getReturnQuantity();
                } else if (pi.isReturned()) {
                    returnCount = pi.getQuantity();
                }

                if (returnCount != 0) {
                    returnMark.setVisibility(View.VISIBLE);
                    returnMark.setText(TextHelper.formatMessage(
                            TextHelper
                                    .getAppString(StringResources.return_status),
                            Math.abs(returnCount)));
                } else {
                    returnMark.setVisibility(View.GONE);
                }

                LoaderImageView iv = (LoaderImageView) singleItem
                        .findViewById(ViewIds.icon);

                // With no image URL there is no image to load, so the icon is hidden entirely.
                if (TextHelper.isNotBlank(pi.getImageUrl())) {
                    // Images are cropped to fill the icon view.
                    iv.loadImage(pi.getImageUrl(), 0);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    iv.setVisibility(View.GONE);
                }

                ((TextView) singleItem.findViewById(ViewIds.item_name))
                        .setText(pi.getTitle());
                ((TextView) singleItem.findViewById(ViewIds.item_number))
                        .setText(TextHelper.formatMessage(
                                getString(StringResources.item_no_),
                                new Object[] { pi.getSku() }));

                // The colour/size line is hidden only when both values are blank; with one blank,
                // the format gets whichever value is set for the other.
                if ((TextHelper.isBlank(pi.getColor()))
                        && (TextHelper.isBlank(pi.getSize()))) {
                    singleItem.findViewById(ViewIds.item_size_color)
                            .setVisibility(View.GONE);
                } else {
                    singleItem.findViewById(ViewIds.item_size_color)
                            .setVisibility(View.VISIBLE);
                    ((TextView) singleItem
                            .findViewById(ViewIds.item_size_color))
                            .setText(TextHelper
                                    .formatMessage(
                                            getString(StringResources.color_size),
                                            pi.getColor(),
                                            pi.getSize()));
                }

                ((TextView) singleItem.findViewById(ViewIds.item_quantity))
                        .setText(TextHelper.formatMessage(
                                getString(StringResources.quantity_x),
                                pi.getQuantity()));

                // Unlike priceFormat this pattern has a space after the dollar sign: 9.99 becomes
                // "$ 9.99".
                DecimalFormat df = new DecimalFormat("$ #,###.00");
                String str = df.format(pi.getPrice());
                ((TextView) singleItem.findViewById(ViewIds.item_price))
                        .setText(str);

                // The share icon is wired only when the single-item layout is used; it stays
                // visible if either sharing or repurchase is switched on.
                ImageView shareReceipt = (ImageView) findViewById(ViewIds.share_receipt);
                if (AppStateManager.getInstance()
                        .isReceiptRepurchaseEnabled()
                        || AppStateManager.getInstance().isReceiptSharingEnabled()) {
                    shareReceipt.setOnClickListener(this);
                } else {
                    shareReceipt.setVisibility(View.GONE);
                }
                // A single item counts as one returned item whatever its return quantity.
                if (pi.getReturnQuantity() > 0 || pi.isReturned()) {
                    returnItemCount = 1;
                }

            } else {
                findViewById(ViewIds.receipt_singleitem_details).setVisibility(
                        View.GONE);

                // Container for the multi-item strip; it is cleared and refilled on each call when
                // images are shown.
                ViewGroup list = (ViewGroup) findViewById(ViewIds.receipt_muilt_items);

                // Number of items with images moved to the front so far; stops at 2.
                int picCount = 0;

                // re-order the items list to push the items with pics to the
                // front
                for (int i = 0; i < items.size(); i++) {
                    // Moving an image item from index i to index picCount shifts the items in
                    // between up by one, so the item now at i was already checked. Example: [A,
                    // B*, C, D*, E*] with * marking items that have an image becomes [B*, D*, A,
                    // C, E*], and the loop stops at two.
                    ProductInfo p = items.get(i);
                    if (TextHelper.isNotBlank(p.getImageUrl())) {
                        // hideImage is only ever set to false here and is never set back to true.
                        // Once any receipt shown in this activity has an item with an image URL,
                        // later refreshes keep hideImage false. That value is also passed to the
                        // items screen.
                        hideImage = false;
                        // The list is reordered in place, so the stored receipt's product order
                        // also changes when getProducts returns the list itself.
                        if (i != picCount) {
                            items.remove(i);
                            items.add(picCount, p);
                        }

                        ++picCount;

                        // Only the first two rows must have images, so the scan stops after two.
                        if (picCount >= 2) {
                            break;
                        }
                    }
                }

                // The strip is built when some item of this or an earlier receipt had an image;
                // otherwise only a "view all" link is shown.
                if (!hideImage) {

                    list.setVisibility(View.VISIBLE);
                    // Removing old rows first stops a refresh from doubling the strip.
                    list.removeAllViews();

                    for (int i = 0; i < items.size(); i++) {
                        if ((items.get(i).getReturnQuantity() > 0)
                                || (items.get(i).isReturned())) {
                            // Items count as returnable when the return quantity is positive or
                            // the item is returned. This test is the same in both branches so that
                            // the count does not depend on whether images are shown.
                            ++returnItemCount;
                        }

                        // At most three rows: the first two items, then item 2 itself when there
                        // are exactly 3, or item 2 with an "x more" badge of size-2 when there are
                        // more. For 3 items the rows are 0, 1, 2; for 5 they are 0, 1, then 2 with
                        // the badge 3.
                        if (i < 2) {
                            View child = createItemView(list, items.get(i));
                            list.addView(child);
                        } else if ((i == 2) && (items.size() == 3)) {
                            View child = createItemView(list, items.get(i));
                            list.addView(child);
                        } else if (i == 2) {

                            // Items beyond the first two; the badged row itself counts among them.
                            int additional = items.size() - 2;
                            addMoreItemsView(list, items.get(i), additional);
                        }
                    }
                } else {
                    // no item has a picture, show a link to the full list instead
                    list.setVisibility(View.GONE);
                    // Link text carries the total item count and opens the full list.
                    TextView tv = (TextView) findViewById(ViewIds.view_all_items);
                    tv.setVisibility(View.VISIBLE);
                    tv.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            openReturnItems();
                        }
                    });

                    tv.setText(TextHelper.formatMessage(TextHelper.getAppString(
                            StringResources.view_all_num_items),
                            new Object[] { items.size() }));

                    // Same counting as the image branch, so returnItemCount does not depend on
                    // which layout is used.
                    for (int i = 0; i < items.size(); i++) {
                        if ((items.get(i).getReturnQuantity() > 0)
                                || (items.get(i).isReturned())) {
                            ++returnItemCount;
                        }
                    }

                }

                // A non-zero return quantity from the receipt replaces the count taken from the
                // list. Zero means "not provided" and keeps the computed value.
                if (r.getReturnQuantity() != 0) {
                    returnItemCount = r.getReturnQuantity();
                }
            }

            // The return-receipt link is shown only when something was returned and related
            // receipts exist; with no related receipts the section is hidden.
            if (returnItemCount > 0) {
                findViewById(ViewIds.return_receipt).setVisibility(
                        View.VISIBLE);
                TextView returnText = (TextView) findViewById(ViewIds.return_item_num);

                Locale locale = SettingsManager.getInstance().getLocale();

                // One related receipt uses the singular label and more than one the plural; both
                // are upper-cased in the app locale.
                if ((r.getRelatedReceipts() != null)
                        && r.getRelatedReceipts().size() > 0) {
                    if (r.getRelatedReceipts().size() == 1) {
                        returnText.setText(TextHelper.getAppString(
                                StringResources.return_receipt)
                                .toUpperCase(locale));
                    } else {
                        returnText.setText(TextHelper.getAppString(
                                StringResources.return_receipts).toUpperCase(
                                locale));
                    }
                } else {
                    findViewById(ViewIds.return_receipt).setVisibility(
                            View.GONE);
                }

                // The listener is added even when the section was just hidden; openReceiptsList
                // repeats the related-receipt check.
                returnText.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        ReceiptDetailsActivity.this.openReceiptsList();
                    }
                });
            }

        }
    }

    /**
     * Switches the barcode between an enlarged full-width layout and a compact one. While
     * enlarged, the item section and return-receipt link are hidden to make room for it.
     */
    private void toggleBarcodeSize() {
        LoaderImageView barcodeImage = (LoaderImageView) findViewById(ViewIds.barcode_img);
        // The cast needs the barcode's parent to be a LinearLayout; sizes are given in dp and
        // converted to pixels for this screen.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) barcodeImage
                .getLayoutParams();
        // Enlarged layout: full width, 120 dp high, margins 13/46/13/60 dp (left, top, right,
        // bottom).
        if (!barcodeExpanded) {
            lp.width = LinearLayout.LayoutParams.FILL_PARENT;
            lp.height = AccuracyMath.dpToPx(120, this);
            lp.setMargins(AccuracyMath.dpToPx(13, this), AccuracyMath.dpToPx(
                    46, this), AccuracyMath.dpToPx(13, this), AccuracyMath
                    .dpToPx(60, this));

            // Hides the single-item or multi-item view to match the branch showItems chose; a null
            // product list leaves both alone.
            if (receipt.getProducts() != null && receipt.getProducts().size() == 1) {
                findViewById(ViewIds.receipt_singleitem_details)
                        .setVisibility(View.GONE);
            } else if (receipt.getProducts() != null) {
                findViewById(ViewIds.receipt_muilt_items).setVisibility(
                        View.GONE);
            }
            // The return link is hidden only when showItems counted returns.
            if (returnItemCount > 0) {
                findViewById(ViewIds.return_receipt).setVisibility(
                        View.GONE);
            }

            barcodeExpanded = true;
        } else {
            // Compact layout: 240 by 100 dp with margins 13/15/13/27 dp, undoing the enlarged
            // settings and restoring the views hidden there.
            lp.width = AccuracyMath.dpToPx(240, this);
            lp.height = AccuracyMath.dpToPx(100, this);
            lp.setMargins(AccuracyMath.dpToPx(13, this), AccuracyMath.dpToPx(
                    15, this), AccuracyMath.dpToPx(13, this), AccuracyMath
                    .dpToPx(27, this));

            if (receipt.getProducts() != null && receipt.getProducts().size() == 1) {
                findViewById(ViewIds.receipt_singleitem_details)
                        .setVisibility(View.VISIBLE);
            } else if (receipt.getProducts() != null) {
                findViewById(ViewIds.receipt_muilt_items).setVisibility(
                        View.VISIBLE);
            }
            if (returnItemCount > 0) {
                findViewById(ViewIds.return_receipt).setVisibility(
                        View.VISIBLE);
            }

            barcodeExpanded = false;
        }

        // Applying the changed params triggers a new layout pass for the barcode.
        barcodeImage.setLayoutParams(lp);
    }

    /**
     * One dispatcher for the views that registered this activity as their listener, told apart by
     * view id. A missing app for a dial or mail intent shows a toast instead of crashing.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.phone_section) {
            // Builds a tel: URI from the shop's unformatted number; ACTION_DIAL only fills in the
            // dialer and does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                    .parse("tel:" + receipt.getShop().getPhoneNumber()));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, getString(StringResources.no_phone_support),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == ViewIds.email_section) {
            // Uses the same address the email section shows, including the customer-service
            // fallback.
            Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri
                    .parse("mailto:" + getCustomerEmail()));

            // The subject is the receipt-email template filled with the transaction id.
            mailIntent
                    .putExtra(Intent.EXTRA_SUBJECT, TextHelper.formatMessage(
                                    getString(StringResources.receipt_email_subject),
                                    new Object[] { receipt.getTransactionId() }));
            try {
                startActivity(mailIntent);
            } catch (ActivityNotFoundException e_) {
                Toast.makeText(this, getString(StringResources.no_email_app),
                        Toast.LENGTH_SHORT).show();
            }

        } else if (id == ViewIds.address_section) {

            // A null shop does nothing here, although the address section is shown only when a
            // shop exists.
            Shop store = receipt.getShop();
            if (store != null) {

                Intent intent = new Intent(ReceiptDetailsActivity.this,
                        StoreLocatorActivity.class);

                intent.putExtra("shop", store);

                startActivity(intent);
            }

        } else if (id == ViewIds.barcode_img) {
            toggleBarcodeSize();
        } else if (id == ViewIds.share_receipt) {
            // The share dialog gets the current receipt; its result comes back through
            // onActivityResult.
            ReceiptShareHelper.getInstance(this).showShareDialog(receipt, 0);
        }

    }

    @Override
    public void onBackPressed() {
        // A showing popup takes the back press and is closed; otherwise normal back handling
        // finishes the activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns the shop's email when it is non-blank; otherwise, including when there is no shop,
     * it returns the customer-service address from resources. Reads the receipt field, which must
     * not be null.
     */
    private String getCustomerEmail() {
        String ce = "";
        if (receipt.getShop() != null) {
            ce = receipt.getShop().getEmail();
        }
        // Catches both a null and a blank shop email.
        if (TextHelper.isBlank(ce)) {
            ce = getString(StringResources.customer_service_email);
        }
        return ce;
    }

    /**
     * Tears down work started by this activity before the base class runs its own cleanup.
     */
    protected void onDestroy() {
        // Cancels any in-flight request and drops the reference.
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }

        // A popup still showing when the activity is destroyed would be reported as a leaked
        // window, so it is dismissed first.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onFailure(ServiceRequest request, Exception e) {
        // Only receipt requests are handled. The failure text goes into the empty view, so a
        // receipt already on screen stays visible and only the title-bar progress stops.
        if (request instanceof GetReceipt) {
            // runOnUiThread runs at once on the main thread and posts otherwise, so view changes
            // are safe whichever thread calls back.
            runOnUiThread(new Runnable() {
                public void run() {
                    ((ProgressBar) findViewById(ViewIds.empty_spinner))
                            .setVisibility(View.GONE);
                    TextView tv = (TextView) findViewById(ViewIds.empty_text);
                    tv.setText(StringResources.no_receipts);
                    titleBar.hideProgress();
                }
            });
        }
    }

    @Override
    public void onSuccess(ServiceRequest request, Object result) {
        // A null result is ignored entirely, which leaves the title-bar progress running.
        if (request instanceof GetReceipt && result != null) {
            // Stored before posting so the click handlers and getCustomerEmail see the new receipt
            // once the UI updates.
            receipt = (Receipt) result;
            runOnUiThread(new Runnable() {
                public void run() {
                    // Swaps the empty view for the details, since a load started from a bare id
                    // has nothing on screen yet.
                    findViewById(ViewIds.empty_view).setVisibility(View.GONE);
                    findViewById(ViewIds.receipt_details).setVisibility(
                            View.VISIBLE);
                    showReceipt(receipt);
                    titleBar.hideProgress();
                }
            });

        }
    }

    @Override
    public void onResult(ServiceRequest request, Object result) {
        // Like onSuccess, but it does not touch the empty view; it does clear pendingRequest so
        // the finished request is no longer cancelled on destroy.
        if (request instanceof GetReceipt && result != null) {
            receipt = (Receipt) result;
            runOnUiThread(new Runnable() {
                public void run() {
                    // Cleared on the UI thread, where loadReceipt and onDestroy also read the
                    // field.
                    pendingRequest = null;
                    showReceipt(receipt);
                    titleBar.hideProgress();
                }
            });

        }
    }

    /**
     * Handles activity result from share events.
     */
    @Override
    protected void onActivityResult(
            final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request and result codes go to the share helper; the returned intent data is
        // not passed on.
        ReceiptShareHelper.handleEvent(this, requestCode, resultCode);
    }
}
