/*
 * Derives display text, deep-link URLs and view state for store offers, orders, inbox messages and
 * event venues. The message getters branch on the MessageType and read that type's offer, content
 * or order, giving an empty string for types they do not handle. The URL builders put a query on
 * the settings' deep-link prefix and pass it to buildAppUrl, which encodes it, places it in the
 * deep-link server template and appends the app version. The two bind methods set the text,
 * enabled state and background of an action view, and disable it whenever the network is
 * unavailable.
 */
package com.elririo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.elririo.model.Event;
import com.elririo.model.Message;
import com.elririo.model.MessageContent;
import com.elririo.model.MessageType;
import com.elririo.model.Page;
import com.elririo.model.Venue;
import com.elririo.model.receipt.ProductInfo;
import com.elririo.model.store.Offer;
import com.elririo.model.store.OfferType;
import com.elririo.model.store.Order;
import com.elririo.model.store.StoreItem;
import com.elririo.model.store.WalletItemType;
import com.elririo.ui.Colors;
import com.elririo.ui.Drawable2;
import com.elririo.ui.StringResources;
import com.elririo.ui.container.EventMarkerOverlay;
import com.elririo.ui.view.EventMapView;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utilities for store object properties
 */
public class StoreMessageHelper {

	/**
	 * A NaN, zero or negative price shows the offer's location text instead. For example, price 0
	 * gives getLocation(), while 4.5 gives the formatted amount.
	 */
	public static String getOfferDisplayValue(Offer offer) {
		String ret = "";
		boolean noPrice = Double.isNaN(offer.getPrice()) || offer.getPrice() <= 0;

		if (noPrice)
			ret = offer.getLocation();
		else
			ret = CurrencyFormatter.formatAmount(offer.getPrice());
		return ret;
	}

	/**
	 * The category string is preferred over the store item's image URL. A null offer, or both
	 * values blank, gives null.
	 */
	public static String getOfferImageUrl(Offer offer) {
		String ret = null;
		if (offer != null) {
			if (TextHelper.isNotBlank(offer.getCategory())) {
				ret = offer.getCategory();
			} else if (offer.getStoreItem() != null && TextHelper.isNotBlank(offer.getStoreItem().getImageUrl())) {
				ret = offer.getStoreItem().getImageUrl();
			}
		}
		return ret;
	}

	public static String getMessageSentAt(Message msg) {
		String ret = "";
		// The start time wins over the created date. With neither set, the result stays empty.
		Date date = (msg.getStartTime() != null) ? msg.getStartTime() : msg.getCreatedDate();
		if (date != null) {
			String strDate = DateFormatter.formatDate(DateFormat.MEDIUM, date);
			int id = StringResources.message_sent_at_;
			ret = TextHelper.formatMessage(TextHelper.getAppString(id), strDate);
		}
		return ret;
	}

	public static String getMessageOrderCode(Message msg) {
		String ret = "";
		Order order = msg.getOrder();
		ret = order != null ? order.getLabel() : "";
		return ret;
	}

	/**
	 * Offer and Content use the offer or content name. For TicketTransfer the message must carry
	 * an order: gift cards use its note, and other transfers use the store item name, then the
	 * offer name when that is blank.
	 */
	public static String getMessageTitle(Message msg) {
		String ret = "";
		if (msg.getType() == MessageType.Offer) {
			Offer offer = msg.getOffer();
			if (offer != null)
				ret = offer.getName();
		} else if (msg.getType() == MessageType.Content) {
			MessageContent pg = msg.getContent();
			if (pg != null)
				ret = pg.getName();
		} else if (msg.getType() == MessageType.TicketTransfer) {
			Order order = msg.getOrder();
			if (order.getItemType() == WalletItemType.GiftCard) {
				ret = order.getNote();
			} else {
				Offer offer = order.getOffer();
				if (offer != null) {
					if (offer.getStoreItem() != null)
						ret = offer.getStoreItem().getName();
					if (TextHelper.isBlank(ret))
						ret = offer.getName();
				}
			}
		} else if (msg.getType() == MessageType.LoyaltyPlan) {
			MessageContent pg = msg.getContent();
			if (pg != null)
				ret = pg.getName();
		}
		return ret;
	}

