/*
 * Fills the detail screen for a gifted ticket order. showImages swaps in the large description
 * layout when it is missing and then calls shareBySms, which fills the name, message, quantity,
 * description, event info, details, time remaining and fine print sections from the order's offer.
 * Most methods reach that offer through shareOnFacebook, which yields null when order is null; the
 * sharing overrides then return an empty string or an empty bundle. Event info can start an
 * EventLoadTask when the venue has no coordinates. The map view and the countdown ticker are kept
 * in fields so a later pass can reuse the map or cancel the ticker.
 */
package com.elririo.ui.activity;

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
import com.elririo.model.Venue;
import com.elririo.model.store.Offer;
import com.elririo.model.store.OfferType;
import com.elririo.model.store.Order;
import com.elririo.ui.Colors;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.EventMapView;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.DateFormatter;
import com.elririo.utils.InlineBrowserLinkifier;
import com.elririo.utils.MessageActionHandler;
import com.elririo.utils.MessageShareHelper;
import com.elririo.utils.StoreMessageHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TicketGiftDetailsActivity extends GiftDetailsActivity {
	/**
	 * Set once showVenueMap returns a map view; while it is true, showEventInfo does nothing, so
	 * dates and map are not rebuilt on later passes.
	 */
	boolean mapReady = false;
	EventMapView mapView;
	/**
	 * Countdown posted to handler when less than a day remains; updateTimeRemaining removes the
	 * previous one before deciding whether to post a new one.
	 */
	private Runnable timeTicker;
	private LinearLayout eventInfoLayout;
	TextView timeRemainingView;

	/**
	 * Populate event info details (starts a background task when the venue has no coordinates)
	 */
	private void showEventInfo(Offer offer) {
		// A failed or skipped map leaves this false, so the whole section is filled again on the
		// next call.
		if ( ! mapReady) {
			boolean showMap = false;
			Event event = offer.getEvent();
			Date startDate = event.getStartTime();
			Date endDate = event.getEndTime();
			View eventInfo = findViewById(ViewIds.eventInfo);
			View locationSection = eventInfo.findViewById(ViewIds.locationSection);
			// The location row starts disabled and is enabled only when the venue has both
			// coordinates; onClick then opens the map for the event.
			locationSection.setEnabled(false);
			locationSection.setOnClickListener(this);
			// On a single day the date is shown once with a start and end time range joined by " -
			// "; otherwise separate start and end date-times are shown.
			if (isSameDay(startDate, endDate)) {
				findViewById(ViewIds.diffent_days).setVisibility(View.GONE);
				findViewById(ViewIds.same_day).setVisibility(View.VISIBLE);
				String formattedStartDate = DateFormatter.formatDateTime(startDate, true);
				TextView startTextView = (TextView) eventInfo.findViewById(ViewIds.event_hold_date);
				startTextView.setText(formattedStartDate);
				String formattedStartTime = DateFormatter.formatTime(2, startDate);
				formattedStartTime = formattedStartTime + " - ";
				formattedStartTime = formattedStartTime + DateFormatter.formatTime(2, endDate);
				startTextView = (TextView) eventInfo.findViewById(ViewIds.event_hold_time);
				startTextView.setText(formattedStartTime);
			} else {
				// A null date leaves its field empty; event.isDateOnly() is passed through as the
				// formatDateTime flag.
				String formattedStartDate = "";
				if (startDate != null) {
					formattedStartDate = DateFormatter.formatDateTime(startDate, event.isDateOnly());
				}
				String formattedEndDate = "";
				if (endDate != null) {
					formattedEndDate = DateFormatter.formatDateTime(endDate, event.isDateOnly());
				}
				TextView startTextView = (TextView) eventInfo.findViewById(ViewIds.startDate);
				startTextView.setText(formattedStartDate);
				TextView endTextView = (TextView) eventInfo.findViewById(ViewIds.endDate);
				endTextView.setText(formattedEndDate);
			}
			TextView locationTextView = (TextView) findViewById(ViewIds.location);
			locationTextView.setText(event.getLocation());
			Venue venue = event.getVenue();
			if (null != venue) {
				// NaN in either coordinate means the venue has no position yet: the location text
				// shows the loading string, EventLoadTask is run with the offer, and no map is
				// drawn on this pass.
				if (Double.isNaN(venue.getLatitude()) || Double.isNaN(venue.getLongitude())) {
					locationTextView.setText(StringResources.loading);
					EventLoadTask task = new EventLoadTask(this);
					task.execute(offer);
				} else {
					locationSection.setEnabled(true);
					if (TextHelper.isBlank(event.getLocation())) {
						// no location name set, fall back to the venue address
						locationTextView.setText(StoreMessageHelper.formatVenueAddress(venue));
					}
					showMap = true;
				}
			} else {
				// Without a venue the map area is hidden and the location row stays disabled.
				findViewById(ViewIds.event_map).setVisibility(View.GONE);
			}
			if (showMap) {
				// The existing mapView is passed in so it can be reused; a null result leaves
				// mapReady false.
				mapView = StoreMessageHelper.showVenueMap(event, this, (ViewGroup) findViewById(ViewIds.map_container), mapView);
				if (null != mapView) {
					mapReady = true;
				}
			}
		}
	}

	/** Populate time remaining and expiration details */
	private boolean updateTimeRemaining(Offer offer) {
		// Returns whether the time-remaining section should be visible; shareBySms uses the result
		// to choose between that section and the fine print divider.
		boolean showSection = false;
		// Cancel any earlier countdown first so two tickers never update the same view.
		if (timeTicker != null) {
			handler.removeCallbacks(timeTicker);
			timeTicker = null;
		}
		Date dt = order.getCreatedDate();
		if (dt != null) {
			if(order != null || offer.getUpdatedTime() == -1) {
				showSection = true;
				timeRemainingView = (TextView) findViewById(ViewIds.timeRemaining);
				final Date now = new Date();
				long days = DateFormatter.daysUntil(dt);
				// days is counted in whole days by DateFormatter.daysUntil, while diff is the
				// exact milliseconds left; the label depends on days, and the countdown and
				// expired state depend on diff.
				long diff = dt.getTime() - now.getTime();
				TextView expire = (TextView) findViewById(ViewIds.expire);
				timeRemainingView.setText(DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(dt));
				Locale locale = SettingsManager.getInstance().getLocale();
				// Within a week the curtain and badge appear. Labels are chosen in order: more
				// than one day gives n_days, exactly one gives one_day, zero or fewer days with
				// time left gives last_day, and no time left gives expired. For example, days = 3
				// fills n_days with 3 and upper-cases it in the settings locale.
				if (days <= 7) {
					imageSwipeView.getBottomCurtain().setVisibility(View.VISIBLE);
					expire.setVisibility(View.VISIBLE);
					if (days > 1) {
						expire.setText(TextHelper.formatMessage(TextHelper.getAppString(StringResources.n_days), days).toUpperCase(locale));
					} else if (days == 1) {
						expire.setText(TextHelper.getAppString(StringResources.one_day).toUpperCase(locale));
					} else if (days <= 0 && diff > 0) {
						expire.setText(TextHelper.getAppString(StringResources.last_day).toUpperCase(locale));
					} else if (diff <= 0) {
						expire.setText(TextHelper.getAppString(StringResources.expired).toUpperCase(locale));
					}
					// With less than a day left a CountdownTimer gets its end as an uptime
					// deadline; for example, diff = 3600000 ends one hour after now on the uptime
					// clock. Once expired, the date text is replaced by the expired string.
					if (diff > 0 && diff < DateUtils.DAY_IN_MILLIS) {
						timeTicker = new CountdownTimer(this, SystemClock.uptimeMillis() + diff);
						handler.post(timeTicker);
					} else if (diff <= 0) {
						timeRemainingView.setText(TextHelper.getAppString(StringResources.expired));
					}
				}
				// Strictly under seven days turns the date to the critical color, whereas the
				// badge block above also covers day seven.
				if (days < 7) {
					timeRemainingView.setTextColor(getResources().getColor(Colors.offer_critical));
				}
			}
		}
		return showSection;
	}

	@Override
	protected String buildShareText(String shareUrl) {
		// Each placeholder in the template is replaced with the offer title, name, formatted
		// price, description or message URL; blank values become empty strings, and with no offer
		// the whole text is empty.
		shareUrl = MessageShareHelper.personalizeTitle(shareUrl);
		final Offer offer = shareOnFacebook();
		if (offer != null) {
			shareUrl = shareUrl.replace("*|Page_Name|*", TextHelper.emptyIfBlank(StoreMessageHelper.getOfferTitle(offer)));
			shareUrl = shareUrl.replace("*|Offer_Name|*", TextHelper.emptyIfBlank(offer.getName()));
			shareUrl = shareUrl.replace("*|Offer_Price|*", CurrencyFormatter.formatAmount(offer.getPrice()));
			shareUrl = shareUrl.replace("*|Offer_Description|*", TextHelper.emptyIfBlank(offer.getDescription()));
			shareUrl = shareUrl.replace("*|Offer_Link|*", getMessageUrl());
		} else {
			shareUrl = "";
		}
		return shareUrl;
	}

	@Override
	protected void loadDetailsData(boolean messageAvailability) {
		// shareBySms passes the current network availability here, so the accept button is usable
		// only when online.
		final View action = findViewById(ViewIds.accept_button);
		if (action != null) {
			action.setEnabled(messageAvailability);
		}
	}

	@Override
	protected String buildSubject(String shareUrl) {
		// The template gets the offer name and the share URL as its two arguments; with no offer
		// the subject is empty.
		String string = TextHelper.getAppString(StringResources.sending_offer_sms_message);
		final Offer offer = shareOnFacebook();
		if (offer != null) {
			string = TextHelper.formatMessage(string, TextHelper.emptyIfBlank(offer.getName()), shareUrl);
		} else {
			string = "";
		}
		return string;
	}

	@Override
	protected List<ImageSource> getImages(Object object) {
		// Follows the message to its order and then to that order's offer; a non-Message object or
		// any missing link gives null.
		if ((object != null) && (object instanceof Message)) {
			Order order = ((Message) object).getOrder();
			if (order != null) {
				Offer offer = order.getOffer();
				if (offer != null) {
					return offer.getImageSources();
				}
			}
		}
		return null;
	}

	@Override
	protected void showImages() {
		super.showImages();
		// If the description container lacks the gift description layout, its children are cleared
		// and the large layout is inflated in before shareBySms fills the fields.
		LinearLayout imageLayout = (LinearLayout) findViewById(ViewIds.details_description);
		View criteo = imageLayout.findViewById(ViewIds.gift_description_layout);
		if (null == criteo) {
			imageLayout.removeAllViews();
			imageLayout.addView(inflater.inflate(Layout2.inbox_gift_detail_description_large, null));
		}
		shareBySms();
	}

	/** Store item name, falling back to the offer name */
	protected String canShare() {
		final Offer offer = shareOnFacebook();
		// Uses the store item's name when it is present and not blank, otherwise the offer name; a
		// missing store item counts as blank, and a missing offer gives "".
		String sharing = (offer == null) ? "" : TextHelper.emptyIfBlank(TextHelper.isBlank(offer.getStoreItem() != null ? offer.getStoreItem().getName() : "")
																				 ? offer.getName()
																				 : (offer.getStoreItem() != null ? offer.getStoreItem().getName() : ""));
		return sharing;
	}

	@Override
	protected String getMessageUrl() {
		final Offer offer = shareOnFacebook();
		return ((offer == null) ? "" : StoreMessageHelper.getOfferUrl(offer));
	}

	@Override
	protected Bundle getExtras2() {
		// Each entry falls back to an app string when the offer value is blank; with no offer the
		// bundle stays empty.
		final Bundle bundle = new Bundle();
		final Offer offer = shareOnFacebook();
		if (offer != null) {
			final String name = StoreMessageHelper.getOfferTitle(offer);
			bundle.putString("link", getMessageUrl());
			bundle.putString("name", (TextHelper.isNotBlank(offer.getName()) ? offer.getName() : TextHelper.getAppString(StringResources.offer_post_name)));
			bundle.putString("caption", (TextHelper.isNotBlank(name) ? name : TextHelper.getAppString(StringResources.app_name)));
			bundle.putString("description", (TextHelper.isNotBlank(offer.getShortDescription()) ? offer.getShortDescription() : TextHelper.formatMessage(
					TextHelper.getAppString(StringResources.offer_post_description), TextHelper.getAppString(StringResources.company_url))));
			bundle.putString("picture", (TextHelper.isNotBlank(StoreMessageHelper.getOfferImageUrl(offer)) ? StoreMessageHelper.getOfferImageUrl(offer)
																										  : TextHelper.getAppString(StringResources.app_icon_url)));
		}
		return bundle;
	}

	@Override
	protected String getSubject() {
		// The template is formatted with the offer name alone; with no offer the subject is empty.
		String string = TextHelper.getAppString(StringResources.shared_via_app);
		final Offer offer = shareOnFacebook();
		if (offer != null) {
			string = TextHelper.formatMessage(string, TextHelper.emptyIfBlank(offer.getName()));
		} else {
			string = "";
		}
		return string;
	}

	@Override
	protected String getTicketId() {
		final Offer offer = shareOnFacebook();
		// The offer name, or the generic offer_post_name string when it is blank; empty with no
		// offer.
		return ((offer == null) ? "" : (TextHelper.isNotBlank(offer.getName()) ? offer.getName() : TextHelper.getAppString(StringResources.offer_post_name)));
	}

	@Override
	public void onClick(View view) {
		// super.onClick runs for every view before the ids handled here.
		super.onClick(view);
		if(view.getId() == ViewIds.accept_button) {
			MessageActionHandler action = MessageActionHandler.getInstance();
			action.handleMessage(this, message);
		} else if(view.getId() == ViewIds.locationSection) {
			Event event = shareOnFacebook().getEvent();
			// The map opens only when the offer carries an event.
			if (null != event) {
				openMap(event);
			}
		} else if (view.getId() == ViewIds.more_information_control) {
			// handle more information (see more)
			View more = findViewById(ViewIds.more_information);
			// Expanding removes the line limit and the ellipsis; INVISIBLE keeps the control's
			// space in the layout.
			more.setVisibility(View.INVISIBLE);
			TextView details = (TextView) findViewById(ViewIds.details);
			details.setMaxLines(Integer.MAX_VALUE);
			details.setEllipsize(null);
		}
	}

	/** Populate message details */
	private void shareBySms() {
		// Nothing is filled without an order.
		if( order != null) {
			final TextView name = (TextView) findViewById(ViewIds.name);
			if (name != null) {
				// The name row is hidden when canShare yields blank text.
				if (TextHelper.isNotBlank(canShare())) {
					name.setText(canShare());
				} else {
					name.setVisibility(View.GONE);
				}
			}
			TextView acceptButton = (TextView) findViewById(ViewIds.accept_button);
			acceptButton.setOnClickListener(this);
			loadDetailsData(AppStateManager.getInstance().isNetworkAvailable());
			TextView userName = (TextView) findViewById(ViewIds.user_name);
			TextView sendPersonalMessage = (TextView) findViewById(ViewIds.send_user_personal_message);
			sendPersonalMessage.setText(message.getBody());
			userName.setText(order.getLabel());
			TextView quantity = (TextView) findViewById(ViewIds.quantity);
			// The quantity field shows order.getRevision() as text.
			quantity.setText(String.valueOf(order.getRevision()));
			Offer offer = shareOnFacebook();
			LoaderImageView sendUserImage;
			if (offer != null) {
				TextView description = ((TextView) findViewById(ViewIds.description));
				eventInfoLayout = (LinearLayout) findViewById(ViewIds.eventInfo);
				if (TextHelper.isBlank(offer.getShortDescription())) {
					description.setVisibility(View.GONE);
				} else {
					description.setVisibility(View.VISIBLE);
					description.setText(Html.fromHtml(offer.getShortDescription()));
					description.setOnTouchListener(onTouchListener);
					InlineBrowserLinkifier.linkify(description, this);
				}
				// Event info appears only for Ticket offers that carry an event.
				if ((OfferType.Ticket == offer.getType()) && (null != offer.getEvent())) {
					findViewById(ViewIds.eventInfo).setVisibility(View.VISIBLE);
					showEventInfo(offer);
				} else {
					findViewById(ViewIds.eventInfo).setVisibility(View.GONE);
				}
				String detailsString = offer.getDescription();
				TextView detailsTextView = (TextView) findViewById(ViewIds.details);
				if (TextHelper.isNotBlank(detailsString)) {
					findViewById(ViewIds.detailsSection).setVisibility(View.VISIBLE);
					detailsTextView.setText(Html.fromHtml(detailsString));
					detailsTextView.setVisibility(View.VISIBLE);
					detailsTextView.setOnTouchListener(onTouchListener);
					InlineBrowserLinkifier.linkify(detailsTextView, this);
				} else {
					findViewById(ViewIds.detailsSection).setVisibility(View.GONE);
				}
				View moreControl = findViewById(ViewIds.more_information_control);
				ViewTreeObserver observer = detailsTextView.getViewTreeObserver();
				// addOnGlobalLayoutListener throws on an observer that is no longer alive, hence
				// the check; the listener is given the details view and the more control.
				if (observer.isAlive()) {
					observer.addOnGlobalLayoutListener(new EllipsisLayoutListener(this, detailsTextView, moreControl));
				}
				boolean showTimeLaterSection = updateTimeRemaining(offer);
				// The time-remaining section and the fine print divider are shown one at a time,
				// so only one separator appears.
				if (showTimeLaterSection) {
					findViewById(ViewIds.timeRemainingSection).setVisibility(View.VISIBLE);
					findViewById(ViewIds.fine_print_split_line).setVisibility(View.GONE);
				} else {
					findViewById(ViewIds.timeRemainingSection).setVisibility(View.GONE);
					findViewById(ViewIds.fine_print_split_line).setVisibility(View.VISIBLE);
				}
				// The fine print is taken from offer.getCurrency() and rendered as HTML with
				// links, like the description and details.
				String finePrint = offer.getCurrency();
				TextView finePrintTextView = ((TextView) findViewById(ViewIds.fine_print));
				if (TextHelper.isNotBlank(finePrint)) {
					finePrintTextView.setText(Html.fromHtml(finePrint));
					findViewById(ViewIds.finePrintSection).setVisibility(View.VISIBLE);
					finePrintTextView.setOnTouchListener(onTouchListener);
					InlineBrowserLinkifier.linkify(finePrintTextView, this);
				} else {
					findViewById(ViewIds.finePrintSection).setVisibility(View.GONE);
				}
				sendUserImage = (LoaderImageView) findViewById(ViewIds.send_user_image);
				sendUserImage.setDefaultImageResource(Drawable2.icon_avatar);
				sendUserImage.loadImage(message.getOrder().getTimezone(), 0);
				// This must run after both sections have their visibility set above; the divider
				// appears only when both are visible.
				if ((findViewById(ViewIds.timeRemainingSection).getVisibility() == View.VISIBLE) && (findViewById(ViewIds.detailsSection).getVisibility() == View.VISIBLE)) {
					findViewById(ViewIds.time_remaining_split_line).setVisibility(View.VISIBLE);
				} else {
					findViewById(ViewIds.time_remaining_split_line).setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// mapView exists only after showEventInfo has built a map.
		if (null != mapView) {
			mapView.pauseMyLocation();
		}
	}

	private Offer shareOnFacebook() {
		// Every offer lookup in this class goes through here, so a null order shows up as a null
		// offer.
		return ((order == null) ? null : order.getOffer());
	}
}
