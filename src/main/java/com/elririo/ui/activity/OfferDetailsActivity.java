/*
 * Shows one store offer or product, taken from the inbox message or from the "offer" extra, and
 * keeps it up to date. onCreate picks the offer and whether it is an offer or a product, renders
 * it at once through showImages, then starts an offer or store-item service request. Service
 * callbacks are passed to runnables on the UI thread. showImages fills the name, description,
 * event, countdown, fine print and price areas, and shows the gift button when canPurchase allows
 * it. Results from child activities arrive in onActivityResult and are matched by request code.
 */
package com.elririo.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elririo.model.Event;
import com.elririo.model.ImageSource;
import com.elririo.model.Message;
import com.elririo.model.SocialLoyaltyActionType;
import com.elririo.model.Venue;
import com.elririo.model.store.Offer;
import com.elririo.model.store.OfferType;
import com.elririo.services.BaseHttpService;
import com.elririo.services.HtmlTemplateRequest;
import com.elririo.services.OfferService;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.StoreItemService;
import com.elririo.ui.Colors;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.EventMapView;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.DateFormatter;
import com.elririo.utils.InlineBrowserLinkifier;
import com.elririo.utils.ItemType;
import com.elririo.utils.MessageActionHandler;
import com.elririo.utils.MessageShareHelper;
import com.elririo.utils.SocialLoyaltyTracker;
import com.elririo.utils.StoreMessageHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.log.UserAction;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OfferDetailsActivity extends InboxDetailsActivity
{
	/**
	 * OFFER or PRODUCT, and it decides which service loadOfferOrProduct starts; it stays null when
	 * there is neither a message nor an offer extra, and then no load starts.
	 */
	private ItemType itemType;
	Offer offer;
	StoreItemService productRequest;
	OfferService offerRequest;
	EventMapView mapController;
	View giftButton;
	TextView purchaseButton;
	/**
	 * Set once a venue map controller exists, after which showEventInfo returns at once, so
	 * repeated showImages calls do not rebuild the event section.
	 */
	boolean mapLoaded = false;
	/**
	 * When set, a successful reload result for request 6 also opens gifting; any result for
	 * request 6 clears it.
	 */
	boolean pendingGift;
	TextView timeRemainingView;
	/**
	 * Holds the countdown last posted to the handler; updateTimeRemaining removes it before
	 * posting a new one, so this class keeps at most one queued.
	 */
	private Runnable countdownTask;

	/**
	 * Request 8 is the gifting screen started by openGiftActivity, and its OK result closes this
	 * screen too. Request 6 reloads the details and skips the shared handler. Requests 0, 1 and 2
	 * record Twitter, SMS and email shares whatever the result code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 4)
		{
			if (resultCode == RESULT_OK)
			{
				resumed = true;
			}
		}
		else if (requestCode == 8)
		{
			if (resultCode == RESULT_OK)
			{
				setResult(RESULT_OK);
				AppStateManager.getInstance().setSyncing(true);
				finish();
			}
		}
		else if (requestCode == 6)
		{
			if (resultCode == RESULT_OK)
			{
				onDetailsLoaded();
				if (pendingGift)
				{
					openGiftActivity();
				}
			}
			// Cleared even on a cancelled result, so a later reload does not open gifting unasked.
			pendingGift = false;
			// Returning here keeps request 6 away from handleOfferResult, unlike every other code.
			return;
		}
		else if (requestCode == 0)
		{
			SocialLoyaltyTracker.recordAction(this, SocialLoyaltyActionType.ShareOfferTwitter, offer.getDescription2());
		}
		else if (requestCode == 1)
		{
			SocialLoyaltyTracker.recordAction(this, SocialLoyaltyActionType.ShareOfferSMS, offer.getDescription2());
		}
		else if (requestCode == 2)
		{
			SocialLoyaltyTracker.recordAction(this, SocialLoyaltyActionType.ShareOfferEmail, offer.getDescription2());
		}

		MessageActionHandler.getInstance().handleOfferResult(offer, requestCode, resultCode, data);
	}

	/**
	 * super.onClick runs the share actions first, so the share branches here only add tracking.
	 */
	@Override
	public void onClick(View view)
	{
		super.onClick(view);

		if (view == smsButton)
		{
			TrackingManager.track(offer, UserAction.SMSShare);
		}
		else if (view == emailButton)
		{
			TrackingManager.track(offer, UserAction.EmailShare);
		}
		else if (view == twitterButton)
		{
			TrackingManager.track(offer, UserAction.TwitterShare);
		}
		else if (view.getId() == ViewIds.purchase_button)
		{
			MessageActionHandler.getInstance().handleOffer(this, offer, message);
		}
		else if (view.getId() == ViewIds.locationSection)
		{
			if (offer != null)
			{
				final Event event = offer.getEvent();
				if (event != null)
				{
					openMap(event);
				}
			}
		}
		else if (view.getId() == ViewIds.more_information_control)
		{
			// Expanding lifts the line limit and drops the ellipsis, and hides the
			// more-information control.
			findViewById(ViewIds.more_information).setVisibility(View.INVISIBLE);
			TextView details = (TextView) findViewById(ViewIds.details);
			details.setMaxLines(Integer.MAX_VALUE);
			details.setEllipsize(null);
		}
	}

	/**
	 * canShare must run before showImages, because showImages sets the visibility of the gift
	 * button that canShare creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (message == null)
		{
			offer = (Offer) extras.getSerializable("offer");
			if (offer != null)
			{
				itemType = extras.getBoolean("from_product") ? ItemType.PRODUCT : ItemType.OFFER;
			}
		}
		else
		{
			offer = message.getOffer();
			itemType = ItemType.OFFER;
		}
		// The offer shows at once, and its loading shows in the title bar.
		findViewById(ViewIds.empty_view).setVisibility(View.GONE);
		canShare();
		showImages();
		loadOfferOrProduct(false);
	}

	@Override
	protected void onDestroy()
	{
		// Only a pending offer request is cancelled here, before the base class tears down.
		if (offerRequest != null)
		{
			offerRequest.cancel();
			offerRequest = null;
			setActionsVisible(false);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (mapController != null)
		{
			mapController.pauseMyLocation();
		}
	}

	@Override
	public void onFailure(Exception e)
	{
	}

	/**
	 * Callback with the result object only, treated as a finished Facebook share and recorded both
	 * in tracking and in the loyalty tracker.
	 */
	@Override
	public void onSuccess(Object result)
	{
		TrackingManager.track(offer, UserAction.FBShare);
		SocialLoyaltyTracker.recordAction(this, SocialLoyaltyActionType.ShareOfferFB, offer.getDescription2());
	}

	private void loadProductOffer(boolean fallbackToCache)
	{
		// Results come back through onSuccess and onFailure with the request, as this activity is
		// the callback.
		setActionsVisible(true);
		productRequest = ServiceFactory.getInstance().createStoreItemService();
		((BaseHttpService) productRequest).setCallback(this);
		productRequest.setForceRefresh(true);
		productRequest.setFallbackToCache(true);
		// The product and page ids come from the offer's store item.
		productRequest.setProductId(offer.getStoreItem().getProductId());
		productRequest.setPageId(offer.getStoreItem().getStoreId());
		productRequest.start();
	}

	private void loadOffer(boolean fallbackToCache)
	{
		setActionsVisible(true);
		offerRequest = ServiceFactory.getInstance().createOfferService();
		((BaseHttpService) offerRequest).setCallback(this);
		offerRequest.setForceRefresh(true);
		offerRequest.setFallbackToCache(true);
		// The offer id sent to the service is the offer's description2 value, and the page is its
		// store id.
		offerRequest.setOfferId(offer.getDescription2());
		offerRequest.setPageId(offer.getStoreId());
		offerRequest.start();
	}

	/**
	 * The background follows the enabled state the button reports after the change: a grey overlay
	 * when disabled, the action background when enabled. It does nothing when the layout has no
	 * purchase button.
	 */
	final void setPurchaseEnabled(boolean enabled)
	{
		View purchaseButton = findViewById(ViewIds.purchase_button);
		if (purchaseButton != null)
		{
			purchaseButton.setEnabled(enabled);
			if (!purchaseButton.isEnabled())
			{
				purchaseButton.setBackgroundResource(Colors.accent_1_overlay_grey_4);
			}
			else
			{
				purchaseButton.setBackgroundResource(Drawable2.action_button_background);
			}
		}
	}

	/**
	 * Returns true only when the offer has a publish date and an updated time of -1, and the
	 * caller then shows the time-remaining section. The date is used as the end of the offer.
	 */
	private boolean updateTimeRemaining()
	{
		boolean added = false;

		if (countdownTask != null)
		{
			handler.removeCallbacks(countdownTask);
			countdownTask = null;
		}

		final Date publishDate = offer.getPublishDate();
		if (publishDate != null && offer.getUpdatedTime() == -1L)
		{
			timeRemainingView = (TextView) findViewById(ViewIds.timeRemaining);
			findViewById(ViewIds.offer_ends_label).setVisibility(View.VISIBLE);
			final Date currentDate = new Date();

			// Example: 3 days left gives the n_days text formatted with 3 and upper-cased, 1 gives
			// one_day, and 0 with time still left gives last_day. Once the date has passed, the
			// expiry label gives way to a banner with the date.
			final long days = DateFormatter.daysUntil(publishDate);
			TextView expire = (TextView) findViewById(ViewIds.expire);
			TextView expireBannner = (TextView) findViewById(ViewIds.expire_bannner);

			final long timeRemaining = publishDate.getTime() - currentDate.getTime();

			if (days <= 7)
			{
				expire.setVisibility(View.VISIBLE);
				final Locale locale = SettingsManager.getInstance().getLocale();

				if (days > 1)
				{
					imageSwipeView.getBottomCurtain().setVisibility(View.VISIBLE);
					expire.setText(TextHelper.formatMessage(TextHelper.getAppString(StringResources.n_days), days).toUpperCase(locale));
				}
				else if (days == 1)
				{
					imageSwipeView.getBottomCurtain().setVisibility(View.VISIBLE);
					expire.setText(TextHelper.getAppString(StringResources.one_day).toUpperCase(locale));
				}
				else if (days == 0 && timeRemaining > 0)
				{
					imageSwipeView.getBottomCurtain().setVisibility(View.VISIBLE);
					expire.setText(TextHelper.getAppString(StringResources.last_day).toUpperCase(locale));
				}
				else if (timeRemaining <= 0)
				{
					expire.setVisibility(View.GONE);
					expireBannner.setVisibility(View.VISIBLE);
					expireBannner.setText(TextHelper.formatMessage(TextHelper.getAppString(StringResources.expired_date), DateFormatter
							.formatDate(DateFormat.MEDIUM, publishDate)));
				}
			}
			// A second check on the raw milliseconds. Between 0 and one day, a live countdown
			// runs. An elapsed date shows the expired text. Anything further away shows a medium
			// date.
			if (timeRemaining > 0 && timeRemaining < DateUtils.DAY_IN_MILLIS)
			{
				// Show a time since for offer dates less than a day from
				// now.
				countdownTask = new ExpiryCountdownTask(this, SystemClock.uptimeMillis() + timeRemaining);
				handler.post(countdownTask);
			}
			else if (timeRemaining <= 0)
			{
				findViewById(ViewIds.offer_ends_label).setVisibility(View.GONE);
				timeRemainingView.setText(StringResources.expired);
			}
			else
			{
				// Show sentence describing date for offers far in the
				// future.
				final DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
				final String dateString = format.format(publishDate);
				timeRemainingView.setText(dateString);
			}

			// Strictly under 7, so an offer 7 days out gets the expiry label above but not the
			// critical colour.
			if (days < 7)
			{
				timeRemainingView.setTextColor(getResources().getColor(Colors.offer_critical));
			}
			added = true;
		}
		return added;
	}

	/**
	 * Fills the event box with the dates, the location text and a venue map. Once a map has
	 * loaded, later calls do nothing.
	 */
	private void showEventInfo()
	{
		if (mapLoaded)
		{
			return;
		}

		final Event event = offer.getEvent();
		final Date startTime = event.getStartTime();
		final Date endTime = event.getEndTime();

		final View eventFrame = findViewById(ViewIds.eventInfo);
		final View locationSection = eventFrame.findViewById(ViewIds.locationSection);
		locationSection.setOnClickListener(this);

		// On a single day the box shows one date and a "start - end" time range. Otherwise it
		// shows separate start and end dates, each left empty when its time is null.
		if (isSameDay(startTime, endTime))
		{
			findViewById(ViewIds.diffent_days).setVisibility(View.GONE);
			findViewById(ViewIds.same_day).setVisibility(View.VISIBLE);
			String startTimeDate = DateFormatter.formatDateTime(startTime, true);
			TextView startTimeLabel = (TextView) eventFrame.findViewById(ViewIds.event_hold_date);
			startTimeLabel.setText(startTimeDate);

			// set start date and time to be displayed
			String startDateTime = DateFormatter.formatTime(DateFormat.MEDIUM, startTime);
			// append -
			startDateTime += " - " + DateFormatter.formatTime(DateFormat.MEDIUM, endTime);
			TextView startTime2 = (TextView) eventFrame.findViewById(ViewIds.event_hold_time);
			startTime2.setText(startDateTime);
		}
		else
		{
			// set start date to be displayed
			final String startDate = (startTime != null ? DateFormatter.formatDateTime(startTime, event.isDateOnly()) : "");
			// set end date to be displayed
			final String endDate = (endTime != null ? DateFormatter.formatDateTime(endTime, event.isDateOnly()) : "");
			final TextView startTextView = (TextView) eventFrame.findViewById(ViewIds.startDate);
			startTextView.setText(startDate);
			final TextView endTextView = (TextView) eventFrame.findViewById(ViewIds.endDate);
			endTextView.setText(endDate);
		}

		// Attempt to set the location to the event's venue if it is present,
		// otherwise set it to the Event's location string.
		TextView location = (TextView) findViewById(ViewIds.location);
		final Venue venue = event.getVenue();
		if (venue != null)
		{
			// A venue without coordinates shows the loading text and refetches the offer, and no
			// map is drawn on this pass.
			if (Double.isNaN(venue.getLatitude()) || Double.isNaN(venue.getLongitude()))
			{
				// Request fresh data to get the coordinates
				location.setText(StringResources.loading);
				new OfferLoadTask(this).execute(offer);
			}
			else
			{
				final boolean locationValid;
				final String venueAddress = StoreMessageHelper.formatVenueAddress(venue);
				// The venue address wins over the event's own location string. The location
				// section is clickable only when one of them gave text, and with neither the map
				// area is hidden.
				if (TextHelper.isNotBlank(venueAddress))
				{
					location.setText(venueAddress);
					locationValid = true;
				}
				else if (TextHelper.isNotBlank(event.getLocation()))
				{
					location.setText(event.getLocation());
					locationValid = true;
				}
				else
				{
					eventFrame.findViewById(ViewIds.event_map).setVisibility(View.GONE);
					locationValid = false;
				}

				locationSection.setEnabled(locationValid);

				// Attempt to render the map
				mapController = StoreMessageHelper.showVenueMap(event, this, (ViewGroup) findViewById(ViewIds.map_container), mapController);
				if (mapController != null)
				{
					mapLoaded = true;
				}
			}
		}
		else
		{
			// With no venue, the section is never clickable, even when a location string is shown.
			locationSection.setEnabled(false);
			if (TextHelper.isNotBlank(event.getLocation()))
			{
				location.setText(event.getLocation());
			}
			else
			{
				eventFrame.findViewById(ViewIds.event_map).setVisibility(View.GONE);
			}
		}

	}

	final void updatePurchaseButton()
	{
		StoreMessageHelper.bindOfferAction((TextView) findViewById(ViewIds.purchase_button), offer, itemType);
	}

	/**
	 * Example: a free, redeemable, featured offer with count 3, a future publish date and endTime
	 * 1 returns true. The same offer with count 1, a passed publish date, endTime 0 or id 0
	 * without featuring returns false. Products also need a purchasable store item.
	 */
	private boolean canPurchase()
	{
		boolean purchase = offer != null && offer.getCount() != 1 && offer.isRedeemable() && !shareOnFacebook();
		if (purchase)
		{
			if (itemType == ItemType.PRODUCT)
			{
				if (offer.getStoreItem().isPurchasable())
				{
					purchase = offer.isFeatured() || offer.getId() > 0;
					if (purchase)
					{
						purchase = !(offer.getEndTime() == 0);
					}
				}
				else
				{
					purchase = false;
				}
			}
			else
			{
				purchase = offer.isFeatured() || offer.getId() > 0;
				if (purchase)
				{
					purchase = !(offer.getEndTime() == 0);
				}
			}
		}
		// Any price above zero turns the result false, whatever the checks above decided.
		if (offer != null && offer.getPrice() > 0)
		{
			// No purchases of priced items.
			purchase = false;
		}
		return purchase;
	}

	final void openGiftActivity()
	{
		// Falls back to the message's offer when the field is null.
		Offer pending = offer == null ? message.getOffer() : offer;
		if (pending != null)
		{
			Intent intent = new Intent(this, GiftingActivity.class);
			intent.putExtra("offer", pending);
			startActivityForResult(intent, 8);
		}
	}

	/**
	 * Fills placeholders in the personalised text. Blank title and description become empty
	 * strings, the price is always formatted, even at zero, and the link is getMessageUrl.
	 */
	@Override
	protected String buildShareText(String description)
	{
		final String messageUrl = MessageShareHelper.personalizeTitle(description)
				.replace("*|Page_Name|*", TextHelper.emptyIfBlank(StoreMessageHelper.getOfferTitle(offer))).replace("*|Offer_Name|*", shareOnTwitter())
				.replace("*|Offer_Price|*", CurrencyFormatter.formatAmount(offer.getPrice()))
				.replace("*|Offer_Description|*", TextHelper.emptyIfBlank(offer.getDescription())).replace("*|Offer_Link|*", getMessageUrl());

		return messageUrl;
	}

	@Override
	protected void onDetailsLoaded()
	{
		setActionsVisible(true);
		// Reloads with cache fallback; onActivityResult also calls this after a successful request
		// 6.
		loadOfferOrProduct(true);
	}

	@Override
	public void onFailure(ServiceRequest request, final Exception e)
	{
		// runOnUiThread hands the error work to the UI thread, running it at once if already
		// there, before the base class handles the failure.
		runOnUiThread(new OfferDetailsErrorRunnable(this, request));
		super.onFailure(request, e);
	}

	@Override
	public void onSuccess(ServiceRequest request, Object response)
	{
		runOnUiThread(new OfferDetailsResultRunnable(this, request, response));
		super.onSuccess(request, response);
	}

	@Override
	protected void bindDetailsService(HtmlTemplateRequest templateRequest)
	{
		templateRequest.setUrl(AppStateManager.getInstance().getOfferEmailTemplate());
	}

	protected void loadOfferOrProduct(boolean fallbackToCache)
	{
		// A null itemType matches neither branch, so no request starts.
		if (itemType == ItemType.OFFER)
		{
			loadOffer(fallbackToCache);
		}
		else if (itemType == ItemType.PRODUCT)
		{
			loadProductOffer(fallbackToCache);
		}
	}

	@Override
	protected String buildSubject(String body)
	{
		return TextHelper.formatMessage(TextHelper.getAppString(StringResources.sending_offer_sms_message), shareOnTwitter(), body);
	}

	/**
	 * A Message argument yields its offer's images, or null when it has no offer, without trying
	 * the field. Any other argument, including null, falls back to the field offer.
	 */
	@Override
	protected List<ImageSource> getImages(Object message)
	{
		if (message != null && message instanceof Message)
		{
			final Offer messageOffer = ((Message) message).getOffer();
			if (messageOffer != null)
			{
				return messageOffer.getImageSources();
			}
		}
		else if (offer != null)
		{
			return offer.getImageSources();
		}

		return null;
	}

	@Override
	protected void showImages()
	{
		super.showImages();
		final LinearLayout layout = (LinearLayout) findViewById(ViewIds.details_description);
		// The description layout is inflated only when absent, so repeated calls do not stack
		// copies.
		if (layout.findViewById(ViewIds.offer_description_layout) == null)
		{
			layout.addView(inflater.inflate(Layout2.inbox_offer_detail_description_large, null));
		}

		String product = "";

		// The offer's own name is preferred, then the store item's name; the name view is set only
		// when it exists and a name was found.
		if (TextHelper.isNotBlank(offer.getName()))
		{
			product = offer.getName();
		}

		if (TextHelper.isBlank(product) && offer.getStoreItem() != null)
		{
			product = offer.getStoreItem().getName();
		}

		if (TextHelper.isNotBlank(product) && layout.findViewById(ViewIds.name) != null)
		{
			((TextView) layout.findViewById(ViewIds.name)).setText(product);
		}

		TextView description = (TextView) findViewById(ViewIds.description);
		if (TextHelper.isBlank(offer.getShortDescription()))
		{
			description.setVisibility(View.GONE);
		}
		else
		{
			description.setVisibility(View.VISIBLE);
			description.setText(Html.fromHtml(offer.getShortDescription()));
			description.setOnTouchListener(onTouchListener);
			InlineBrowserLinkifier.linkify(description, this);
		}

		// The event box appears only for Ticket offers that carry an event.
		if (offer.getType() == OfferType.Ticket && offer.getEvent() != null)
		{
			findViewById(ViewIds.eventInfo).setVisibility(View.VISIBLE);
			showEventInfo();
		}
		else
		{
			findViewById(ViewIds.eventInfo).setVisibility(View.GONE);
		}

		TextView details = (TextView) findViewById(ViewIds.details);
		String detailsText = offer.getDescription();
		if (TextHelper.isNotBlank(detailsText))
		{
			findViewById(ViewIds.detailsSection).setVisibility(View.VISIBLE);
			// setAlpha takes 0 to 255, so 0x99 (153) leaves the section background about 60%
			// opaque.
			findViewById(ViewIds.detailsSection).getBackground().setAlpha(0x99);
			details.setText(Html.fromHtml(detailsText));
			details.setVisibility(View.VISIBLE);
			details.setOnTouchListener(onTouchListener);
			InlineBrowserLinkifier.linkify(details, this);
		}
		else
		{
			findViewById(ViewIds.detailsSection).setVisibility(View.GONE);
		}

		final View moreInfo = findViewById(ViewIds.more_information_control);
		// The listener gets the details view and the more-information control and runs on global
		// layout, after the text has been laid out.
		ViewTreeObserver observer = details.getViewTreeObserver();
		if (observer.isAlive())
		{
			LayoutEllipsisListener listener = new LayoutEllipsisListener(this, details, moreInfo);
			observer.addOnGlobalLayoutListener(listener);
		}

		// show or hide time remaining views
		if (updateTimeRemaining())
		{
			findViewById(ViewIds.timeRemainingSection).setVisibility(View.VISIBLE);
			findViewById(ViewIds.fine_print_split_line).setVisibility(View.GONE);
		}
		else
		{
			findViewById(ViewIds.timeRemainingSection).setVisibility(View.GONE);
			findViewById(ViewIds.fine_print_split_line).setVisibility(View.VISIBLE);
		}

		// The fine print text is read from offer.getCurrency() and rendered as HTML.
		String finePrint = offer.getCurrency();
		TextView finePrintView = (TextView) findViewById(ViewIds.fine_print);
		if (TextHelper.isNotBlank(finePrint))
		{
			finePrintView.setText(Html.fromHtml(finePrint));
			findViewById(ViewIds.finePrintSection).setVisibility(View.VISIBLE);
			findViewById(ViewIds.finePrintSection).getBackground().setAlpha(0x99);
			finePrintView.setOnTouchListener(onTouchListener);
			InlineBrowserLinkifier.linkify(finePrintView, this);
		}
		else
		{
			findViewById(ViewIds.finePrintSection).setVisibility(View.GONE);
		}

		// shareBySms sets the price line, the purchase label and whether purchase is enabled.
		shareBySms();

		// The divider under the time-remaining section shows only when the details section below
		// it is also visible.
		if (findViewById(ViewIds.timeRemainingSection).getVisibility() == View.VISIBLE
				&& findViewById(ViewIds.detailsSection).getVisibility() == View.VISIBLE)
		{
			findViewById(ViewIds.time_remaining_split_line).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(ViewIds.time_remaining_split_line).setVisibility(View.GONE);
		}
		if (giftButton != null)
		{
			giftButton.setVisibility(canPurchase() ? View.VISIBLE : View.GONE);
		}

		// The activity result is OK when shareOnFacebook holds, meaning the offer is missing or
		// its publish date has passed.
		if (shareOnFacebook())
		{
			setResult(RESULT_OK);
		}
		else
		{
			setResult(RESULT_CANCELED);
		}
	}

	@Override
	protected boolean hasImages()
	{
		// Images are shown only for an active offer whose publish date has not passed.
		return offer != null && offer.isActive() && !shareOnFacebook();
	}

	protected void canShare()
	{
		if (offer != null && titleBar != null)
		{
			// The gift action starts hidden; showImages shows it when canPurchase allows.
			giftButton = titleBar.addActionButton(this, null, Drawable2.trela_an_gift, new OfferPurchaseClickListener(this), 2);
			giftButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected String getMessageUrl()
	{
		return StoreMessageHelper.getOfferUrl(offer);
	}

	/**
	 * Example: a Voucher priced 8 whose store item costs 10 shows 8 with 10 struck through. A free
	 * one shows its location string. Types not in the switch leave the message empty.
	 */
	protected void shareBySms()
	{
		TextView priceMessage = (TextView) findViewById(ViewIds.price_message);
		purchaseButton = (TextView) findViewById(ViewIds.purchase_button);
		purchaseButton.setOnClickListener(this);

		// Price at or below zero counts as free: the label reads claim_now and the purchase button
		// stays disabled.
		boolean free = offer.getPrice() <= 0;

		String message = "";

		if (offer.getPrice() <= 0)
		{
			purchaseButton.setText(StringResources.claim_now);
		}
		else
		{
			purchaseButton.setText(StringResources.buy_now);
		}

		if (offer != null)
		{
			switch (offer.getType())
			{
			case Coupon:
				// Disclaimer blank and code present: the message shows the formatted value
				// followed by the "off" text.
				if (!TextHelper.isNotBlank(offer.getDisclaimer()) && !TextHelper.isBlank(offer.getCode()))
				{
					message = StoreMessageHelper.formatOfferValue(offer) + " " + TextHelper.getAppString(StringResources.off);
				}
				else if (TextHelper.isNotBlank(offer.getDisclaimer()))
				{
					message = offer.getDisclaimer();
				}
				else
				{
					message = offer.getLocation();
				}
				break;
			case Ticket:
				if (free)
				{
					message = offer.getLocation();
				}
				else
				{
					message = CurrencyFormatter.formatAmount(offer.getPrice());
				}
				if (TextHelper.isNotBlank(offer.getShopName()))
				{
					// The shop name fills the ticket class line under the price.
					String ticketClass = TextHelper.formatMessage(TextHelper.getAppString(StringResources.ticket_class), offer.getShopName());
					findViewById(ViewIds.ticket_class_section).setVisibility(View.VISIBLE);
					TextView classPrice = (TextView) findViewById(ViewIds.ticket_class);
					classPrice.setText(ticketClass);
				}
				break;
			case Voucher:
				if (free)
				{
					message = offer.getLocation();
				}
				else
				{
					message = CurrencyFormatter.formatAmount(offer.getPrice());
					if (offer.getStoreItem() != null)
					{
						if (offer.getPrice() < offer.getStoreItem().getPrice())
						{
							findViewById(ViewIds.original_price_tag).setVisibility(View.VISIBLE);
							TextView orignalPrice = (TextView) findViewById(ViewIds.original_price);
							orignalPrice.setText(CurrencyFormatter.formatAmount(offer.getStoreItem().getPrice()));
							// OR-ing the flag adds strike-through and keeps the view's other paint
							// flags.
							orignalPrice.setPaintFlags(orignalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						}
					}
				}
				break;

			case Promotion:

				if (free)
				{
					if (TextHelper.isNotBlank(offer.getDisclaimer()))
					{
						message = offer.getDisclaimer();
					}
					else
					{
						message = offer.getLocation();
					}
				}
				else
				{
					// A priced promotion shows its own price when it has a code or no store item.
					if (TextHelper.isNotBlank(offer.getCode()) || offer.getStoreItem() == null)
					{
						message = CurrencyFormatter.formatAmount(offer.getPrice());
					}
					else
					{
						// Priced promotions without a code show the store item's price when a
						// store item exists.
						message = CurrencyFormatter.formatAmount(offer.getStoreItem().getPrice());
					}
				}
				break;
			}
		}
		priceMessage.setText(message);
		// Without a network connection purchase is always disabled; with one it is enabled only
		// for priced items.
		if (!AppStateManager.getInstance().isNetworkAvailable())
		{
			setPurchaseEnabled(false);
		}
		else
		{
			setPurchaseEnabled(!free);
		}
	}

	/**
	 * Builds the post fields from the offer, each with an app default when blank, and returns an
	 * empty bundle when there is no offer.
	 */
	@Override
	protected Bundle getExtras2()
	{
		Bundle extras = new Bundle();
		if (offer != null)
		{
			String title = StoreMessageHelper.getOfferTitle(offer);
			extras.putString("link", getMessageUrl());
			extras.putString("name", TextHelper.isNotBlank(shareOnTwitter()) ? shareOnTwitter() : TextHelper
					.getAppString(StringResources.offer_post_name));
			extras.putString("caption", TextHelper.isNotBlank(title) ? title : TextHelper.getAppString(StringResources.app_name));
			extras.putString(
					"description",
					!TextHelper.isNotBlank(offer.getShortDescription()) ? TextHelper.formatMessage(
							TextHelper.getAppString(StringResources.offer_post_description), TextHelper.getAppString(StringResources.company_url)) : offer
							.getShortDescription());
			extras.putString("picture", TextHelper.isNotBlank(StoreMessageHelper.getOfferImageUrl(offer)) ? StoreMessageHelper.getOfferImageUrl(offer)
					: TextHelper.getAppString(StringResources.app_icon_url));
		}
		return extras;
	}

	@Override
	protected String getSubject()
	{
		return TextHelper.formatMessage(TextHelper.getAppString(StringResources.shared_via_app), shareOnTwitter());
	}

	@Override
	protected String getTicketId()
	{
		// The offer name when set, otherwise the default post name.
		return TextHelper.isNotBlank(shareOnTwitter()) ? shareOnTwitter() : TextHelper.getAppString(StringResources.offer_post_name);
	}

	protected boolean shareOnFacebook()
	{
		// True when there is no offer or when its publish date, the date updateTimeRemaining
		// counts down to, is already past.
		return offer == null || (offer.getPublishDate() != null && offer.getPublishDate().before(new Date()));
	}

	protected String shareOnTwitter()
	{
		// A missing offer gives an empty name, and the value always passes through emptyIfBlank.
		String tweet = offer != null ? offer.getName() : "";
		return TextHelper.emptyIfBlank(tweet);
	}
}