	/**
	 * A non-blank store item subtitle overrides the offer title. If the result is still blank, the
	 * name of the page matching the offer's store id is used, which is null when no page matches.
	 */
	public static String getOfferTitle(Offer offer) {
		if (offer == null)
			return null;

		String ret = offer.getTitle();

		StoreItem item = offer.getStoreItem();
		if (item != null && TextHelper.isNotBlank(item.getSubtitle()))
			ret = item.getSubtitle();

		if (TextHelper.isBlank(ret)) {
			String storeId = offer.getStoreId();
			if (TextHelper.isNotBlank(storeId))
				ret = getPageName(storeId);
		}

		return ret;
	}

	/**
	 * The offer code holds a number. Rating 1 formats it as a currency amount, and any other
	 * rating as a percentage, so code "15" becomes formatPercent(0.15). A non-numeric code makes
	 * parseDouble throw NumberFormatException.
	 */
	public static String formatOfferValue(Offer offer) {

		if (TextHelper.isBlank(offer.getCode()))
			return "";

		if (offer.getRating() == 1) { // Cash
			return CurrencyFormatter.formatAmount(Double.parseDouble(offer.getCode()));
		}

		return AccuracyMath.formatPercent(Double.parseDouble(offer.getCode()) / 100);
	}

	/**
	 * A null order gives an empty string. With an offer, the text depends on the offer type and a
	 * type not listed gives "". Without an offer, the order note is used.
	 */
	public static String getOrderValueText(Order order) {
		String ret = "";
		if (order == null)
			return ret;
		Offer offer = order != null ? order.getOffer() : null;
		WalletItemType itemType = order.getItemType();
		if (offer != null) {
			boolean noPrice = Double.isNaN(offer.getPrice()) || offer.getPrice() <= 0;
			// Ticket offers show the event name, so they need a non-null event.
			if (offer.getType() == OfferType.Ticket) {
				ret = offer.getEvent().getName();
			} else if (offer.getType() == OfferType.Coupon) {
				// Coupons take the disclaimer first, then the location when there is no code.
				// Otherwise they show the formatted value plus the "off" string, e.g. "15%"
				// followed by that string.
				if (TextHelper.isNotBlank(offer.getDisclaimer()))
					ret = offer.getDisclaimer();
				else if (TextHelper.isBlank(offer.getCode()))
					ret = offer.getLocation();
				else
					ret = formatOfferValue(offer) + " " + TextHelper.getAppString(StringResources.off);
			} else if (offer.getType() == OfferType.Voucher) {
				String freeTxt = TextHelper.isBlank(offer.getLocation()) ? TextHelper.getAppString(StringResources.free) : offer.getLocation();
				ret = freeTxt;
				if (!noPrice && offer.getStoreItem() != null) { // paid
					CurrencyFormatter.formatAmount(offer.getStoreItem().getPrice());
				}
				// For vouchers this assignment decides the result: the location when there is no
				// price, otherwise the formatted offer price.
				ret = noPrice ? offer.getLocation() : CurrencyFormatter.formatAmount(offer.getPrice());
			} else if (offer.getType() == OfferType.Promotion) {
				String freeTxt = TextHelper.isBlank(offer.getLocation()) ? TextHelper.getAppString(StringResources.free) : offer.getLocation();
				ret = freeTxt;
				// Promotions without a price show the location, or the "free" string when the
				// location is blank.
				ret = noPrice ? freeTxt : CurrencyFormatter.formatAmount(offer.getPrice());
			}
			return ret;
		} else {
			// Cash vouchers replace the note with their formatted total amount.
			ret = order.getNote();
			if (itemType != WalletItemType.Ticket && itemType != WalletItemType.GiftCard && itemType == WalletItemType.CashVoucher) {
				ret = CurrencyFormatter.formatAmount(order.getTotalAmount());
			}
			return ret;
		}
	}

	/**
	 * Gives the brand for offers, the first image URL for content and loyalty plans, and for
	 * transfers either the customer name (gift cards) or the offer brand. TicketTransfer needs a
	 * non-null order.
	 */
	public static String getMessageBody(Message message) {
		String ret = "";
		if (message.getType() == MessageType.Offer) {
			Offer offer = message.getOffer();
			if (offer != null)
				ret = offer.getBrand();
		} else if (message.getType() == MessageType.Content) {
			MessageContent pg = message.getContent();
			if (pg != null)
				ret = pg.getFirstImageUrl();
		} else if (message.getType() == MessageType.TicketTransfer) {
			Order order = message.getOrder();
			if (order.getItemType() == WalletItemType.GiftCard) {
				ret = order.getCustomerName();
			} else {
				Offer offer = order.getOffer();
				if (offer != null)
					ret = offer.getBrand();
			}
		} else if (message.getType() == MessageType.LoyaltyPlan) {
			MessageContent pg = message.getContent();
			if (pg != null)
				ret = pg.getFirstImageUrl();
		}
		return ret;
	}

