/*
 * Runs the purchase of one offer through PayPal. The screen shows the unit price and an editable
 * quantity. Clicking the PayPal button creates an order on the server, and the order returned by
 * the server starts the PayPal checkout activity under request code 1. A successful checkout
 * passes its pay key to a server confirmation request. Server callbacks report through empty
 * messages 2 to 5 sent to the handler. Orders are voided when the quantity changes or they are
 * older than 15 minutes, and a recent open order is voided when the screen is destroyed.
 */
package com.elririo.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elririo.model.ModelFactory;
import com.elririo.model.Page;
import com.elririo.model.store.Offer;
import com.elririo.model.store.Transaction;
import com.elririo.services.BaseHttpService;
import com.elririo.services.OrderCancelRequest;
import com.elririo.services.PaySuccessRequest;
import com.elririo.services.PurchaseTransactionService;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.ui.AnimationResources;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.StoreMessageHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;
import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalInvoiceData;
import com.paypal.android.MEP.PayPalInvoiceItem;
import com.paypal.android.MEP.PayPalPayment;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PaypalActionActivity extends BaseAlertActivity implements
		ServiceCallback, android.view.View.OnClickListener {

	/**
	 * Static because PaypalResultDelegate has no reference to the activity. It is set when a
	 * payment fails and shown in the alert for checkout result code 2.
	 */
	public static String errorMessage;

	private String messageId;

	// Paypal fields
	CheckoutButton paypalButton;
	PayPal paypalCheckout = null;

	// Transaction to pass after a successful creation
	Transaction transaction = null;
	// Store Page Offer selected by the user to buy
	Offer offer = null;
	// Quantity entered by the user to validate and perform the movement
	long quantity = 1;
	long paidAmount = 0;
	boolean paymentInProgress = false;

	// UI
	private RelativeLayout paymentLayout;
	private TextView storeNameView;
	private TextView descriptionView;
	private TextView unitPriceView;
	private TitleBar titleBar;
	TextView totalView;
	EditText quantityEdit;

	TextView initializeButton;
	ProgressDialog creatingOrderDialog;
	ProgressDialog confirmingDialog;

	// Asp Rpc requests
	private PurchaseTransactionService createOrderRequest;
	private OrderCancelRequest voidRequest;
	private PaySuccessRequest confirmPaymentRequest;

	double unitPrice;
	/**
	 * Set when the server returns an order; it starts the 15-minute window used by createOrder and
	 * onDestroy.
	 */
	long lastTransactionTime = 0;

	Handler handler;

	public PaypalActionActivity() {
		super();
		// The handler is built in the constructor, so it exists before any service callback can
		// post to it.
		handler = new PaypalMessageHandler(this);
	}

	/**
	 * A featured offer allows at least 1, and up to getStartTime() if that is larger. Otherwise
	 * the limit starts at getId(), is lowered to getStartTime() when that is positive and smaller,
	 * then to getEndTime() when that is positive. Example: id 10, start 4, end 0 gives 4; featured
	 * with start 0 gives 1.
	 */
	long maxQuantity(Offer offer) {
		if (offer.isFeatured()) {
			return Math.max(1, offer.getStartTime());
		}

		long maxQuantity = offer.getId();

		if ((offer.getStartTime() > 0) && (offer.getStartTime() < maxQuantity)) {
			maxQuantity = offer.getStartTime();
		}

		if (offer.getEndTime() > 0) {
			maxQuantity = Math.min(maxQuantity, offer.getEndTime());
		}

		return maxQuantity;
	}

	private void initViews() {

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);

		View unifyTitleBar = findViewById(ViewIds.unify_title_bar);
		titleBar = new TitleBar(unifyTitleBar);
		titleBar.setHomeClickListener(new PaypalCloseListener(this));
		titleBar.setTitle(TextHelper.getAppString(StringResources.payment));
		
		storeNameView = (TextView) findViewById(ViewIds.store_name);
		String titleName = StoreMessageHelper.getOfferTitle(offer);
		// The store name view keeps its layout text when the offer title is blank.
		if (TextHelper.isNotBlank(titleName)) {
			storeNameView.setText(titleName);
		}

		descriptionView = (TextView) findViewById(ViewIds.description); 

		descriptionView.setText(offer.getName());

		unitPrice = offer.getPrice();

		unitPriceView = (TextView) findViewById(ViewIds.unit_price_value);

		unitPriceView.setText(CurrencyFormatter.formatAmount(unitPrice));

		totalView = (TextView) findViewById(ViewIds.total_value);

		// The total starts equal to the unit price because the quantity field starts at 1.
		totalView.setText(CurrencyFormatter.formatAmount(unitPrice));

		quantityEdit = (EditText) findViewById(ViewIds.quantity_value);
		quantityEdit.setText("1");
		quantityEdit.setOnKeyListener(new PaypalEnterKeyListener(this));
		quantityEdit.addTextChangedListener(new PaypalQuantityWatcher(this));
		quantityEdit.setOnClickListener(new PaypalCursorEndListener(this));

		paymentLayout = (RelativeLayout) findViewById(ViewIds.paypal_layout);

		// Initialize button
		initializeButton = (TextView) findViewById(ViewIds.initialize_paypal);

	}

	void shakeView(View view) {
		view.requestFocus();
		view.startAnimation(AnimationUtils.loadAnimation(this, AnimationResources.shake));
	}

	// Paypal handling

	void openResult(boolean success) {
		// The result screen gets the offer, the order and the success flag under request code 2.
		// The order is then dropped, so the next click creates a fresh one.
		Intent myIntent = new Intent(this, PaypalResultActivity.class);
		myIntent.putExtra("offer", offer);
		myIntent.putExtra("transaction", transaction);
		myIntent.putExtra("paypal_result", success);
		startActivityForResult(myIntent, 2);
		// After a payment has been done we have to reset the status of the transaction object
		transaction = null;
	}

	final void setupPaypalButton() {
		// The Paypal button is a special view part of the Paypal SDK
		paypalButton = paypalCheckout.getCheckoutButton(this, 2, 0);
		paypalButton.setOnClickListener(this);
		FrameLayout.LayoutParams paypalLayout = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paypalButton.setLayoutParams(paypalLayout);
		// Existing children are removed first, so repeated setup leaves exactly one checkout
		// button.
		paymentLayout.removeAllViews();
		paymentLayout.addView(paypalButton);
	}

	// Creates server transaction object

	private void createOrder() {
		// If a previous transaction exists and the quantity was
		// changed or the transaction is too old lets void the transaction
		if (transaction != null && TextHelper.isNotBlank(transaction.getType())
				&& (quantity != transaction.getTimestamp()
				|| (System.currentTimeMillis() - lastTransactionTime) > 15 * 60 * 1000)) {
			// An existing server order (with a non-blank type) is voided when the quantity no
			// longer matches its getTimestamp() value or it is older than 15 minutes. Example: an
			// order made 16 minutes ago gives 960000 ms, which is more than 900000, so it is
			// voided and rebuilt.
			voidTransaction();
			transaction = null;
		}
		// Create or recreate the transaction
		if (transaction == null || TextHelper.isBlank(transaction.getType())) {
			transaction = ModelFactory.getInstance().createEmptyTransaction();
			if (TextHelper.isNotBlank(messageId))
				transaction.setMessageId(messageId);
			transaction.setOfferDescription(offer.getDescription2());
			transaction.setItemTitle(offer.getStoreItem().getProductId());
			transaction.setQuantity(quantity);
			transaction.setStoreId(offer.getStoreId());
			// Amount is unit price times quantity, for example 2.50 × 3 = 7.5.
			transaction.setAmount(offer.getPrice() * quantity);

			createOrderRequest = ServiceFactory.getInstance().createPurchaseTransactionService();
			((BaseHttpService) createOrderRequest).setCallback(this);
			createOrderRequest.setTransaction(transaction);
			createOrderRequest.start();

			// A non-cancelable, indeterminate progress dialog covers the screen until the order
			// request reports back.
			creatingOrderDialog = ProgressDialog.show(this, "",
					TextHelper.getAppString(StringResources.paypal_creating_order), true, false);
		} else {
			// Just recreate the paypal checkout
			startPaypalCheckout();
		}
	}

	// Void transaction id (cancel order)
	final void voidTransaction() {
		// The void callback only clears voidRequest; failure to void is not reported to the user.
		voidRequest = ServiceFactory.getInstance().createOrderCancelRequest();
		voidRequest.setTransaction(transaction);
		((BaseHttpService) voidRequest).setCallback(this);
		voidRequest.start();
	}

	private void confirmPayment() {
		confirmPaymentRequest = ServiceFactory.getInstance().createPaySuccessRequest();
		confirmPaymentRequest.setTransaction(transaction);
		((BaseHttpService) confirmPaymentRequest).setCallback(this);
		confirmPaymentRequest.start();

		// The confirmation dialog is also non-cancelable while the pay key is sent to the server.
		confirmingDialog = ProgressDialog.show(this, "",
				TextHelper.getAppString(StringResources.paypal_confirming_payment), true, false);
	}

	// Installs Paypal (Android) payment checkout using a custom
	// PurchaseTransaction object

	private void startPaypalCheckout() {
		// Checkout needs both card-last-4 and payment-method values on the order; without them it
		// returns silently and nothing opens.
		if (transaction == null || TextHelper.isBlank(transaction.getCardLast4())
				|| TextHelper.isBlank(transaction.getPaymentMethod())) {
			return;
		}

		String storeTitle = offer.getTitle();
		// A blank offer title falls back to the name of the matching known page, then to an empty
		// string.
		if (TextHelper.isBlank(storeTitle)) {
			Page myPage = AppStateManager.getInstance().findPageById(offer.getStoreId());
			if (myPage != null) {
				storeTitle = myPage.getName();
			} else {
				storeTitle = "";
			}
		}
		// The pay message joins the order description and type with a hyphen.
		String payMessage = TextHelper.formatMessage(TextHelper.getAppString(StringResources.purchased_by_app), transaction.getDescription()+"-" +  transaction.getType());			
		
		PayPalPayment newPayment = new PayPalPayment();
		newPayment.b(transaction.getCardLast4());
		newPayment.a("USD");
		newPayment.f(transaction.getPaymentMethod());
		// The amount is rounded to whole cents, for example 7.5 → 7.50 and 0.1 → 0.10.
		newPayment.setSubtotal(BigDecimal.valueOf(transaction.getAmount()).setScale(2, RoundingMode.HALF_UP));
		newPayment.e(storeTitle);
		newPayment.c(payMessage);
		newPayment.g(payMessage);
		newPayment.d(AppStateManager.getInstance().getUserKey());

		PayPalInvoiceData invoice = new PayPalInvoiceData();
		// The invoice item carries the unit price rounded to cents and the quantity cast to int.
		invoice.b(new BigDecimal(0));
		invoice.a(new BigDecimal(0));
		PayPalInvoiceItem item = new PayPalInvoiceItem();
		item.a(newPayment.c());
		item.b(BigDecimal.valueOf(offer.getPrice()).setScale(2, RoundingMode.HALF_UP));
		item.setQuantity((int)quantity);
		item.a(offer.getName());
		invoice.a(item);
		newPayment.setInvoiceData(invoice);

		// The delegate only records the error text on failure; the outcome itself comes back
		// through onActivityResult with request code 1.
		Intent checkoutIntent = paypalCheckout.checkout(newPayment, this, new PaypalResultDelegate());
		startActivityForResult(checkoutIntent, 1);
	}

	// ServiceCallback support

	@Override
	public void onFailure(ServiceRequest request, Exception ex) {
		if (request instanceof PurchaseTransactionService) {
			// A failed order is dropped, so the next click creates a new one rather than reusing
			// it.
			transaction = null;
			createOrderRequest = null;
			// Notify on ui thread
			handler.sendEmptyMessage(3);
		} else if (request instanceof OrderCancelRequest) {
			voidRequest = null;
		} else if (request instanceof PaySuccessRequest) {
			confirmPaymentRequest = null;
			// Notify on ui thread
			handler.sendEmptyMessage(5);
		}
	}

	@Override
	public void onSuccess(ServiceRequest request, Object result) {
		if (request instanceof PurchaseTransactionService) {
			createOrderRequest = null;
			// Notify on ui thread
			handler.sendEmptyMessage(2);
			// The server's order replaces the local one, and the timestamp restarts the 15-minute
			// window before checkout starts.
			transaction = (Transaction) result;
			lastTransactionTime = System.currentTimeMillis();
			startPaypalCheckout();
		} else if (request instanceof OrderCancelRequest) {
			voidRequest = null;
		} else if (request instanceof PaySuccessRequest) {
			confirmPaymentRequest = null;
			// Notify on ui thread
			handler.sendEmptyMessage(4);
		}
	}

	// UI handlers

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the PayPal checkout. OK confirms the payment with the returned pay key,
		// result code 2 shows the stored error, and any other code only re-enables the button.
		if (requestCode == 1) {
			paypalButton.updateButton(); // make paypal button clickable
			if (resultCode == RESULT_OK) {
				// The payment succeeded.
				String payKey = (String) data.getStringExtra("com.paypal.android.PAY_KEY");
				transaction.setPayKey(payKey);
				confirmPayment();
			} else if (resultCode == 2) {
				new AlertDialog.Builder(this).setTitle(StringResources.paypal_error)
						.setMessage(errorMessage)
						.setPositiveButton(StringResources.ok, new PaypalDialogCancelListener(this))
						.show();
			}
		} else if (requestCode == 2) {
			paypalButton.updateButton(); // make paypal button clickable
			// Request 2 is the result screen; its OK closes this screen with OK too.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == paypalButton) {
			// Without network, or with a blank quantity, the click only re-enables the button
			// (shaking the field in the blank case), and no order is created.
			if (!AppStateManager.getInstance().isNetworkAvailable()) {
				paypalButton.updateButton();
			} else if (TextHelper.isBlank(quantityEdit.getText().toString())) {
				shakeView(quantityEdit);
				paypalButton.updateButton();
			} else {
				createOrder();
			}
		}
	}

	// Android overriden methods
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Preparing parameters when reloading the Activity
		offer = (Offer) getIntent().getExtras().get("offer");
		// The extras are read before super.onCreate and must be present; a missing bundle throws
		// here.
		messageId = getIntent().getExtras().getString("messageID");

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(Layout2.paypal_action);
		initViews();

		// The PayPal thread runs separately, so onCreate returns without waiting for it.
		Thread t = new PaypalInitThread(this);
		t.start();
	}

	@Override
	protected void onDestroy() {

		// Pending requests are cancelled so their callbacks do not reach a destroyed activity.
		if (createOrderRequest != null) {
			createOrderRequest.cancel();
			createOrderRequest = null;
		}
		if (voidRequest != null) {
			voidRequest.cancel();
			voidRequest = null;
		}
		if (confirmPaymentRequest != null) {
			confirmPaymentRequest.cancel();
			confirmPaymentRequest = null;
		}
		// An open order still within 15 minutes is voided with no callback, since the screen is
		// going away. Older orders are left as they are.
		if (transaction != null && TextHelper.isNotBlank(transaction.getType())
				&& (System.currentTimeMillis() - lastTransactionTime) < 15 * 60 * 1000) {
			OrderCancelRequest request = ServiceFactory.getInstance().createOrderCancelRequest();
			request.setTransaction(transaction);
			// No callback but don't cancel the request
			request.start();
		}
		super.onDestroy();
	}
}
