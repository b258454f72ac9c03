/*
 * Abstract inbox row that fills its child views from one Message according to the message type.
 * The caller sets the message with setData and the scope with setScrope, then calls findViews once
 * to cache child views and attach the action listener. After that, each call to bindData fills the
 * image, title, description, action button, ribbon and property area. Subclasses supply the ribbon
 * drawables, ribbon visibility, property typeface and purchasability, and add their own content in
 * bindExtraContent, which runs last. The scope must be set before findViews, because that is the
 * only place it is read.
 */
package com.elririo.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.Message;
import com.elririo.model.MessageType;
import com.elririo.model.store.Offer;
import com.elririo.model.store.OfferType;
import com.elririo.services.MessageListScope;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.TypefaceCache;
import com.elririo.ui.ViewIds;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.DateFormatter;
import com.elririo.utils.StoreMessageHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.SettingsManager;

/**
 * This is the custom view for the inbox list item, it has text views for title & description, a button & a property container.
 */
public abstract class InboxItemView extends HorizontalScrollContainer {
	
	protected LoaderImageView image;
	protected TextView messageName;
	protected TextView shortDescription;
	protected Button actionButton;
	protected TextView ribbonText;
	protected ViewGroup propertyContainer;
	protected ViewGroup btnSlide;
	
	/**
	 * The row's two halves, looked up in findViews and returned by getLeftPart and getRightPart.
	 */
	protected View leftPart;
	protected View rightPart;
	
	
	public InboxItemView(Context cxt) {
		super(cxt);
	}

	public InboxItemView(Context cxt, AttributeSet attrs) {
		super(cxt, attrs);
	}

	public InboxItemView(Context cxt, AttributeSet attrs, int defStyle) {
		super(cxt, attrs, defStyle);
	}
	
	/**
	 * Must be called once before bindData. image, actionButton and ribbonText are used here
	 * straight away, so a layout without those ids throws a NullPointerException during this call.
	 */
	public void findViews() {
		leftPart = findViewById(ViewIds.itemleft);
		rightPart = findViewById(ViewIds.itemright);
		
		btnSlide = (ViewGroup) findViewById(ViewIds.cellStyle);
		image = (LoaderImageView) findViewById(ViewIds.image);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		messageName = (TextView) findViewById(ViewIds.message_name);
		shortDescription = (TextView) findViewById(ViewIds.short_description);
		actionButton = (Button) findViewById(ViewIds.action_button);
		// The listener keeps this view and reads its message only when clicked, so a click acts on
		// whatever message is bound at that moment.
		actionButton.setOnClickListener(new ActionButtonClickListener(this));
		ribbonText = (TextView) findViewById(ViewIds.ribbonText);
		// Only the Recycled scope makes the ribbon background partly translucent: an alpha of 226
		// out of 255 is about 89% opaque. A setScrope call made after this does not change it.
		if (scope == MessageListScope.Recycled) {
			ribbonText.getBackground().setAlpha(226);
		}
		propertyContainer = (ViewGroup) findViewById(ViewIds.property);
	}
	
	/**
	 * Requires setData with a non-null message and a prior findViews. Only Offer and
	 * TicketTransfer messages get their button from bindMessageAction; every other type hides the
	 * button.
	 */
	public void bindData() {
		image.loadImage(StoreMessageHelper.getMessageBody(message), 0);
		messageName.setText(StoreMessageHelper.getMessageTitle(message));
		shortDescription.setText(StoreMessageHelper.getMessageDescription(message));
		
		if (message.getType() == MessageType.Offer
				|| message.getType() == MessageType.TicketTransfer) {
			StoreMessageHelper.bindMessageAction(actionButton, message);
		} else {
			actionButton.setVisibility(View.GONE);
		}
		
		// The ribbon and property area are recomputed on every bind, and the property container is
		// cleared first, so a reused row does not keep the previous message's properties.
		updateRibbon();
		updatePropertyView();
		
		bindExtraContent();
	}
	