	/**
	 * Follows the same type branches as getMessageTitle, returning short descriptions and, for
	 * gift-card transfers, the order note.
	 */
	public static String getMessageDescription(Message msg) {
		String ret = "";
		if (msg.getType() == MessageType.Offer) {
			Offer offer = msg.getOffer();
			if (offer != null)
				ret = offer.getShortDescription();
		} else if (msg.getType() == MessageType.Content) {
			MessageContent pg = msg.getContent();
			if (pg != null)
				ret = pg.getShortDescription();
		} else if (msg.getType() == MessageType.TicketTransfer) {
			Order order = msg.getOrder();
			if (order.getItemType() == WalletItemType.GiftCard) {
				ret = order.getNote();
			} else {
				Offer offer = order.getOffer();
				if (offer != null)
					ret = offer.getShortDescription();
			}
		} else if (msg.getType() == MessageType.LoyaltyPlan) {
			MessageContent pg = msg.getContent();
			if (pg != null)
				ret = pg.getShortDescription();
		}
		return ret;
	}

	public static String getMessageDate(Message msg) {
		String ret = "";
		if (msg.getType() == MessageType.Offer) {
			Offer offer = msg.getOffer();
			if (offer == null)
				return ret;
			// Uses the device default locale, while getMessageLabel upper-cases with the settings
			// locale.
			DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
			ret = df.format(offer.getPublishDate());
		}
		return ret;
	}

	/**
	 * Transfers that are not gift cards fall back to the message's store name when the offer title
	 * is blank. A non-null result is upper-cased with the settings locale.
	 */
	public static String getMessageLabel(Message msg) {
		String ret = "";
		if (msg.getType() == MessageType.Offer) {
			Offer offer = msg.getOffer();
			if (offer != null)
				ret = getOfferTitle(offer);
		} else if (msg.getType() == MessageType.Content) {
			MessageContent pg = msg.getContent();
			if (pg != null)
				ret = pg.getStoreName();
		} else if (msg.getType() == MessageType.TicketTransfer) {
			Order order = msg.getOrder();
			if (order.getItemType() == WalletItemType.GiftCard) {
				ret = TextHelper.getAppString(StringResources.gift_card);
			} else {
				Offer offer = order.getOffer();
				if (offer != null) {
					ret = getOfferTitle(offer);
					if (TextHelper.isBlank(ret)) {
						ret = msg.getStoreName();
					}
				}
			}
		} else if (msg.getType() == MessageType.LoyaltyPlan) {
			MessageContent pg = msg.getContent();
			if (pg != null)
				ret = pg.getStoreName();
		}
		if (ret != null)
			ret = ret.toUpperCase(SettingsManager.getInstance().getLocale());
		return ret;
	}

	public static String getPageName(String currentStoreId) {
		// Returns null when AppStateManager knows no page with this id.
		Page currentPage = AppStateManager.getInstance().findPageById(currentStoreId);

		return currentPage != null ? currentPage.getName() : null;
	}

	/**
	 * A null offer counts as expired. Otherwise the offer is expired once its publish date is
	 * earlier than now, and a null publish date never expires.
	 */
	public static boolean isOfferExpired(Offer offer) {
		boolean ret = false;
		if (offer == null)
			return true; // missing offer details
		Date now = new Date();
		if (offer.getPublishDate() != null && offer.getPublishDate().before((now))) {
			ret = true;
		}
		return ret;
	}

