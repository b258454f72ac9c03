/*
 * Shows one order as a gift card whose front and back sides sit in a ViewFlipper. It loads the
 * order through a wallet item request and polls it again 60 seconds after each reply. It can also
 * archive or un-archive the order through an archive request. onCreate takes either a serialized
 * order or a "gift_card_id" from the intent; a loaded order is stored in order and rebound on the
 * UI thread through runOnUiThread. bindCardViews must run before bindOrderDetails,
 * bindCodeCarousel or toggleCodeSize, because they use the side, pager and flipper views it looks
 * up. Shared state includes order, archived, the two pending requests and the code adapter.
 */
package com.elririo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.elririo.model.PincodeObjectType;
import com.elririo.model.UserInfo;
import com.elririo.model.store.Gift;
import com.elririo.model.store.Order;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.WalletItemArchiveRequest;
import com.elririo.services.WalletItemRequest;
import com.elririo.ui.AnimationResources;
import com.elririo.ui.Colors;
import com.elririo.ui.Dimensions;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.Style;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.ViewListPagerAdapter;
import com.elririo.ui.view.BorderLoaderImageView;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.ui.view.PincodeView;
import com.elririo.ui.view.StaticCodeView;
import com.elririo.ui.view.StaticCodeView2;
import com.elririo.ui.view.ViewPagerWithIndicator;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.DateFormatter;
import com.elririo.utils.DialogUtils;
import com.elririo.utils.InlineBrowserLinkifier;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity used for showing a gift card
 */
