/*
 * Shows the outcome of a PayPal purchase from the offer, order and success flag in the extras. On
 * success it shows the offer image, names, quantity, unit price and total, and shows the ticket
 * icon only for ticket offers. On failure those sections are hidden and a fail icon and "not
 * complete" message appear. The OK button reports RESULT_OK only on success, and
 * PaypalActionActivity then closes with OK as well.
 */
package com.elririo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.store.Offer;
import com.elririo.model.store.OfferType;
import com.elririo.model.store.Transaction;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.Drawable2;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;

public class PaypalResultActivity extends BaseAlertActivity implements OnClickListener {
	private Offer offer;
	private Transaction transaction;
	private boolean success;
	private TitleBar titleBar;
	
	private void setupViews() {
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);

		View unifyTitleBar = findViewById(ViewIds.unify_title_bar);
		titleBar = new TitleBar(unifyTitleBar);
		titleBar.setTitle(getResources().getString(StringResources.confirmation));
		titleBar.setHomeClickListener(new PaypalResultCloseListener(this));
		
		// The success branch reads offer and transaction without null checks, so both extras must
		// be present when success is true.
		if (success) {
			LoaderImageView offerImage = (LoaderImageView) findViewById(ViewIds.offer_image);
			offerImage.loadImage(BitmapUtils.getOfferName(offer), 0);
			offerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

			TextView perks = (TextView) findViewById(ViewIds.store_name);
			perks.setText(offer.getTitle());

			TextView name = (TextView) findViewById(ViewIds.offer_title);
			name.setText(offer.getName());

			TextView quantity = (TextView) findViewById(ViewIds.quantity);
			// The quantity line shows the order's getTimestamp() value.
			quantity.setText(TextHelper.formatMessage(getString(StringResources.quantity_), transaction.getTimestamp()));

			TextView ut = (TextView) findViewById(ViewIds.unit_price);
			ut.setText(TextHelper.formatMessage(
					getString(StringResources.price_each),
					CurrencyFormatter.formatAmount(offer.getPrice())));

			TextView total = (TextView) findViewById(ViewIds.total_value);
			total.setText(CurrencyFormatter.formatAmount(transaction.getAmount()));
			
			View ticketIcon = findViewById(ViewIds.ticket_icon);
			// The ticket icon stays visible only for offers of type Ticket.
			if (offer.getType() != OfferType.Ticket) {
				ticketIcon.setVisibility(View.GONE);
			}
		} else {
			// Failure hides the product details, total and note, and shows the long description
			// instead.
			findViewById(ViewIds.product_desc_layout).setVisibility(View.GONE);
			findViewById(ViewIds.total).setVisibility(View.GONE);
			findViewById(ViewIds.long_desc).setVisibility(View.VISIBLE);
			findViewById(ViewIds.note).setVisibility(View.GONE);
			((ImageView) findViewById(ViewIds.checkmark)).setImageResource(Drawable2.icon_fail);
			((TextView) findViewById(ViewIds.short_desc)).setText(StringResources.action_not_complete);
		}

		((Button) findViewById(ViewIds.ok_button)).setOnClickListener(this);
	}

	// Interface Implementation
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.ok_button) {
			// Closing after a failure leaves the result unset, so the caller sees RESULT_CANCELED.
			if (success) {
				setResult(RESULT_OK);
			}			
			finish();
		}
	}

	// Android Overrides

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(Layout2.paypal_result);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			offer = (Offer) extras.get("offer");
			transaction = (Transaction) extras.get("transaction");
			// A missing flag counts as success. With no extras at all, success stays false and the
			// failure layout is shown.
			success = extras.getBoolean("paypal_result", true);
		}
		setupViews();
	}

}