	public static void bindOfferAction(TextView actionView, Offer offer, ItemType itemType) {
		if (actionView != null && offer != null) {
			boolean enabled = true;
			boolean disable = false;
			actionView.setVisibility(View.VISIBLE);
			// The label starts as claim for price <= 0 and buy otherwise. The checks below may
			// replace it and mark the view disabled.
			int id = offer.getPrice() <= 0 ? StringResources.claim_now : StringResources.buy_now;

			// check availability
			if (itemType == ItemType.PRODUCT) {
				// item availability control
				if (!offer.getStoreItem().isAvailable()) {
					id = StringResources.product_cannot_be_transacted;
					disable = true;
				} else if (!offer.isFeatured() && offer.getId() <= 0) {
					id = StringResources.product_out_of_stock;
					disable = true;
				} else if (offer.getEndTime() == 0) {
					if (offer.getPrice() > 0) {
						id = StringResources.reach_purchase_limit;
					} else {
						id = StringResources.reach_claim_limit;
					}
					disable = true;
				}
			} else {
				// check offer availability
				if (!offer.isFeatured() && offer.getId() <= 0) {
					id = StringResources.offer_out_of_stock;
					disable = true;
				} else if (offer.getEndTime() == 0) {
					if (offer.getPrice() > 0) {
						id = StringResources.reach_purchase_limit;
					} else {
						id = StringResources.reach_claim_limit;
					}
					disable = true;
				} else if (isOfferExpired(offer)) {
					id = StringResources.expired;
					disable = true;
				}
			}

			actionView.setText(TextHelper.getAppString(id));
			// A positive price disables the view even when no check failed. For example, price 5
			// keeps the buy label but leaves the view disabled.
			if (offer.getPrice() > 0 || disable)
				enabled = false;
			// With no network the view is disabled, whatever the checks found.
			actionView.setEnabled(AppStateManager.getInstance().isNetworkAvailable() ? enabled : false);
			// The background follows the final enabled state, grey overlay when disabled.
			if (!actionView.isEnabled()) {
				actionView.setBackgroundResource(Colors.accent_1_overlay_grey_4);
			} else {
				actionView.setBackgroundResource(Drawable2.action_button_background);
			}
		}
	}

	/**
	 * @param actionView The view to set text or bind
	 */
	public static void bindMessageAction(TextView actionView, Message msg) {
		// Offer messages delegate to bindOfferAction. Transfers always show the accept-gift label,
		// content and loyalty messages show the action only with a target URL, and other types
		// hide the view.
		if (actionView != null && msg != null) {
			actionView.setVisibility(View.VISIBLE);
			if (msg.getType() == MessageType.Offer) {
				Offer o = msg.getOffer();
				bindOfferAction(actionView, o, ItemType.OFFER);
			} else if (msg.getType() == MessageType.TicketTransfer) {
				boolean enabled = true;
				actionView.setText(TextHelper.getAppString(StringResources.accept_gift));

				actionView.setEnabled(AppStateManager.getInstance().isNetworkAvailable() ? enabled : false);
				if (!actionView.isEnabled()) {
					actionView.setBackgroundResource(Colors.accent_1_overlay_grey_4);
				} else {
					actionView.setBackgroundResource(Drawable2.action_button_background);
				}
			} else if (msg.getType() == MessageType.Content || msg.getType() == MessageType.LoyaltyPlan) {
				boolean enabled = true;

				MessageContent mc = msg.getContent();
				// GONE by default, so content without a target URL takes no layout space.
				actionView.setVisibility(View.GONE);
				if (mc != null) {
					if (TextHelper.isNotBlank(mc.getTargetUrl())) {
						actionView.setVisibility(View.VISIBLE);
						actionView.setText(mc.getActionText());
					}
				}

				actionView.setEnabled(AppStateManager.getInstance().isNetworkAvailable() ? enabled : false);
				if (!actionView.isEnabled()) {
					actionView.setBackgroundResource(Colors.accent_1_overlay_grey_4);
				} else {
					actionView.setBackgroundResource(Drawable2.action_button_background);
				}
			} else {
				boolean enabled = true;
				// INVISIBLE keeps the view's layout space while hiding it.
				actionView.setVisibility(View.INVISIBLE);

				actionView.setEnabled(AppStateManager.getInstance().isNetworkAvailable() ? enabled : false);
				if (!actionView.isEnabled()) {
					actionView.setBackgroundResource(Colors.accent_1_overlay_grey_4);
				} else {
					actionView.setBackgroundResource(Drawable2.action_button_background);
				}
			}
		}
	}

	/**
	 * A blank code gives "". Without a configured validation URL the built-in template is used.
	 * The code replaces ~ALERTCODE~ without encoding, AppStateManager resolves the other
	 * placeholders, and "&ver=" plus the app version is appended.
	 */
	public static String getGiftCardLink(String giftCardCode) {
		String ret = "";
		if (TextHelper.isNotBlank(giftCardCode)) {
			String giftCardUrl = AppStateManager.getInstance().getGiftCardValidationUrl();
			if (TextHelper.isBlank(giftCardUrl))
				giftCardUrl = "https://apps-uat.service.example/WebApp/servlet/mstrWeb?pg=gift&gift_code=~ALERTCODE~&aaid=~AAID~";
			giftCardUrl = giftCardUrl.replace("~ALERTCODE~", giftCardCode);
			giftCardUrl = AppStateManager.getInstance().resolvePlaceholders(giftCardUrl, true);
			ret = giftCardUrl + "&ver=" + SettingsManager.getInstance().getAppVersion();
		}
		return ret;
	}