	/**
	 * Starts from a visible ribbon and lets each message type either hide it or set its text and
	 * left icon. The in-store check at the end runs last and overrides the type branch. For
	 * example, a geofenced Content message on a row that is not purchasable ends up showing the
	 * in-store ribbon, even though the Content branch hid it.
	 */
	protected void updateRibbon() {
		setRibbonHintVisiblity(View.VISIBLE);
		if (message.getType() == MessageType.Content) {
			setRibbonHintVisiblity(View.GONE);
		} else if (message.getType() == MessageType.LoyaltyPlan) {
			// Upper-cased with the app's configured locale from SettingsManager, so the casing
			// follows the chosen language rather than the device setting.
			ribbonText.setText(TextHelper.getAppString(StringResources.social_with_mark).toUpperCase(SettingsManager.getInstance().getLocale()));
			Drawable ribbtonDrawable = getLoyaltyRibbtonDrawable();
			// setCompoundDrawables does not size the drawable itself, so its bounds are first set
			// to its minimum width and height.
			ribbtonDrawable.setBounds(0, 0, ribbtonDrawable.getMinimumWidth(), ribbtonDrawable.getMinimumHeight());
			ribbonText.setCompoundDrawables(ribbtonDrawable, null, null, null);
		} else if (message.getType() == MessageType.TicketTransfer) {
			ribbonText.setText(TextHelper.getAppString(StringResources.gift).toUpperCase(SettingsManager.getInstance().getLocale()));
			Drawable giftDrawable = getGiftRibbonDrawable();
			giftDrawable.setBounds(0, 0, giftDrawable.getMinimumWidth(), giftDrawable.getMinimumHeight());
			ribbonText.setCompoundDrawables(giftDrawable, null, null, null);
		} else if (message.getType() == MessageType.Offer) {
			Offer offer = message.getOffer();
			// An offer whose updated time is anything other than -1 gets no countdown ribbon; only
			// -1 goes on to the days-left check.
			if (offer.getUpdatedTime() != -1) {
				setRibbonHintVisiblity(View.GONE);
			} else {
				// The countdown is shown only for 0 to 7 days left, for example 3 gives the n_days
				// text with "3". A negative count hides the ribbon like a count above 7.
				int diffDays = (int) DateFormatter.daysUntil(offer.getPublishDate()); 
				if (diffDays >= 0 && diffDays <= 7) {
					Drawable clockDrawable = getClockRibbonDrawable();
					clockDrawable.setBounds(0, 0, clockDrawable.getMinimumWidth(), clockDrawable.getMinimumHeight());
					ribbonText.setCompoundDrawables(clockDrawable, null, null, null);
					// Counts from 2 to 7 use the n_days format; 1 and 0 each have their own
					// string.
					if (diffDays > 1) {
						ribbonText.setText(TextHelper.formatMessage(TextHelper.getAppString(StringResources.n_days), Integer.toString(diffDays)).toUpperCase(SettingsManager.getInstance().getLocale()));
					} else if (diffDays == 1) {
						ribbonText.setText(TextHelper.getAppString(StringResources.one_day).toUpperCase(SettingsManager.getInstance().getLocale()));
					} else if (diffDays == 0) {
						ribbonText.setText(TextHelper.getAppString(StringResources.last_day).toUpperCase(SettingsManager.getInstance().getLocale()));
					}
				} else {
					setRibbonHintVisiblity(View.GONE);
				}
			}
		}
		
		// Runs only when the subclass reports the row as not purchasable and the message is
		// geofenced. It forces the ribbon visible with the in_store text and icon, replacing
		// whatever the type branch set.
		if (!isPurchasable()) {
			if (message.isGeofenced()) {
				setRibbonHintVisiblity(View.VISIBLE);
				ribbonText.setText(TextHelper.getAppString(StringResources.in_store).toUpperCase(SettingsManager.getInstance().getLocale()));
				Drawable ribbtonDrawable = getInStoreRibbonDrawable();
				ribbtonDrawable.setBounds(0, 0, ribbtonDrawable.getMinimumWidth(), ribbtonDrawable.getMinimumHeight());
				ribbonText.setCompoundDrawables(ribbtonDrawable, null, null, null);
			}
		}
	}
	
	/**
	 * Clears the container first, so repeated binds never stack property views. A message type
	 * outside the four handled here leaves the area empty.
	 */
	protected void updatePropertyView() {
		propertyContainer.removeAllViews();
		if (message.getType() == MessageType.Content) {
			addContentProperty();
		} else if (message.getType() == MessageType.LoyaltyPlan) {
			addLoyaltyProperty();
		} else if (message.getType() == MessageType.TicketTransfer) {
			addGiftProperty();
		} else if (message.getType() == MessageType.Offer) {
			addOfferProperty();
		}
	}
	