public class LinkGiftCardResultActivity extends BaseAlertActivity implements View.OnClickListener,
        ServiceCallback {
    /**
     * onClick starts GiftSummaryActivity with the literal request code 1, so onActivityResult
     * matches that result through EXIT_DETAILS_WINDOW.
     */
    private final static int EXIT_DETAILS_WINDOW = 1;
    private final static int GIFT_REQUEST = 2;

    /**
     * Read from the "gift_card_id" extra; it is used as the request key only while order is still
     * null.
     */
    private String giftCardId;

    /**
     * The pending card fetch, or null; both callbacks clear it and onDestroy cancels it.
     */
    private WalletItemRequest cardTask;

    TitleBar toolbarHelper;
    private ViewGroup giftInfoLayout;
    /**
     * False means normal size; toggleCodeSize flips it only after using the old value.
     */
    private boolean codeSizeLarge = false;
    private ViewGroup codeInfoLayout;
    private View giftButton;
    /**
     * Null until it comes from the intent or from the first successful fetch; onSuccess and
     * onActivityResult replace it.
     */
    Order order;

    /**
     * At most one archive request runs, because requestOrderUpdate cancels the previous one before
     * it starts another.
     */
    private WalletItemArchiveRequest orderTask;
    /**
     * Reused while non-null; the callbacks dismiss it and set it to null, so the next archive
     * request creates a new dialog.
     */
    private ProgressDialog progressDialog;
    private View cardInfoLayout;
    private Animation slideRightIn;
    private Animation slideRightOut;
    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private ViewFlipper flipper;
    private View frontSide;
    private View backSide;
    private ViewPagerWithIndicator codePager;
    /**
     * Comes from the "is_archived" extra; it picks button labels and icons, and requestOrderUpdate
     * sends its negation.
     */
    boolean archived = false;

    private ViewListPagerAdapter codeAdapter;
    /**
     * Total at open time when an order was passed in; when the activity opens by id it stays 0.0.
     */
    private double initialAmount;

    /**
     * Static, so every instance schedules on one Timer thread; only the tasks are cancelled, never
     * the timer.
     */
    private static Timer refreshTimer = new Timer();
    private TimerTask refreshTask;

    /**
     * Shared by every code view that createCodeView builds.
     */
    private View.OnClickListener itemClickListener = new LinkGiftCardResultBackClickListener(this);

    /**
     * Does nothing for a null order; otherwise it asks for confirmation with archive or un-archive
     * wording, chosen by the current archived flag.
     */
    void confirmArchiveToggle(final Order order) {
        if (order != null) {
            int titleResource = archived ? StringResources.un_archive : StringResources.archive_item;
            int messageResource = archived ? StringResources.want_to_un_archive_item_ : StringResources.want_to_archive_item_;
            DialogUtils.createTwoButtonDialog(this, getString(titleResource), getString(messageResource), new LinkGiftCardResultConfirmListener(this, order), new LinkGiftCardResultDismissListener(this), null).show();
        }
    }

    /**
     * limitRequest maps to setForceRefresh and isForcedRefresh to setServerForceRefresh. With no order yet,
     * giftCardId is the only key, so onCreate must set one of the two before calling this.
     */
    void requestGiftCard(boolean limitRequest, boolean isForcedRefresh) {
        toolbarHelper.showProgress();
        // The cast requires the factory to return a BaseHttpService; results come back through
        // onSuccess or onFailure, which hand UI work to runOnUiThread.
        cardTask = ServiceFactory.getInstance().createWalletItemRequest();
        ((BaseHttpService) cardTask).setCallback(this);
        cardTask.setForceRefresh(limitRequest);
        cardTask.setServerForceRefresh(isForcedRefresh);
        // After the first load, the product id of the loaded order is the key instead of
        // giftCardId.
        cardTask.setWalletItemId(order == null ? giftCardId : order.getProductId());
        cardTask.setShortCache(true);
        cardTask.start();
    }

    /**
     * Archives when archived is false and un-archives when it is true; for example, archived false
     * leads to setArchive(true).
     */
    final void requestOrderUpdate(Order order) {
        if (orderTask != null) {
            orderTask.cancel();
            orderTask = null;
        }
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            // ProgressDialog.show with indeterminate and cancelable set to true; the next line
            // keeps the back key as the only way to cancel, not a touch outside.
            progressDialog = ProgressDialog.show(this, "", getResources().getString(StringResources.loading_content), true, true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        orderTask = ServiceFactory.getInstance().createWalletItemArchiveRequest();
        ((BaseHttpService) orderTask).setCallback(this);
        orderTask.setArchive(!archived);
        orderTask.setOrder(order);
        orderTask.start();
    }

    private boolean canGift(final Order order) {
        // True only for an unpaid order whose revision or version is positive; for example,
        // revision 0, version 3 and unpaid gives true, and a null order gives false.
        return order != null && !order.isPaid() && (order.getRevision() > 0 || order.getVersion() > 0);
    }

    private void setupToolbar() {
        // Android only accepts setFeatureInt after requestWindowFeature(FEATURE_CUSTOM_TITLE) and
        // setContentView, which onCreate calls first.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
        View unify_title_baseView = findViewById(ViewIds.unify_title_bar);
        toolbarHelper = new TitleBar(unify_title_baseView);
        toolbarHelper.setTitle(getString(StringResources.details));
        toolbarHelper.setHomeClickListener(new LinkGiftCardResultNavigateBackClickListener(this));
        // Passing this as the listener sends clicks to onClick, where they are matched by
        // reference against giftButton; the button starts hidden until bindOrderDetails checks
        // shouldShowGiftButton.
        giftButton = toolbarHelper.addTitleButton(this, getString(StringResources.gift_this), Drawable2.trela_an_gift, this, 2);
        giftButton.setVisibility(View.GONE);
        toolbarHelper.hideDividerBetween();
        updateToolbarActions();
    }

    private void updateToolbarActions() {
        // Rebuilds the actions only when the toolbar reports no button or the item is archived;
        // the refresh action is always added back.
        if (toolbarHelper.getButton() == null || archived) {
            toolbarHelper.removeButton();
            toolbarHelper.addTitleButton(this, getString(StringResources.refresh), Drawable2.refresh, new LinkGiftCardResultRefreshClickListener(this), 3, false);
            int textString = archived ? StringResources.un_archive : StringResources.archive;
            int imgRes = archived ? Drawable2.icon_unarchive : Drawable2.icon_archive;
            // Archived and not giftable gives a refresh action only; not archived always adds the
            // archive action as well.
            if (!archived || canGift(order)) {
                toolbarHelper.addTitleButton(this, getString(textString), imgRes, new LinkGiftCardResultArchiveClickListener(this), 3, false);
            }
        }
    }

    /**
     * Looks up the views of both card sides and fills them from the order.
     */
    final void bindCardViews() {
        flipper = (ViewFlipper) findViewById(ViewIds.flipper);
        slideRightIn = AnimationUtils.loadAnimation(this, AnimationResources.slide_right_in);
        slideRightOut = AnimationUtils.loadAnimation(this, AnimationResources.slide_right_out);
        slideLeftIn = AnimationUtils.loadAnimation(this, AnimationResources.slide_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(this, AnimationResources.slide_left_out);
        // The front is taken to be flipper child 0; onBackPressed and bindCodeCarousel use index 0
        // to tell which side is shown.
        frontSide = flipper.findViewById(ViewIds.front);
        backSide = flipper.findViewById(ViewIds.back);
        // Dereferences order throughout, so callers must have a non-null order.
        if (TextHelper.isBlank(order.getNote())) {
            getString(StringResources.my_gift_card);
        }
        BorderLoaderImageView cardImage = (BorderLoaderImageView) frontSide.findViewById(ViewIds.gift_card_image);
        cardImage.setDefaultImageResource(Drawable2.giftcard_default_2x);
        cardImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cardImage.loadImage(order.getCustomerName(), 12);
        cardImage.setBorderColor(getResources().getColor(Colors.grey_1));
        cardImage.setBorderRatio(1);
        cardImage.setRadius(12);
        giftInfoLayout = (ViewGroup) frontSide.findViewById(ViewIds.giftcard_info);
        codeInfoLayout = (ViewGroup) frontSide.findViewById(ViewIds.code_info);
        cardInfoLayout = findViewById(ViewIds.card_info_layout);
        TextView giftcardNumber = (TextView) frontSide.findViewById(ViewIds.gift_card_number);
        giftcardNumber.setText(order.getPaymentMethod());
        // With PIN display enabled, the PIN field shows the value of order.getShippingAddress().
        if (AppStateManager.getInstance().isPinDisabled()) {
            frontSide.findViewById(ViewIds.pin_label).setVisibility(View.GONE);
            frontSide.findViewById(ViewIds.gift_card_pin).setVisibility(View.GONE);
        } else {
          frontSide.findViewById(ViewIds.pin_label).setVisibility(View.VISIBLE);
          frontSide.findViewById(ViewIds.gift_card_pin).setVisibility(View.VISIBLE);
        	
          ((TextView) frontSide.findViewById(ViewIds.gift_card_pin)).setText(order.getShippingAddress());
        }
        bindGiftedSection();
        // Must be assigned before bindOrderDetails at the end, because bindCodeCarousel uses it.
        codePager = (ViewPagerWithIndicator) frontSide.findViewById(ViewIds.validation_codes);

        TextView finePrintView = (TextView) backSide.findViewById(ViewIds.fine_print);
        if (TextHelper.isNotBlank(AppStateManager.getInstance().getFinePrintGiftCard())) {
            String poweredby = getString(StringResources.fine_print).toUpperCase(SettingsManager.getInstance().getLocale());
            TextAppearanceSpan firstred = new TextAppearanceSpan(this, Style.voucher_details_label);
            TextAppearanceSpan rest = new TextAppearanceSpan(this, Style.voucher_details_fineprint);
            // The label and the HTML text are joined into one plain string; for example, a
            // 10-character label gets the label style over 0–10 and the fine-print style from 10
            // to the end, newline included.
            SpannableString printString = new SpannableString(poweredby + "\n" + Html.fromHtml(AppStateManager.getInstance().getFinePrintGiftCard()));
            printString.setSpan(firstred, 0, poweredby.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            printString.setSpan(rest, poweredby.length(), printString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            finePrintView.setVisibility(View.VISIBLE);
            finePrintView.setText(printString);
            InlineBrowserLinkifier.linkify(finePrintView, this);
        } else {
            // Hidden when the app state has no fine-print text.
            finePrintView.setVisibility(View.GONE);
        }

        bindOrderDetails();
    }

    private void bindGiftedSection() {
        // Takes the first entry of getGifts, or of getGiftItems when getGifts is null or empty.
        Gift gift = null;
        if (order.getGifts() != null && order.getGifts().size() > 0) {
            gift = order.getGifts().get(0);
        } else if (order.getGiftItems() != null && order.getGiftItems().size() > 0) {
            gift = order.getGiftItems().get(0);
        }

        if (gift != null && gift.getRecipient() != null) {
            findViewById(ViewIds.gifted_divider).setVisibility(View.VISIBLE);
            findViewById(ViewIds.gifted_section).setVisibility(View.VISIBLE);
            ((TextView) findViewById(ViewIds.gifted_label)).setText(TextHelper.getAppString(StringResources.gifted).toUpperCase(SettingsManager.getInstance().getLocale()));
            String recipientName = gift.getRecipient().getName();
            if (TextHelper.isBlank(recipientName)) {
                // A blank name becomes one space, so the underline span below covers at least one
                // character.
                recipientName = " ";
            }
            SpannableString spanGift = new SpannableString(recipientName);
            spanGift.setSpan(new UnderlineSpan(), 0, spanGift.length(), 0);
            TextView giftRecipientView = (TextView) findViewById(ViewIds.gift_recipient);
            giftRecipientView.setTextColor(getResources().getColor(Colors.text_highlight));
            giftRecipientView.setText(spanGift);
        } else {
            findViewById(ViewIds.gifted_divider).setVisibility(View.GONE);
            findViewById(ViewIds.gifted_section).setVisibility(View.GONE);
        }
    }

    private void bindCodeCarousel() {
        // Each serial-number entry names a code type; entries that createCodeView cannot build
        // give null and are dropped.
        List<String> codeTypes = order.getSerialNumbers();
        if (codeTypes == null || codeTypes.size() == 0) {
            codePager.setVisibility(View.INVISIBLE);
        }
        List<View> codeViews = new ArrayList<View>();
        if (codeTypes != null) {
            for (String currentCodeType : codeTypes) {
                View currentCodeView = createCodeView(currentCodeType);
                if (currentCodeView != null) {
                    codeViews.add(currentCodeView);
                }
            }
        }
        // create and bind the view pager adapter only when the
        // number of code views changed
        if (codeAdapter == null || codeAdapter.getCount() != codeViews.size()) {
            if (codeViews.size() == 0) {
                // hide the pager if there are no code views
                codePager.setVisibility(View.INVISIBLE);
            } else {
                codeAdapter = new ViewListPagerAdapter(this, codeViews);
                codePager.setAdapter(codeAdapter);
                codePager.setVisibility(View.VISIBLE);
                // The offscreen limit is capped at 7: ten views give 7, three views give 3.
                codePager.setOffscreenPageLimit(codeViews.size() > 7 ? 7 : codeViews.size());
                codeAdapter.onPagerAttached(0, codePager.getViewPager());
                // When the back side is showing, the new pages are told at once that they are
                // hidden; onBackPressed later dispatches show.
                if (flipper.indexOfChild(flipper.getCurrentView()) != 0) {
                    codeAdapter.dispatchHide();
                }
            }
        }
    }

    /**
     * One-shot poll after 60000 ms (60 s); onSuccess and onFailure with a loaded order both call
     * this again, so polling repeats while requests keep returning.
     */
    private void scheduleRefresh() {
        // Cancelling the old task first keeps a single pending poll per activity.
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        refreshTask = new LinkGiftCardResultPollTask(this);
        refreshTimer.schedule(refreshTask, 60000L);
    }

    /**
     * Creates the view that shows the code of the given type, or null for an
     * unknown type or missing code data.
     */
    protected View createCodeView(String currentCodeType) {
        View currentCodeView = null;
        // The recognised types are "barcode", "qr_url", "code", "static_code" and "coupon"; any
        // other type returns null.
        if ("barcode".equals(currentCodeType)) {
            // load the barcode image from its URL, with the text hidden
            if (TextHelper.isNotBlank(order.getOrderNumber())) {
                // Adds hide_text=true with "&" when a query already exists and with "?" otherwise;
                // for example, "x?id=5" becomes "x?id=5&hide_text=true", and "x" becomes
                // "x?hide_text=true".
                String barcodeUrl = new String(order.getOrderNumber());
                if (barcodeUrl.contains("?")) {
                    barcodeUrl = barcodeUrl + "&hide_text=true";
                } else {
                    barcodeUrl = barcodeUrl + "?hide_text=true";
                }
                currentCodeView = new LoaderImageView(this, barcodeUrl);
            }
        } else if ("qr_url".equals(currentCodeType)) {
            // A blank value gives null, so this type is then left out of the carousel.
            if (TextHelper.isNotBlank(order.getPhone())) {
                currentCodeView = new LoaderImageView(this, order.getPhone());
            }
        } else if ("code".equals(currentCodeType)) {
            currentCodeView = new PincodeView(this, null, PincodeObjectType.Ticket, order.getDisplayName());
        } else if ("static_code".equals(currentCodeType)) {
            currentCodeView = new StaticCodeView(this, order.getAddress());
        } else if ("coupon".equals(currentCodeType)) {
            currentCodeView = new StaticCodeView2(this, order.getTicketCode());
        }
        // Every view that is built shares the click listener from the field.
        if (currentCodeView != null) {
            // set the click listener for enabling/disabling large view
            currentCodeView.setOnClickListener(itemClickListener);
        }
        return currentCodeView;
    }

    /**
     * fills in the content from the order object received
     */
    protected void bindOrderDetails() {
        // Requires bindCardViews to have run, since frontSide, backSide and codePager are used;
        // the toolbar is rebuilt first because archived may have changed.
        updateToolbarActions();
        // check if we can gift this product, and if this is the case, show the
        // gift button
        if (giftButton != null) {
            boolean showGift = shouldShowGiftButton();
            giftButton.setVisibility(showGift ? View.VISIBLE : View.GONE);
        }

        // Exact double comparison: any change from the amount at open sets the busy flag, and when
        // the activity opened by id, any non-zero total does.
        if (order.getTotalAmount() != initialAmount) {
            AppStateManager.getInstance().setBusy(true);
        }
        // The same formatted string goes on both sides.
        String formattedAmount = CurrencyFormatter.formatAmount(order.getTotalAmount());

        ((TextView) frontSide.findViewById(ViewIds.front_gift_card_amount_available)).setText(formattedAmount);
        ((TextView) backSide.findViewById(ViewIds.amount_avalible)).setText(formattedAmount);

        if (order.getOrderDate() != null) {
            String lastUpdated = DateFormatter.formatDate(2, order.getOrderDate());
            ((TextView) backSide.findViewById(ViewIds.gift_card_last_update)).setText(lastUpdated);
        }
        bindGiftedSection();
        bindCodeCarousel();
    }

    @Override
    public void onFailure(ServiceRequest request, Exception exception) {
        // Card fetch failure: with no order yet, the load-failure runnable runs; otherwise the
        // loader is hidden and polling continues.
        if (request instanceof WalletItemRequest) {
            cardTask = null;
            if (order == null) {
                runOnUiThread(new LinkGiftCardResultLoadFailRunnable(this));
            } else {
                runOnUiThread(new LinkGiftCardResultHideLoaderRunnable(this));
                scheduleRefresh();
            }
        } else if (request instanceof WalletItemArchiveRequest) {
            // Archive failure clears the task and the dialog before the failure runnable is
            // posted.
            orderTask = null;
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            runOnUiThread(new LinkGiftCardResultArchiveFailRunnable(this));
        }
    }

    @Override
    public void onSuccess(ServiceRequest request, Object result) {
        if (request instanceof WalletItemRequest) {
            cardTask = null;
            // Computed before order is replaced, so the runnable knows whether this was the first
            // load.
            boolean initial = order == null;
            // Busy and offline are set on the first load, or when the new result has revision and
            // version 0 while the old order had a positive version; for example, an old version 2
            // and new 0/0 sets both.
            if (initial || (((Order) result).getRevision() == 0 && ((Order) result).getVersion() == 0 && order.getVersion() > 0)) {
                AppStateManager.getInstance().setBusy(true);
                AppStateManager.getInstance().setOffline(true);
            }
            // Assigned before the runnable is posted, so the UI thread binds the new order; the
            // cast requires an Order result.
            order = (Order) result;
            runOnUiThread(new LinkGiftCardResultUpdateRunnable(this, initial));
            scheduleRefresh();
        } else if (request instanceof WalletItemArchiveRequest) {
            // Archive success clears the task and dismisses the dialog, as in the failure path.
            orderTask = null;
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            runOnUiThread(new LinkGiftCardResultArchiveSuccessRunnable(this));
        }
    }

    /**
     * Switches the code pager between its normal and its large size.
     */
    protected void toggleCodeSize() {
        // Large (true) shrinks the pager back to normal size and shows the extra info; normal
        // (false) enlarges it and hides that info and the more_info link.
        if (codeSizeLarge) {
            // set the layout parameters for code view
            ViewGroup.LayoutParams codeLP = codePager.getLayoutParams();
            codeLP.width = (int) getResources().getDimension(Dimensions.giftcard_detail_code_image_width);
            codeLP.height = (int) getResources().getDimension(Dimensions.giftcard_detail_code_image_height);
            // display all additional info
            if (giftInfoLayout != null) {
                giftInfoLayout.setVisibility(View.VISIBLE);
            }
            if (codeInfoLayout != null) {
                codeInfoLayout.setVisibility(View.VISIBLE);
            }
            if (cardInfoLayout != null) {
                cardInfoLayout.setBackgroundColor(getResources().getColor(Colors.grey_4));
            }
            findViewById(ViewIds.more_info).setVisibility(View.VISIBLE);
        } else {
            ViewGroup.LayoutParams codeLP = codePager.getLayoutParams();
            codeLP.width = (int) getResources().getDimension(Dimensions.giftcard_detail_code_image_width_large);
            codeLP.height = (int) getResources().getDimension(Dimensions.giftcard_detail_code_image_height_large);
            if (giftInfoLayout != null) {
                giftInfoLayout.setVisibility(View.GONE);
            }
            if (cardInfoLayout != null) {
                cardInfoLayout.setBackgroundColor(getResources().getColor(Colors.white));
            }
            if (codeInfoLayout != null) {
                codeInfoLayout.setVisibility(View.GONE);
            }
            // hide enlarge text
            findViewById(ViewIds.more_info).setVisibility(View.GONE);
        }
        // Applies the mutated params again so a new layout is requested; postInvalidate also works
        // from threads other than the UI thread.
        codePager.setLayoutParams(codePager.getLayoutParams());
        codePager.postInvalidate();
        // Uses the old flag before it flips: enlarging passes true and shrinking passes false;
        // codeAdapter must be non-null here.
        codeAdapter.setAllActive(!codeSizeLarge);
        codeSizeLarge = !codeSizeLarge;
    }

    protected boolean shouldShowGiftButton() {
        // Requires a non-null, non-archived order for which isCancelled is true and getHiddenPages
        // is not 1.
        return order != null && order.getHiddenPages() != 1 && order.isCancelled() && !archived;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GIFT_REQUEST) {
            // A successful gift marks the app busy and closes this screen.
            if (resultCode == RESULT_OK) {
                AppStateManager.getInstance().setBusy(true);
                finish();
            }
        } else if (requestCode == EXIT_DETAILS_WINDOW && resultCode == RESULT_OK && data != null && data.hasExtra("order")) {
            order = (Order) data.getSerializableExtra("order");
            bindOrderDetails();
        }
    }

    @Override
    public void onBackPressed() {
        // When the back side is showing, it animates back to the front and resumes the code pages
        // instead of leaving the screen.
        if (flipper != null && flipper.indexOfChild(flipper.getCurrentView()) != 0) {
            flipper.setInAnimation(slideLeftIn);
            flipper.setOutAnimation(slideRightOut);
            flipper.showPrevious();
            if (codeAdapter != null) {
                codeAdapter.dispatchShow();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // more_info flips forward to the back side.
        if (v.getId() == ViewIds.more_info) {
            flipper.setInAnimation(slideRightIn);
            flipper.setOutAnimation(slideLeftOut);
            flipper.showNext();
        } else if (v == giftButton) {
            // Offline, this only shows a toast. With a null user, or a guest who is verified,
            // nothing happens.
            if (AppStateManager.getInstance().isNetworkAvailable()) {
                UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
                if (userInfo != null && !userInfo.isGuest() && userInfo.isVerified()) {
                    Intent giftIntent = new Intent(this, GiftingActivity.class);
                    giftIntent.putExtra("order", order);
                    startActivityForResult(giftIntent, GIFT_REQUEST);
                } else if (userInfo != null && !userInfo.isVerified()) {
                    startActivity(new Intent(this, ValidateAccountActivity.class));
                }
            } else {
                Toast.makeText(this, TextHelper.getAppString(StringResources.action_not_possible_in_offline_mode), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == ViewIds.gifted_section) {
            Intent historyIntent = new Intent(this, GiftSummaryActivity.class);
            historyIntent.putExtra("order", order);
            // Request code 1 is EXIT_DETAILS_WINDOW, which onActivityResult handles.
            startActivityForResult(historyIntent, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before setContentView; setupToolbar then
        // fills the title.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(Layout2.activity_gift_card_details);

        setupToolbar();
        // Missing extras, or no order together with a blank id, close the screen at once.
        if (getIntent().getExtras() != null) {
            order = (Order) getIntent().getSerializableExtra("order");
            archived = getIntent().getBooleanExtra("is_archived", false);
            if (order == null) {
                giftCardId = getIntent().getStringExtra("gift_card_id");
                if (TextHelper.isBlank(giftCardId)) {
                    finish();
                } else {
                    // With no order, only a fetch is started; onSuccess with initial set binds the
                    // views.
                    requestGiftCard(true, false);
                }
            } else {
                // Recorded before binding, so bindOrderDetails can detect a changed total in later
                // fetches.
                initialAmount = order.getTotalAmount();
                bindCardViews();
                requestGiftCard(true, false);
            }
        } else {
            finish();
        }
    }

    @Override
	protected void onDestroy() {
        super.onDestroy();
        // Tears down in order: code pages, pending fetch, dialog, then the pending poll on the
        // shared timer.
        if (codeAdapter != null) {
            codeAdapter.dispatchRelease();
        }
        if (cardTask != null) {
            cardTask.cancel();
            cardTask = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (codeAdapter != null) {
            // Lifecycle pause and resume are forwarded to the code pages whenever an adapter
            // exists.
            codeAdapter.dispatchPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (codeAdapter != null) {
            codeAdapter.dispatchResume();
        }
    }
}