	/**
	 * The whole link is URL-encoded so its own ?, & and = don't break the outer query; for example
	 * "a?b=c" becomes "a%3Fb%3Dc". If encoding throws, the raw text is used. A blank server
	 * template gives "", so the result then holds only what the placeholder step and the version
	 * suffix add.
	 */
	public static String buildAppUrl(String urlPart) {
		String temp = urlPart;
		try {
			temp = URLEncoder.encode(urlPart, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			// ignore;
		}
		urlPart = temp;
		String ret = AppStateManager.getInstance().getDeepLinkServer();
		if (TextHelper.isBlank(ret)) {
			ret = "";
		}
		ret = ret.replace("~ALERTURL~", urlPart);
		ret = AppStateManager.getInstance().resolvePlaceholders(ret, true);
		ret += "&ver=" + SettingsManager.getInstance().getAppVersion();
		return ret;
	}

	public static String getStoreItemUrl(StoreItem item) {
		String ret = "";
		String prefix = SettingsManager.getInstance().getDeepLinkPrefix();
		// A null item gives the bare prefix, which is still wrapped by buildAppUrl.
		ret = (item != null) ? String.format(prefix + "?type=product&productid=%s&pageid=%s", item.getProductId(), item.getStoreId()) : prefix;
		return buildAppUrl(ret);
	}

	/**
	 * An http or https target is returned unchanged. A target starting with the deep-link prefix
	 * is wrapped by buildAppUrl. Anything else falls through to a product link built from the
	 * content's store id and id, or "" when there is no content.
	 */
	public static String getActionUrl(Message message) {
		String ret = "";
		MessageContent mc = message.getContent();
		String url = mc != null ? mc.getTargetUrl() : "";

		if (TextHelper.isNotBlank(url)) {
			if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
				return url;
			} else if (url.toLowerCase(SettingsManager.getInstance().getLocale()).startsWith(SettingsManager.getInstance().getDeepLinkPrefix())) {
				return buildAppUrl(url);
			}
		}
		String prefix = SettingsManager.getInstance().getDeepLinkPrefix();
		ret = ((message.getContent() != null) ? String.format(prefix + "?type=product&pageid=%s&productid=%s", message.getContent().getStoreId(), message
				.getContent().getId()) : "");
		return buildAppUrl(ret);
	}

	/**
	 * A null order gives "". The order note is the default title, while tickets prefer the store
	 * item name, then the offer name.
	 */
	public static String getOrderTitle(Order order) {
		String ret = "";
		if (order == null)
			return "";
		Offer offer = order != null ? order.getOffer() : null;
		StoreItem item = (offer != null) ? offer.getStoreItem() : null;
		WalletItemType itemType = order.getItemType();

		ret = order.getNote();

		if (itemType == WalletItemType.Ticket) {
			if (item != null) {
				ret = item.getName();
			} else if (offer != null) {
				ret = offer.getName();
			}
		} else if (itemType == WalletItemType.GiftCard) {
			ret = order.getNote();
		} else if (itemType == WalletItemType.CashVoucher) {
			// Cash vouchers show their formatted total amount instead of a name.
			ret = CurrencyFormatter.formatAmount(order.getTotalAmount());
		}

		return ret;
	}

	public static String getGiftCardUrl(String giftCardId) {
		String ret = "";
		String prefix = SettingsManager.getInstance().getDeepLinkPrefix();
		// A blank id gives the bare prefix.
		ret = TextHelper.isNotBlank(giftCardId) ? String.format(prefix + "?type=inbox&giftcardid=%s", giftCardId) : prefix;
		return buildAppUrl(ret);
	}

	public static String getTicketUrl(String ticketId) {
		String ret = "";
		String prefix = SettingsManager.getInstance().getDeepLinkPrefix();
		// A blank id gives the bare prefix.
		ret = TextHelper.isNotBlank(ticketId) ? String.format(prefix + "?type=inbox&ticketid=%s", ticketId) : prefix;
		return buildAppUrl(ret);

	}