	/**
	 * Content and LoyaltyPlan rows show the same sent-at text in the same layout. Both methods are
	 * protected, so a subclass can override either one on its own.
	 */
	protected void addContentProperty() {
		View textView = View.inflate(context, Layout2.inbox_item_property_text_for_message, null);
		TextView propertyTextView = (TextView) textView.findViewById(ViewIds.offer_property);
		// A null typeface from the subclass falls back to the shared defaultTypeface.
		propertyTextView.setTypeface(getPropertyTypeface() != null ? getPropertyTypeface()
				: defaultTypeface);
		propertyTextView.setText(StoreMessageHelper.getMessageSentAt(message));
		propertyContainer.addView(textView);
	}
	
	protected void addLoyaltyProperty() {
		View textView = View.inflate(context, Layout2.inbox_item_property_text_for_message, null);
		TextView propertyTextView = (TextView) textView.findViewById(ViewIds.offer_property);
		propertyTextView.setTypeface(getPropertyTypeface() != null ? getPropertyTypeface()
				: defaultTypeface);
		propertyTextView.setText(StoreMessageHelper.getMessageSentAt(message));
		propertyContainer.addView(textView);
	}
	
	protected void addGiftProperty() {
		View textView = View.inflate(context, Layout2.inbox_item_property_text_for_gift, null);
		TextView propertyTextView = (TextView) textView.findViewById(ViewIds.send_by);
		propertyTextView.setTypeface(getPropertyTypeface() != null ? getPropertyTypeface()
				: defaultTypeface);
		// The sent_by_x string is formatted with the message's order code as its argument.
		propertyTextView.setText(TextHelper.formatMessage(getContext().getString(StringResources.sent_by_x), StoreMessageHelper.getMessageOrderCode(message)));
		propertyContainer.addView(textView);
	}

