/*
 * Shares one product from a receipt or buys it again. showShareDialog records the receipt and
 * product and shows a list built from the sharing and repurchase settings; onShareOptionSelected
 * then sends the chosen index to a ShareHandler share path or to the shop. The shop path either
 * opens a web page built from the product SKU, or runs a related-products request behind a
 * cancellable progress dialog and adds the first product found to the cart. The overridden
 * builders supply the product-specific text, link and picture for ShareHandler. One instance is
 * shared, and every getInstance call replaces its context.
 */
package com.elririo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elririo.model.ModelFactory;
import com.elririo.model.receipt.ProductInfo;
import com.elririo.model.receipt.Receipt;
import com.elririo.model.shop.CartManager;
import com.elririo.model.shop.ShopProduct;
import com.elririo.model.shop.ShoppingCartItem;
import com.elririo.services.BaseHttpService;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.shop.RelatedProductsService;
import com.elririo.ui.StringResources;
import com.elririo.ui.activity.WebShopActivity;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.log.UserAction;
import com.elririo.utils.settings.AlertSkinConfig;
import com.elririo.utils.settings.AppStateManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ReceiptShareHelper extends ShareHandler {

	private static ReceiptShareHelper instance = null;

	private ReceiptShareHelper(Context context) {
		super(context);
	}

	/**
	 * Creates the instance lazily. Every call, including the first, stores the passed context, so
	 * dialogs and activity starts use the latest caller's context, which must be an Activity for
	 * the casts below.
	 */
	public static ReceiptShareHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ReceiptShareHelper(context);
		}

		instance.context = context;
		return instance;
	}

	public static void handleEvent(Context context, int event, int sectionId) {
		switch (event) {

		}
	}

	/**
	 * Set together by showShareDialog and read by every later step, so they must be set before any
	 * option runs.
	 */
	private Receipt receipt;
	private ProductInfo productInfo;

	/**
	 * Returns labels in menu order: all five when both flags are on, the first four when only
	 * sharing is on, and only the repurchase label when only repurchase is on. With neither flag
	 * it returns null, and showShareDialog then shows nothing.
	 */
	private String[] getShareOptions() {
		String[] options = null;

		String fbStr = TextHelper.getAppString(StringResources.share_on_facebook);
		String twStr = TextHelper.getAppString(StringResources.share_on_twitter);
		String emailStr = TextHelper.getAppString(StringResources.share_over_email);
		String smsStr = TextHelper.getAppString(StringResources.share_as_sms);
		String buyStr = TextHelper.getAppString(StringResources.repurchase);

		boolean canBuy = AppStateManager.getInstance().isReceiptRepurchaseEnabled();
		boolean canShare = AppStateManager.getInstance().isReceiptSharingEnabled();

		if (canBuy && canShare) {
			options = new String[] { fbStr, twStr, emailStr, smsStr, buyStr };
		} else if (canShare) {
			options = new String[] { fbStr, twStr, emailStr, smsStr };
		} else if (canBuy) {
			options = new String[] { buyStr };
		}

		return options;
	}

	/**
	 * Replaces every ~UPC~ in the locator template with the SKU, resolves the URL through
	 * AppStateManager, then URL-decodes it as UTF-8 for WebShopActivity. For example, a template
	 * ending in ?upc=~UPC~ with SKU 123 gives ?upc=123 before resolving. Any exception, including
	 * a failed decode or activity start, is ignored.
	 */
	private void openWebShop() {
		String shopUrl = AppStateManager.getInstance().getUpcProductLocatorUrl();
		shopUrl = shopUrl.replaceAll("~UPC~", productInfo.getSku());
		shopUrl = AppStateManager.getInstance().resolveUrl(shopUrl);

		try {
			Intent intent = new Intent(context, WebShopActivity.class);
			intent.putExtra("url", URLDecoder.decode(shopUrl, "UTF-8")); //$NON-NLS-1$
			((Activity) context).startActivity(intent);
		} catch (Exception ex) {
			
		}
	}

	/**
	 * Cancels any lookup still held in shopService before starting a new one.
	 */
	private void startNativeShop() {
		if (shopService != null) {
			shopService.cancel();
		}

		// The progress dialog is indeterminate and cancelable; cancelling it stops the request
		// through ProgressCancelListener.
		progressDialog2 = ProgressDialog.show(context, "", TextHelper.getAppString(StringResources.loading_content), true, true);
		progressDialog2.setOnCancelListener(new ProgressCancelListener(this));
		
		// The receipt's store id goes into the notes and the product SKU into the SKU; results
		// come back to onSuccess or onFailure here.
		shopService = ServiceFactory.getInstance().createRelatedProductsService();
		shopService.setNotes(receipt.getStoreId());
		shopService.setSku(productInfo.getSku());
		shopService.setForceRefresh(true);
		((BaseHttpService) shopService).setCallback(this);
		shopService.setMode(true);
		shopService.start();
	}

	/**
	 * Package-private so the listener and runnable classes can cancel the request and close the
	 * dialog from callbacks.
	 */
	RelatedProductsService shopService;
	ProgressDialog progressDialog2;

	/**
	 * Maps a list index to an action. When only repurchase is enabled, the list holds one item at
	 * index 0, so the index is forced to SHOP_OPTION. Each share case records a tracking event
	 * before calling the inherited share method.
	 */
	public void onShareOptionSelected(int which) {
		boolean canBuy = AppStateManager.getInstance().isReceiptRepurchaseEnabled();
		boolean canShare = AppStateManager.getInstance().isReceiptSharingEnabled();
		if (canBuy && !canShare) {
			which = SHOP_OPTION;
		}

		switch (which) {
		case FACEBOOK_OPTION:
			TrackingManager.trackProductAction(productInfo, UserAction.FBShare);
			shareToFacebook();
			break;
		case TWITTER_OPTION:
			TrackingManager.trackProductAction(productInfo, UserAction.TwitterShare);
			fetchIfOnline();
			break;
		case EMAIL_OPTION:
			TrackingManager.trackProductAction(productInfo, UserAction.EmailShare);
			fetchPendingRequest();
			break;
		case SMS_OPTION:
			TrackingManager.trackProductAction(productInfo, UserAction.SMSShare);
			fetchWithDialog();
			break;
		case SHOP_OPTION:
			// The native shop runs only when the skin setting support_native_shop is exactly the
			// string "1"; any other value, including a missing one, opens the web shop.
			if ("1".equals(AlertSkinConfig.getInstance().getStringAtPath(new String[] { "support_native_shop" }))) { //$NON-NLS-1$
				startNativeShop();
			} else {
				openWebShop();
			}
			break;
		}
	}

	/**
	 * These indices follow the label order of getShareOptions when sharing is enabled.
	 */
	private static final int FACEBOOK_OPTION = 0;
	private static final int TWITTER_OPTION = 1;
	private static final int EMAIL_OPTION = 2;
	private static final int SMS_OPTION = 3;
	private static final int SHOP_OPTION = 4;

	/**
	 * Ignores a null receipt or an index outside its product list; with three products, for
	 * example, index 3 is rejected. It also shows nothing when getShareOptions returns null.
	 */
	public void showShareDialog(Receipt selectedReceipt, int index) {
		if (selectedReceipt != null && index >= 0 && index < selectedReceipt.getProducts().size()) {
			this.receipt = selectedReceipt;
			this.productInfo = selectedReceipt.getProducts().get(index);

			String[] options = getShareOptions();
			if (options != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);

				builder.setTitle(StringResources.receipt_actions).setItems(options, new ShareItemClickListener(this));

				builder.create().show();
			}
		}
	}

	/**
	 * Posted to the UI thread because it is called from request callbacks.
	 */
	private void showOutOfStockDialog() {
		((Activity) context).runOnUiThread(new OutOfStockDialogRunnable(this));
	}

	/**
	 * After ShareHandler's own handling, a failed related-products request cancels the progress
	 * dialog on the UI thread and shows the out-of-stock alert.
	 */
	@Override
	public void onFailure(ServiceRequest request, Exception e) {
		super.onFailure(request, e);

		if (request instanceof RelatedProductsService) {
			if (progressDialog2 != null) {
				((Activity) context).runOnUiThread(new CancelProgressRunnable(this));
			}
			showOutOfStockDialog();
		}
	}

	/**
	 * On success it closes the progress dialog, and a null or empty list shows out-of-stock.
	 * Otherwise only the first product is used: it is added to the cart with its default variant
	 * and the receipt item's quantity, and CartOpenListener then opens the cart.
	 */
	@Override
	public void onSuccess(ServiceRequest request, Object result) {
		super.onSuccess(request, result);

		if (request instanceof RelatedProductsService) {
			if (progressDialog2 != null) {
				((Activity) context).runOnUiThread(new DismissProgressRunnable(this));
			}

			if (result == null || ((List) result).size() == 0) {
				showOutOfStockDialog();
			} else {
				ShopProduct product = (ShopProduct) ((List) result).get(0);
				List<ShoppingCartItem> items = new ArrayList<ShoppingCartItem>();

				// The receipt item's quantity is narrowed to int.
				items.add(ModelFactory.getInstance().createShoppingCartItem(product, product.getDefaultVariant(), (int) productInfo.getQuantity()));

				CartManager.getInstance().addItems(items, new CartOpenListener(this));
			}
		}
	}

	/**
	 * Fills the post fields. The link is the product URL, and the name falls back to the app name
	 * when the title is blank. The caption is the shop name or the app name, and the description
	 * is the title or a formatted message containing the company URL.
	 */
	@Override
	protected Bundle buildFacebookBundle() {
		Bundle params = new Bundle();
		String path = getRequestPath();
		params.putString("link", path); //$NON-NLS-1$
		params.putString("name", (TextHelper.isNotBlank(productInfo.getTitle()) ? productInfo.getTitle() : TextHelper.getAppString(StringResources.app_name))); //$NON-NLS-1$
		params.putString("caption", (TextHelper.isNotBlank(getPageName()) ? getPageName() : TextHelper.getAppString(StringResources.app_name))); //$NON-NLS-1$

		String description = null;
		if (TextHelper.isNotBlank(productInfo.getTitle())) {
			description = productInfo.getTitle();
		} else {
			description = TextHelper.formatMessage(TextHelper.getAppString(StringResources.wallet_receipt_post_description), new Object[] { TextHelper.getAppString(StringResources.company_url) });
		}
		params.putString("description", description); //$NON-NLS-1$

		String imageUrl = null;
		// The product image URL is used as the picture URL, and the app icon URL is used when it
		// is blank.
		if (TextHelper.isNotBlank(productInfo.getImageUrl())) {
			imageUrl = productInfo.getImageUrl();
		} else {
			imageUrl = TextHelper.getAppString(StringResources.app_icon_url);
		}
		params.putString("picture", imageUrl); //$NON-NLS-1$
		return params;
	}

	/**
	 * Formats the SMS template with the product title and the given link as its two arguments.
	 */
	@Override
	protected String buildSmsBody(String link) {
		return TextHelper.formatMessage(TextHelper.getAppString(StringResources.wallet_receipt_sms_message), productInfo.getTitle(), link);
	}

	/**
	 * Personalizes the email template, then fills its placeholders: *|Page_Name|* becomes the shop
	 * name, *|Item_Name|* the title or empty text, and *|Item_Link|* the product URL.
	 * String.replace changes every occurrence.
	 */
	@Override
	protected String buildMessageBody(String body) {
		String message = MessageShareHelper.personalizeLink(body);
		message = message.replace("*|Page_Name|*", getPageName()); //$NON-NLS-1$
		message = message.replace("*|Item_Name|*", TextHelper.emptyIfBlank(productInfo.getTitle())); //$NON-NLS-1$
		message = message.replace("*|Item_Link|*", getRequestPath()); //$NON-NLS-1$
		return message;
	}

	/**
	 * Uses the product title, or a generic receipt post name when the title is blank.
	 */
	@Override
	protected String getLabel() {
		return (TextHelper.isNotBlank(productInfo.getTitle()) ? productInfo.getTitle() : TextHelper.getAppString(StringResources.wallet_receipt_post_name));
	}

	@Override
	protected String getRequestParams() {
		return AppStateManager.getInstance().getReceiptEmailTemplate();
	}

	/**
	 * Shop name of the current receipt, or an empty string when the receipt has no shop.
	 */
	private String getPageName() {
		return (receipt.getShop() != null ? receipt.getShop().getName() : ""); //$NON-NLS-1$
	}

	@Override
	protected String getSubject() {
		return TextHelper.formatMessage(TextHelper.getAppString(StringResources.shared_via_app), new Object[] { productInfo.getTitle() });
	}

	/**
	 * Every share path links to the product URL built from the current product.
	 */
	@Override
	protected String getRequestPath() {
		return StoreMessageHelper.getProductUrl(productInfo);
	}

}