	public static String getBaseShareUrl() {
		String prefix = SettingsManager.getInstance().getDeepLinkPrefix();
		// The bare prefix, encoded and versioned like every other link.
		return buildAppUrl(prefix);

	}

	public static String getOfferUrl(Offer offer) {
		String ret = "";
		String prefix = SettingsManager.getInstance().getDeepLinkPrefix();
		// An offer id in description2 wins, then the store item's product id, then the bare
		// prefix.
		ret = TextHelper.isNotBlank(offer.getDescription2()) ? String.format(prefix + "?type=offer&offerid=%s&pageid=%s", offer.getDescription2(), offer.getStoreId())
				: offer.getStoreItem() != null && TextHelper.isNotBlank(offer.getStoreItem().getProductId()) ? String.format(prefix
						+ "?type=product&productid=%s&pageid=%s", offer.getStoreItem().getProductId(), offer.getStoreId()) : prefix;
		// The offer must be non-null, since its fields are read without a check.
		return buildAppUrl(ret);
	}

	public static String getProductUrl(ProductInfo item) {
		String ret = "";
		String prefix = SettingsManager.getInstance().getDeepLinkPrefix();
		// The SKU becomes a shop search, and the item must be non-null.
		ret = TextHelper.isNotBlank(item.getSku()) ? String.format(prefix + "?type=shop&searchupc=%s", item.getSku()) : prefix;
		return buildAppUrl(ret);

	}

	/**
	 * Creates the map view only on the first call and returns it, so the caller can pass it back
	 * and reuse it. The container is hidden when the event, context or venue coordinates are
	 * missing.
	 */
	public static EventMapView showVenueMap(Event event, Context ctx, ViewGroup view, EventMapView mapView) {
		if (event != null && view != null && ctx != null) {
			Venue v = event.getVenue();
			if (v != null && !Double.isNaN(v.getLatitude()) && !Double.isNaN(v.getLongitude())) {
				view.setVisibility(View.VISIBLE);
				if (mapView == null) {
					mapView = new EventMapView(ctx);
					// 240 dp is converted to pixels with the screen density; at density 2.0 the
					// map is 480 px tall.
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (240 * ctx.getResources()
							.getDisplayMetrics().density));
					mapView.setStreetView(true);
					view.addView(mapView, lp);
					mapView.setEnableMyLocation(false);
					mapView.setEnableBalloon(false);
					mapView.setBuiltInZoomControls(false);
				}
				Drawable marker = ctx.getResources().getDrawable(Drawable2.map_pin);
				// A new marker overlay is built on every call, including when the map view is
				// reused.
				EventMarkerOverlay markerOverlay = new EventMarkerOverlay(marker, mapView);
				mapView.showEvent(event, markerOverlay);
			} else {
				view.setVisibility(View.GONE);
			}
		} else {
			if (view != null)
				view.setVisibility(View.GONE);
		}
		return mapView;
	}

	/**
	 * Joins the non-blank parts in the order street, city, state, name, with ",\n" after the
	 * street and ", " between the other parts.
	 */
	public static String formatVenueAddress(Venue venue) {
		// A separator is added only when a later part is non-blank, so the text never ends with a
		// comma. For example, street "1 Main" and state "NY" give "1 Main,\nNY".
		StringBuilder sb = new StringBuilder();
		if (TextHelper.isNotBlank(venue.getStreet())) {
			sb.append(venue.getStreet());
			if (TextHelper.isNotBlank(venue.getCity()) || TextHelper.isNotBlank(venue.getState()) || TextHelper.isNotBlank(venue.getName())) {
				sb.append(",\n");
			}
		}
		if (TextHelper.isNotBlank(venue.getCity())) {
			sb.append(venue.getCity());
			if (TextHelper.isNotBlank(venue.getState()) || TextHelper.isNotBlank(venue.getName())) {
				sb.append(", ");
			}
		}
		if (TextHelper.isNotBlank(venue.getState())) {
			sb.append(venue.getState());
			if (TextHelper.isNotBlank(venue.getName())) {
				sb.append(", ");
			}
		}
		if (TextHelper.isNotBlank(venue.getName())) {
			sb.append(venue.getName());
		}
		return sb.toString();
	}

	public static String urlEncode(String totalAddress) {
		String ret = null;
		try {
			// Encodes as UTF-8, and returns the input unchanged if that encoding is reported
			// unsupported.
			ret = URLEncoder.encode(totalAddress, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			ret = totalAddress;
		}
		return ret;
	}
}
