/*
 * Collects a gift card's image, number and PIN and sends them off to link the card. onCreate wires
 * the title bar, the length watchers and the PIN section. It then uses a template item from the
 * intent, or fetches one with a store item request. applyTemplateItem turns the template into
 * selectable image views, and submit checks the lengths before starting a GiftCardCreateRequest.
 * Every request goes through showProgress and pendingRequest, and both callbacks post runnables to
 * the UI thread. onPrepareDialog turns errorCode into the message of dialog 1.
 */
package com.elririo.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elririo.model.ImageSource;
import com.elririo.model.store.StoreItem;
import com.elririo.services.BaseHttpService;
import com.elririo.services.GiftCardCreateRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.BorderLoaderImageView;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a gift card to the wallet: the user picks one of the template's card images and enters the
 * card number and PIN; GiftCardCreateRequest links the card.
 */
public class LinkGiftCardActivity extends BaseAlertActivity implements ServiceCallback {

    /**
     * Set when a request starts; hideProgress clears it.
     */
    ServiceRequest pendingRequest;
    /**
     * Read by onPrepareDialog to pick the message of dialog 1. An unknown code gives the general
     * failure text.
     */
    int errorCode;
    /**
     * Holds one image view per entry of imageUrls, in the same order, so a child's index is also
     * its URL index.
     */
    LinearLayout codeContainer;
    /**
     * Stays -1 until an image is chosen. submit sends an image only when this index lies inside
     * imageUrls.
     */
    int selectedIndex = -1;
    private ProgressDialog progressDialog;
    private StoreItem templateItem;
    /**
     * Final, and refilled in place by applyTemplateItem.
     */
    private final List<String> imageUrls = new ArrayList<String>();
    private EditText cardNumberEdit;
    private EditText pinEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(Layout2.link_gift_card);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);
        TitleBar titleBar = new TitleBar(findViewById(ViewIds.unify_title_bar));
        titleBar.setTitle(getString(StringResources.add_gift_card));
        titleBar.setHomeClickListener(new LinkGiftCardCloseClickListener(this));
        titleBar.addTitleButton(this, getString(StringResources.cancel), 0, new LinkGiftCardCancelClickListener(this), 1);
        titleBar.addTitleButton(this, getString(StringResources.submit), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        }, 3);

        codeContainer = (LinearLayout) findViewById(ViewIds.card_image_container);
        cardNumberEdit = (EditText) findViewById(ViewIds.card_number);
        pinEdit = (EditText) findViewById(ViewIds.pin);
        AppStateManager state = AppStateManager.getInstance();
        // Each watcher is given the length that the app settings set for its field.
        cardNumberEdit.addTextChangedListener(new LinkGiftCardAmountTextWatcher(this, cardNumberEdit, state.getGiftCardIdLength()));
        pinEdit.addTextChangedListener(new LinkGiftCardAmountTextWatcher(this, pinEdit, state.getGiftCardPinLength()));
        // With the PIN disabled, its section is hidden, and submit neither checks a PIN nor sends
        // one.
        if (state.isPinDisabled()) {
            findViewById(ViewIds.pin_section).setVisibility(View.GONE);
        }

        // A template passed in the intent skips the network load.
        StoreItem item = (StoreItem) getIntent().getSerializableExtra("item");
        if (item != null) {
            applyTemplateItem(item);
        } else {
            loadTemplate();
        }
    }

    private void loadTemplate() {
        StoreItemService request = ServiceFactory.getInstance().createStoreItemService();
        ((BaseHttpService) request).setCallback(this);
        request.setProductId(AppStateManager.getInstance().getGiftCardProductID());
        request.setPageId(AppStateManager.getInstance().getGiftCardStoreID());
        showProgress(StringResources.load_giftcard_templates);
        pendingRequest = request;
        request.start();
    }

    private void showProgress(int messageRes) {
        progressDialog = ProgressDialog.show(this, "", getString(messageRes), true, true);
        // The dialog can be cancelled with back; cancelling it runs
        // LinkGiftCardDialogCancelListener.
        progressDialog.setOnCancelListener(new LinkGiftCardDialogCancelListener(this));
    }

    void hideProgress() {
        // The request field is cleared even when no dialog is showing. A second call does nothing
        // more, because the dialog field is set to null.
        pendingRequest = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shows the template's card images; the first one starts selected.
     */
    void applyTemplateItem(StoreItem item) {
        templateItem = item;
        imageUrls.clear();
        // Blank URLs are skipped, and a null source list adds none.
        if (item.getImageSources() != null) {
            for (ImageSource source : item.getImageSources()) {
                if (TextHelper.isNotBlank(source.getUrl())) {
                    imageUrls.add(source.getUrl());
                }
            }
        }
        // Falls back to the single image URL only when no source gave one. Example: sources a,
        // blank and b give [a, b] and the fallback is ignored; no sources plus an image URL c give
        // [c].
        if (imageUrls.isEmpty() && TextHelper.isNotBlank(item.getImageUrl())) {
            imageUrls.add(item.getImageUrl());
        }
        // Old views are removed, so applying a template again does not stack images.
        codeContainer.removeAllViews();
        // One listener instance is shared by all image views.
        LinkGiftCardSelectionClickListener listener = new LinkGiftCardSelectionClickListener(this);
        for (String url : imageUrls) {
            BorderLoaderImageView view = (BorderLoaderImageView) getLayoutInflater().inflate(
                    Layout2.gift_card_image_list_item, codeContainer, false);
            codeContainer.addView(view);
            view.setOnClickListener(listener);
            view.loadImage(url, 0);
        }
        if (codeContainer.getChildCount() > 0) {
            // A click on the first view is simulated so that it is selected the same way a tap
            // would select it. With no images, selectedIndex keeps whatever value it had.
            listener.onClick(codeContainer.getChildAt(0));
        }
    }

    View getCodeView(int index) {
        // Returns null outside 0 to childCount - 1. For example, -1 and childCount both give null.
        return index >= 0 && index < codeContainer.getChildCount() ? codeContainer.getChildAt(index) : null;
    }

    /**
     * Checks the card number and PIN lengths that the app settings give, then links the card.
     */
    void submit() {
        AppStateManager state = AppStateManager.getInstance();
        // Both values are trimmed before the length checks, so spaces at the ends do not count.
        // For example, " 1234 " passes a required length of 4.
        String number = cardNumberEdit.getText().toString().trim();
        String pin = pinEdit.getText().toString().trim();
        if (number.length() != state.getGiftCardIdLength()) {
            Toast.makeText(this, StringResources.invalid_giftcard_number, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!state.isPinDisabled() && pin.length() != state.getGiftCardPinLength()) {
            Toast.makeText(this, StringResources.invalid_giftcard_pin, Toast.LENGTH_SHORT).show();
            return;
        }
        GiftCardCreateRequest request = ServiceFactory.getInstance().createGiftCardCreateRequest();
        ((BaseHttpService) request).setCallback(this);
        request.setCardNumber(number);
        if (!state.isPinDisabled()) {
            request.setPin(pin);
        }
        if (templateItem != null) {
            // The card name is sent only when a template was applied.
            request.setCardName(templateItem.getName());
        }
        if (selectedIndex >= 0 && selectedIndex < imageUrls.size()) {
            request.setImage(imageUrls.get(selectedIndex));
        }
        showProgress(StringResources.link_gift_card_waiting);
        pendingRequest = request;
        request.start();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Managed dialogs are created once per id and then reused, so this message is only a
        // placeholder. onPrepareDialog sets the real text every time the dialog is shown.
        if (id == 1) {
            return new AlertDialog.Builder(this)
                    .setMessage(getString(StringResources.link_gift_card_fail))
                    .setPositiveButton(StringResources.ok, new LinkGiftCardDismissDialogListener(this))
                    .create();
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 1) {
            ((AlertDialog) dialog).setMessage(getString(errorMessage(errorCode)));
        }
    }

    /**
     * Maps the server error codes to message strings. Code 821 picks its no-PIN text when the PIN
     * is disabled, and any other code, such as 404, gives the general failure message.
     */
    private int errorMessage(int code) {
        switch (code) {
        case 500:
            return StringResources.link_gift_card_failed_500;
        case 613:
            return StringResources.link_gift_card_failed_613;
        case 619:
            return StringResources.link_gift_card_failed_619;
        case 815:
            return StringResources.link_gift_card_failed_815;
        case 821:
            return AppStateManager.getInstance().isPinDisabled()
                    ? StringResources.link_gift_card_failed_821_no_pin : StringResources.link_gift_card_failed_821;
        default:
            return StringResources.link_gift_card_fail;
        }
    }

    @Override
    public void onSuccess(ServiceRequest request, Object result) {
        // The service may call back off the UI thread, so the result handling is moved onto it.
        runOnUiThread(new LinkGiftCardSuccessRunnable(this, request, result));
    }

    @Override
    public void onFailure(ServiceRequest request, Exception error) {
        runOnUiThread(new LinkGiftCardErrorRunnable(this, request, error));
    }
}