	/**
	 * Chooses a layout by offer type: Ticket and Voucher use a value and price pair, and every
	 * other type uses a single text. A message without an offer adds nothing.
	 */
	protected void addOfferProperty() {
		Offer offer = message.getOffer();
		if (offer == null) {
			return;
		}

		// An offer is location-based when its price is NaN, zero or negative. NaN needs its own
		// test because every comparison with NaN is false, so price <= 0 alone would let NaN
		// through. For example, 0.0 or NaN is location-based, while 4.99 is not.
		final boolean isLocation = Double.isNaN(offer.getPrice()) || offer.getPrice() <= 0;
		View textView = null;
		if (offer.getType() == OfferType.Ticket) {
			textView = View.inflate(context, Layout2.inbox_item_property_text_for_ticket, null);
			TextView valueTextView = (TextView) textView.findViewById(ViewIds.value);
			TextView priceTextView = (TextView) textView.findViewById(ViewIds.price);
			valueTextView.setTypeface(getPropertyTypeface() != null ? getPropertyTypeface()
					: defaultTypeface);
			priceTextView.setTypeface(getPropertyTypeface() != null ? getPropertyTypeface()
					: defaultTypeface);
			// A ticket never shows the original value; its price field shows StoreMessageHelper's
			// display value.
			valueTextView.setVisibility(View.GONE);
			priceTextView.setText(StoreMessageHelper.getOfferDisplayValue(offer));
		} else if (offer.getType() == OfferType.Voucher) {
			textView = View.inflate(context, Layout2.inbox_item_property_text_for_voucher, null);
			TextView valueTextView = (TextView) textView.findViewById(ViewIds.value);
			TextView priceTextView = (TextView) textView.findViewById(ViewIds.price);
			valueTextView.setTypeface(getPropertyTypeface() != null ? getPropertyTypeface()
					: defaultTypeface);
			priceTextView.setTypeface(getPropertyTypeface() != null ? getPropertyTypeface()
					: defaultTypeface);
			// The original store price appears only when the offer has a real price below its
			// store item's price. For example, a price of 8.00 against a store price of 10.00
			// shows 10.00 beside 8.00. A price of 10.00, or a missing store item, hides it.
			if (!isLocation && offer.getStoreItem() != null && offer.getPrice() < offer.getStoreItem().getPrice()) {
				valueTextView.setVisibility(View.VISIBLE);
				valueTextView.setText(isLocation ? offer.getLocation() : CurrencyFormatter.formatAmount(offer.getStoreItem().getPrice()));
			} else {
				valueTextView.setVisibility(View.GONE);
			}
			// OR-ing adds the strike-through to the existing paint flags without clearing the
			// others. It is applied on every bind, whether or not the value is visible.
			valueTextView.setPaintFlags(valueTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// A location-based voucher shows its location where the price would be.
			priceTextView.setText(isLocation ? offer.getLocation() : CurrencyFormatter.formatAmount(offer.getPrice()));
		} else {
			textView = View.inflate(context, Layout2.inbox_item_property_text_for_coupon, null);
			TextView propertyTextView = (TextView) textView.findViewById(ViewIds.offer_property);
			propertyTextView.setTypeface(getPropertyTypeface() != null ? getPropertyTypeface()
					: defaultTypeface);
			String text = null;
			switch (offer.getType()) {
			case Coupon:
				// A coupon shows its disclaimer when it has one, or its location when it has no
				// code. Only a coupon with a code and no disclaimer shows the formatted value, a
				// space and the off text.
				if (TextHelper.isNotBlank(offer.getDisclaimer()) || TextHelper.isBlank(offer.getCode())) {
					text = TextHelper.isNotBlank(offer.getDisclaimer()) ? offer.getDisclaimer()
							: offer.getLocation();
				} else {
					text = StoreMessageHelper.formatOfferValue(offer) + " " + TextHelper.getAppString(StringResources.off);
				}
				break;
			case Promotion:
				// A promotion shows its formatted price unless it is location-based. In that case
				// it shows the disclaimer, or the location if the disclaimer is blank.
				text = isLocation ? (TextHelper.isNotBlank(offer.getDisclaimer()) ? offer.getDisclaimer()
						: offer.getLocation())
						: CurrencyFormatter.formatAmount(offer.getPrice());
				break;

			// Any other offer type leaves text null, and that null is what gets set on the
			// property text.
			default:
				break;
			}
			propertyTextView.setText(text);
		}
		if (textView != null) {
			propertyContainer.addView(textView);
		}
	}

	/**
	 * Only a false result, together with a geofenced message, lets the in-store ribbon replace the
	 * type ribbon.
	 */
	protected abstract boolean isPurchasable();
	
	/**
	 * May return null, in which case every property text uses defaultTypeface.
	 */
	protected abstract Typeface getPropertyTypeface();
	
	protected abstract Drawable getClockRibbonDrawable();
	
	protected abstract Drawable getInStoreRibbonDrawable();
	
	protected abstract Drawable getGiftRibbonDrawable();
	
	protected abstract Drawable getLoyaltyRibbtonDrawable();
	
	/**
	 * Called with View.VISIBLE or View.GONE from updateRibbon, possibly several times in one bind;
	 * the last call wins.
	 */
	protected abstract void setRibbonHintVisiblity(int visibility);
	
	/**
	 * Only stores the message; the views do not change until bindData is next called.
	 */
	public void setData(Message message) {
		this.message = message;
	}
	
	public Message getData() {
		return message;
	}

	/**
	 * Binds any extra view for derivation of this view class
	 */
	public abstract void bindExtraContent();
	
	/**
	 * Must be called before findViews for the Recycled ribbon transparency to apply.
	 */
	public void setScrope(MessageListScope scope) {
		this.scope = scope;
	}

	public View getLeftPart() {
		return leftPart;
	}
	
	public View getRightPart() {
		return rightPart;
	}
	/**
	 * Set by setData and read by every bind method and by the action-button listener; it is null
	 * until setData is called.
	 */
	protected Message message;
	
	protected MessageListScope scope;
	
	/**
	 * Loaded once when the class is initialised and shared by all rows as the fallback property
	 * typeface.
	 */
	protected static final Typeface defaultTypeface = TypefaceCache.loadTypeface("fonts/Roboto-Regular.ttf");
	
	public ViewGroup getBtnSlide() {
		return btnSlide;
	}
}
