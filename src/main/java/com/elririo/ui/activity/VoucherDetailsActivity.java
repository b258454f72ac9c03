/*
 * Displays one wallet order as a two-faced card: the front holds the redemption-code pager and
 * headline details, and the back holds totals, dates, description, fine print and event info. The
 * order arrives as a serialized extra, or only a ticket id does. onCreate binds any supplied order
 * at once, builds the title bar, then starts a WalletItemRequest whose results come back through
 * onSuccess, onFailure and onResult and are posted to the UI thread. The order field is the state
 * that binding, code views, sharing and archiving all read. Child-activity results can replace the
 * order, and a changed order is reported with RESULT_OK on leaving.
 */
package com.elririo.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.elririo.model.AccountType;
import com.elririo.model.Event;
import com.elririo.model.PincodeObjectType;
import com.elririo.model.SocialLoyaltyActionType;
import com.elririo.model.UserInfo;
import com.elririo.model.Venue;
import com.elririo.model.store.Offer;
import com.elririo.model.store.OfferType;
import com.elririo.model.store.Order;
import com.elririo.model.store.WalletItemType;
import com.elririo.plugin.PluginView;
import com.elririo.services.BaseHttpService;
import com.elririo.services.HtmlTemplateRequest;
import com.elririo.services.ResultListener;
import com.elririo.services.ServerUrlRequest;
import com.elririo.services.ServiceCallback;
import com.elririo.services.ServiceFactory;
import com.elririo.services.ServiceRequest;
import com.elririo.services.WalletItemArchiveRequest;
import com.elririo.services.WalletItemRequest;
import com.elririo.ui.AnimationResources;
import com.elririo.ui.Colors;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.Style;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.ViewListPagerAdapter;
import com.elririo.ui.view.BorderLoaderImageView;
import com.elririo.ui.view.EventMapView;
import com.elririo.ui.view.LoaderImageView;
import com.elririo.ui.view.PincodeView;
import com.elririo.ui.view.SightKey3DView;
import com.elririo.ui.view.StaticCodeView;
import com.elririo.ui.view.StaticCodeView2;
import com.elririo.ui.view.ViewPagerWithIndicator;
import com.elririo.utils.AccuracyMath;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.CurrencyFormatter;
import com.elririo.utils.DateFormatter;
import com.elririo.utils.DialogUtils;
import com.elririo.utils.FBActionCallback;
import com.elririo.utils.FBActionHelper;
import com.elririo.utils.InlineBrowserLinkifier;
import com.elririo.utils.MessageShareHelper;
import com.elririo.utils.SocialLoyaltyTracker;
import com.elririo.utils.StoreMessageHelper;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.log.TrackingManager;
import com.elririo.utils.log.UserAction;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The activity is its own listener for clicks, flip animations, service results
 * (WalletItemRequest, HtmlTemplateRequest, WalletItemArchiveRequest) and Facebook feed results, so
 * those callbacks tell requests apart with instanceof checks.
 */
public class VoucherDetailsActivity extends BaseAlertMapActivity implements OnClickListener, Animation.AnimationListener,
		ServiceCallback, ResultListener, FBActionCallback {

	/**
	 * Sizes of the code pager in density-independent units; toggleCodeExpansion multiplies them by
	 * the display density, and the expanded state uses the taller active height.
	 */
	private static final float CODE_VIEW_ACTIVE_WIDTH = 220;
	private static final float CODE_VIEW_ACTIVE_HEIGHT = 215;
	private static final float CODE_VIEW_INACTIVE_WIDTH = 220;
	private static final float CODE_VIEW_INACTIVE_HEIGHT = 120;

	/**
	 * Request codes for startActivityForResult. onActivityResult treats ACTION_CODE_GIFTING and
	 * the literal 1 used for the gift summary as order-changing results, and the share codes as
	 * loyalty events.
	 */
	private static final int ACTION_CODE_GIFTING = 2;
	private static final int ACTION_EVENT_MAP = 3;
	private static final int ACTION_TWITTER = 4;
	private static final int ACTION_MESSAGE = 5;
	private static final int ACTION_EMAIL = 6;

	/**
	 * Set by shareByEmail; its outcome arrives in onSuccess or onFailure as an
	 * HtmlTemplateRequest.
	 */
	HtmlTemplateRequest emailTask;

	/**
	 * The order being shown. It is read by nearly every method, and it is replaced when a gifting
	 * or gift-summary result carries an "order" extra. It is null when the activity was opened
	 * with only a ticket id.
	 */
	Order order;

	/**
	 * Read only when no order extra was supplied; it then serves as the wallet item id for the
	 * load request.
	 */
	private String ticketId;

	TitleBar titleBar;

	/**
	 * Replaced on every loadVoucher call and cancelled in onDestroy.
	 */
	private WalletItemRequest voucherTask;

	private ViewPagerWithIndicator codesPager;

	private ViewListPagerAdapter codesAdapter;

	/**
	 * Tracks whether the code pager is in its enlarged state. toggleCodeExpansion flips it, and
	 * setupCodePager reads it to activate newly built plugin views.
	 */
	private boolean expanded;

	private DisplayMetrics displayMetrics;

	View frontView;

	View backView;

	private ViewFlipper flipper;

	private LinearLayout eventInfoLayout;

	/**
	 * Set after a successful gifting or gift-summary result; onBackPressed then returns RESULT_OK
	 * to the caller.
	 */
	boolean orderChanged = false;

	// this flag is set to true when the order comes as archived this
	// information is used to update the detail view
	boolean archived = false;

	/**
	 * At most one archive request is kept: refreshOrder cancels a previous one, and both archive
	 * callbacks clear this field.
	 */
	private WalletItemArchiveRequest orderUpdateTask;

	/**
	 * Shared by the email, SMS, Twitter and archive flows; the archive callbacks dismiss it and
	 * null it out.
	 */
	ProgressDialog progressDialog;

	/**
	 * When non-null, a tap on the location placeholder uses this event in place of the offer's own
	 * event.
	 */
	Event event;

	/**
	 * Once a venue map has been shown, showEventInfo returns without doing anything on later
	 * binds.
	 */
	boolean mapShown = false;

	/**
	 * Passed back into StoreMessageHelper.showVenueMap on the next call, and set to whatever view
	 * that call returns.
	 */
	EventMapView mapView;
	private View giftButton;
	private View facebookButton;
	private View twitterButton;
	private View smsButton;
	private View emailButton;
	private ViewGroup voucherInfoLayout;

	/**
	 * The four slide animations are loaded once in loadAnimations, and flipCard picks an in/out
	 * pair from them.
	 */
	private Animation slideLeftIn;

	private Animation slideRightOut;

	private Animation slideRightIn;

	private Animation slideLeftOut;

	/**
	 * Runs at the end of onCreate, so the flip animations are not yet loaded while the earlier
	 * setup steps are running.
	 */
	private void loadAnimations() {
		slideLeftIn = AnimationUtils.loadAnimation(this, AnimationResources.slide_left_in);
		slideRightOut = AnimationUtils.loadAnimation(this, AnimationResources.slide_right_out);
		slideRightIn = AnimationUtils.loadAnimation(this, AnimationResources.slide_right_in);
		slideLeftOut = AnimationUtils.loadAnimation(this, AnimationResources.slide_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature must be requested before setContentView, and the custom title layout
		// can only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(Layout2.voucher_details);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, Layout2.unify_title_bar);

		flipper = (ViewFlipper) findViewById(ViewIds.flipper);

		frontView = findViewById(ViewIds.voucher_front);
		backView = findViewById(ViewIds.voucher_back);

		codesPager = (ViewPagerWithIndicator) frontView.findViewById(ViewIds.validation_codes);
		displayMetrics = getResources().getDisplayMetrics();

		// Without extras there is no order and no ticket id to load, so the activity finishes at
		// once.
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			order = (Order) extras.getSerializable("order");

			// The ticket id is read only as a fallback when no serialized order was passed.
			if (order == null) {
				ticketId = extras.getString("ticketID");
			}

			archived = extras.getBoolean("is_archived", false);

			setAvailable(false);

			boolean pullVoucher = true;

			// On a fresh create the field has not been assigned yet, so this test passes and the
			// branch depends only on whether an order came in the extras.
			WalletItemRequest voucherTask = this.voucherTask;

			if (voucherTask == null || !voucherTask.isCachedFresh(false)) {
				if (order != null) {
					// An order from the extras is bound straight away so the card shows content
					// before the network load returns. In that case the load below is started as
					// not silent; when nothing was bound, it is started silent.
					bindVoucherDetails();
					pullVoucher = false;
				}
			}

			// The title bar must exist before loadVoucher, which calls titleBar.showProgress.
			setupTitleBar();

			loadVoucher(order, pullVoucher);
		} else {
			// no info about voucher provided
			finish();
		}

		loadAnimations();
	}

	/**
	 * An order counts as redeemable when it exists, is not paid, and has a revision or a version
	 * above zero. For example, revision 0 and version 3 gives true, while a paid order gives false
	 * whatever its counts are.
	 */
	private boolean isRedeemable(Order order) {

		return order != null && !order.isPaid() && (order.getRevision() > 0 || order.getVersion() > 0);
	}

	@Override
	protected void onDestroy() {
		// Releases the code views held by the pager adapter and cancels any pending load, dropping
		// the reference.
		if (codesAdapter != null) {
			codesAdapter.dispatchRelease();
		}

		if (voucherTask != null) {
			voucherTask.cancel();
			voucherTask = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pause and resume are forwarded to the code views through the adapter, when one has been
		// built.
		if (codesAdapter != null) {
			codesAdapter.dispatchPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (codesAdapter != null) {
			codesAdapter.dispatchResume();
		}
	}

	/**
	 * Builds the title bar: a home button that acts as back, a gift button that starts out hidden,
	 * share buttons for active offers, and then the refresh and archive actions from
	 * setupActionButtons.
	 */
	private void setupTitleBar() {
		View titleBarView = findViewById(ViewIds.unify_title_bar);

		titleBar = new TitleBar(titleBarView);
		titleBar.setTitle(TextHelper.getAppString(StringResources.details));
		titleBar.setHomeClickListener(new BackPressClickListener(this));

		// always create a gift button
		giftButton = titleBar.addTitleButton(this, TextHelper.getAppString(StringResources.gift_this),
				Drawable2.trela_an_gift, this, 2);

		// by default hide the gift button (it will be shown (or not)
		// on refresh content)
		giftButton.setVisibility(View.GONE);

		// Share buttons are created only when the order has an offer and that offer is active.
		if (order != null && order.getOffer() != null && order.getOffer().isActive()) {
			// create the social share buttons
			UserInfo userInfo = AppStateManager.getInstance().getUserInfo();

			List<AccountType> socialTypes = AppStateManager.getInstance().getSupportedAuthenticationTypes();
			boolean isNotGuest = userInfo != null && !userInfo.isGuest();

			// Facebook is offered when it is a supported login type or when the current user is
			// not a guest. Twitter, email and SMS are added without such checks.
			if (socialTypes.contains(AccountType.Facebook) || isNotGuest) {
				facebookButton = titleBar.addOrUpdateButton(this, TextHelper.getAppString(StringResources.facebook),
						Drawable2.fb_white, this, 3, true);

			}
			twitterButton = titleBar.addOrUpdateButton(this, TextHelper.getAppString(StringResources.twitter),
					Drawable2.twitter_white, this, 3, true);

			emailButton = titleBar.addOrUpdateButton(this, TextHelper.getAppString(StringResources.email),
					Drawable2.mail_white, this, 3, true);

			smsButton = titleBar.addOrUpdateButton(this, TextHelper.getAppString(StringResources.sms),
					Drawable2.sms_white, this, 3, true);

			// The icon of the title bar's current button is swapped to the share icon, if that
			// button has one.
			ImageView titleButton = (ImageView) titleBar.getButton().findViewById(ViewIds.icon);
			if (titleButton != null) {
				titleButton.setImageResource(Drawable2.trela_an_share);
			}
		}

		titleBar.forgetButton();

		setupActionButtons();

	}

	/**
	 * Adds refresh and archive or unarchive buttons when the title bar reports no current button,
	 * or when the order is archived. It runs from setupTitleBar and again from every
	 * refreshContent, which relies on addOrUpdateButton for repeat calls.
	 */
	private void setupActionButtons() {

		if (titleBar.getButton() == null || archived) {
			// remove share button;
			titleBar.removeButton();

			titleBar.addOrUpdateButton(this, TextHelper.getAppString(StringResources.refresh),
					Drawable2.refresh, new OfflineCheckedClickListener(this),
					3, false);

			// The title and icon follow the archived flag, so the same button archives a live
			// order and unarchives an archived one.
			int archiveTitleId = archived ? StringResources.un_archive : StringResources.archive;

			int archiveIconId = archived ? Drawable2.icon_unarchive : Drawable2.icon_archive;

			// An archived order shows the unarchive button only while it is still redeemable; a
			// live order always gets the archive button.
			if (!archived || isRedeemable(order)) {
				titleBar.addOrUpdateButton(this, TextHelper.getAppString(archiveTitleId),
						archiveIconId, new OfflineCheckedDetailsClickListener(this),
						3, false);
			}
		}
	}

	/**
	 * Starts a fresh WalletItemRequest with this activity as callback and shows progress in the
	 * title bar. The silent flag is passed through to the request.
	 */
	void loadVoucher(Order order, boolean silent) {

		titleBar.showProgress();

		voucherTask = ServiceFactory.getInstance().createWalletItemRequest();

		if (order != null) {
			WalletItemType walletItemType = order.getItemType();

			// The wallet item id depends on the item type. Gift cards use the product id, cash
			// vouchers use the reference, and every other type uses the display name. With no
			// order, the ticket id from the extras is used.
			if (walletItemType == WalletItemType.GiftCard) {
				voucherTask.setWalletItemId(order.getProductId());
			}
			else if (walletItemType == WalletItemType.CashVoucher) {
				voucherTask.setWalletItemId(order.getReference());
			}
			else {
				voucherTask.setWalletItemId(order.getDisplayName());
			}
		}
		else {
			voucherTask.setWalletItemId(ticketId);
		}
		((BaseHttpService) voucherTask).setCallback(this);
		// The request is started with a forced refresh. Results arrive through onSuccess/onFailure and
		// onResult, and each one is posted to the UI thread.
		voucherTask.setForceRefresh(true);

		voucherTask.setSilent(silent);

		voucherTask.start();
	}

	/**
	 * Fills both faces of the card from the order. It needs a non-null order, and it has two
	 * paths: one for cash vouchers and one for every other item type, which also needs a non-null
	 * offer. It ends by building the code pager through setupCodePager.
	 */
	final void bindVoucherDetails() {

		BorderLoaderImageView image = (BorderLoaderImageView) findViewById(ViewIds.image);

		// A zero border ratio and zero radius give a plain, borderless image, cropped to fill its
		// bounds.
		image.setBorderRatio(0);
		image.setRadius(0);
		image.setScaleType(ScaleType.CENTER_CROP);

		String tag = null;
		String message = null;

		// set voucher details

		voucherInfoLayout = (ViewGroup) frontView.findViewById(ViewIds.voucher_info);
		TextView availableQuantity = (TextView) voucherInfoLayout.findViewById(ViewIds.available_quantity);

		// The available count on the front and on the back both come from the order's revision.
		availableQuantity.setText(String.valueOf(order.getRevision()));

		TextView totalLabel = (TextView) backView.findViewById(ViewIds.total_label);
		// The total label reads "received" for shipped orders. Otherwise it reads "claimed" when
		// the offer price is zero or less, and "purchased" when the price is positive or there is
		// no offer.
		if (order.isShipped()) {
			totalLabel.setText(TextHelper.getAppString(StringResources.total_received).toUpperCase(
					SettingsManager.getInstance().getLocale()));
		}
		else {
			Offer offer = order.getOffer();
			if (offer != null && offer.getPrice() <= 0) {
				totalLabel.setText(TextHelper.getAppString(StringResources.total_claimed).toUpperCase(
						SettingsManager.getInstance().getLocale()));
			}
			else {
				totalLabel.setText(TextHelper.getAppString(StringResources.total_purchased).toUpperCase(
						SettingsManager.getInstance().getLocale()));
			}
		}

		TextView totalValue = (TextView) backView.findViewById(ViewIds.total_value);
		totalValue.setText(String.valueOf(order.getQuantity()));

		TextView availableLabel = (TextView) backView.findViewById(ViewIds.available_label);
		availableLabel.setText("# " + TextHelper.getAppString(StringResources.available).toUpperCase(
				SettingsManager.getInstance().getLocale()));

		TextView availableValue = (TextView) backView.findViewById(ViewIds.available_value);
		availableValue.setText(String.valueOf(order.getRevision()));

		TextView giftedLabel = (TextView) backView.findViewById(ViewIds.gifted_label);
		giftedLabel.setText(TextHelper.getAppString(StringResources.gifted).toUpperCase(
				SettingsManager.getInstance().getLocale()));

		// A positive gifted count is underlined, highlighted and made clickable to open the gift
		// summary. A zero count is plain text, and its click listener is removed so a re-bind
		// clears an earlier one.
		if (order.getItemCount() > 0) {
			CharSequence giftedNumber = underlineText(String.valueOf(order.getItemCount()));

			TextView giftedValue = (TextView) backView.findViewById(ViewIds.gifted_value);
			giftedValue.setTextColor(getResources().getColor(Colors.text_highlight));
			giftedValue.setText(giftedNumber);

			backView.findViewById(ViewIds.gifted_layout).setOnClickListener(this);
		}
		else {
			TextView giftedValue = (TextView) backView.findViewById(ViewIds.gifted_value);
			giftedValue.setText(String.valueOf(order.getItemCount()));
			giftedValue.setTextColor(getResources().getColor(Colors.text_primary));

			backView.findViewById(ViewIds.gifted_layout).setOnClickListener(null);
		}

		// set voucher focused details
		if (order.getItemType() == WalletItemType.CashVoucher) {
			TextView messageLabel = (TextView) frontView.findViewById(ViewIds.message);
			messageLabel.setVisibility(View.VISIBLE);

			image.loadImage(order.getCustomerName(), 0);
			tag = order.getNote();

			if (TextHelper.isBlank(tag)) {
				tag = CurrencyFormatter.formatAmount(order.getTotalAmount());
			}

			((TextView) findViewById(ViewIds.brand)).setText(order.getBarcode().toUpperCase(
					SettingsManager.getInstance().getLocale()));
			((TextView) findViewById(ViewIds.message)).setText(String.valueOf(CurrencyFormatter.formatAmount(order
					.getTotalAmount())));
			((TextView) findViewById(ViewIds.ticket_name)).setText(tag);

			findViewById(ViewIds.description).setVisibility(View.GONE);
			backView.findViewById(ViewIds.paid_layout).setVisibility(View.GONE);
			backView.findViewById(ViewIds.paid_layout_divider).setVisibility(View.GONE);

			if (order.getCreatedDate() != null) {
				((TextView) voucherInfoLayout.findViewById(ViewIds.used_by)).setText(DateFormatter.formatDate(
						2, order.getCreatedDate()));
			}

			setupCodePager();

		}
		else {
			// Everything from here on dereferences the offer without a check, so this path assumes
			// the order has an offer.
			Offer offer = order.getOffer();
			// show expire date
			TextView expire = (TextView) frontView.findViewById(ViewIds.expire);

			// The expire row is shown only for paid orders, and it carries the order's created
			// date.
			if (order.isPaid()) {
				expire.setVisibility(View.VISIBLE);
				expire.setText(TextHelper.formatMessage(TextHelper.getAppString(StringResources.expired_date),
						DateFormatter.formatDate(2, order.getCreatedDate())));
			}
			else {
				expire.setVisibility(View.GONE);
			}

			String sharingLabel = BitmapUtils.getOfferLabel(offer);
			message = "";

			image.loadImage(sharingLabel, 0);
			// if the offer has a price it is shown in the voucher preview
			boolean hasPrice = (offer.getPrice() > 0);

			// Builds the message line from the offer type. Tickets and vouchers use the price, or
			// the location when there is no price. Promotions and coupons fall back through
			// discount code, disclaimer and location. Any other type leaves the message empty.
			switch (offer.getType()) {
			case Ticket: {
				if (hasPrice) {
					message = CurrencyFormatter.formatAmount(offer.getPrice());
				}
				else {
					message = offer.getLocation();
				}
				break;
			}
			case Voucher: {
				if (hasPrice) {
					message = CurrencyFormatter.formatAmount(offer.getPrice());
				}
				else {
					message = offer.getLocation();
				}
				break;
			}
			// For example, a promotion priced 10 with code "20" and a non-1 rating reads as the
			// formatted 10 followed by the 20 percent discount and the "off" word. Without a
			// price, the store item's price wins over the code.
			case Promotion: {
				if (hasPrice) {
					message = CurrencyFormatter.formatAmount(offer.getPrice());
					if (TextHelper.isNotBlank(offer.getCode())) {
						message += " " + formatOfferPrice(offer) + " " + TextHelper.getAppString(StringResources.off);
					}
				}
				else {
					if (offer.getStoreItem() != null && offer.getStoreItem().getPrice() > 0) {
						message = CurrencyFormatter.formatAmount(offer.getStoreItem().getPrice());
					}
					else if (TextHelper.isNotBlank(offer.getCode())) {
						message = formatOfferPrice(offer) + " " + TextHelper.getAppString(StringResources.off);
					}
					else if (TextHelper.isNotBlank(offer.getDisclaimer())) {
						message = offer.getDisclaimer();
					}
					else {
						message = offer.getLocation();
					}
				}
				break;
			}
			// A coupon shows its discount only when the disclaimer is blank and a code is present;
			// a non-blank disclaimer takes precedence over the code.
			case Coupon: {
				if (!TextHelper.isNotBlank(offer.getDisclaimer()) && !TextHelper.isBlank(offer.getCode())) {
					message = formatOfferPrice(offer) + " " + TextHelper.getAppString(StringResources.off);
				}
				else if (TextHelper.isNotBlank(offer.getDisclaimer())) {
					message = offer.getDisclaimer();
				}
				else {
					message = offer.getLocation();
				}
				break;
			}
			default: {
				break;
			}

			}

			tag = StoreMessageHelper.getOfferTitle(offer);
			if (TextHelper.isBlank(tag)) {
				tag = order.getBarcode();
			}

			((TextView) frontView.findViewById(ViewIds.message)).setText(message);

			// The name comes from the store item, then from the offer name when that one is blank.
			String productName = "";

			if (offer != null && offer.getStoreItem() != null) {
				productName = offer.getStoreItem().getName();
			}

			if (TextHelper.isBlank(productName) && offer != null) {
				productName = offer.getName();
			}

			((TextView) frontView.findViewById(ViewIds.ticket_name)).setText(productName);

			String shortDescription = offer.getShortDescription();
			if (TextHelper.isBlank(shortDescription)) {
				shortDescription = TextHelper.getAppString(StringResources.no_description_available);
			}

			// Without a used-by date, the row is hidden rather than left empty.
			if (offer.getUsedBy() != null) {
				((TextView) voucherInfoLayout.findViewById(ViewIds.used_by)).setText(DateFormatter.formatDate(
						2, offer.getUsedBy()));
			}
			else {
				voucherInfoLayout.findViewById(ViewIds.used_by).setVisibility(View.GONE);
			}

			setupCodePager();

			// Ticket offers with an event inflate the event section on the back on first bind. The
			// stub is gone from the tree after inflation, so the null check makes re-binds skip
			// it. The front then shows event time and location in place of the message.
			if (offer != null && offer.getType() == OfferType.Ticket && offer.getEvent() != null) {
				View eventStub = backView.findViewById(ViewIds.event_info_viewstub);
				if (eventStub != null) {
					((ViewStub) eventStub).inflate();
				}

				frontView.findViewById(ViewIds.message).setVisibility(View.GONE);
				frontView.findViewById(ViewIds.event_info).setVisibility(View.VISIBLE);

				showEventInfo(offer.getEvent());

			}
			else if (offer != null && offer.getEvent() == null) {
				// With no event, the uninflated stub is hidden.
				backView.findViewById(ViewIds.event_info_viewstub).setVisibility(View.GONE);
			}

			// The date label follows the same shipped, claimed or purchased rule as the total
			// label above.
			TextView purchasedOnLabel = (TextView) backView.findViewById(ViewIds.purchased_on_label);
			if (order.isShipped()) {
				purchasedOnLabel.setText(TextHelper.getAppString(StringResources.accepted_on).toUpperCase(
						SettingsManager.getInstance().getLocale()));
			}
			else {
				Offer ofr = order.getOffer();
				if (ofr != null && ofr.getPrice() <= 0) {
					purchasedOnLabel.setText(TextHelper.getAppString(StringResources.claimed_on).toUpperCase(
							SettingsManager.getInstance().getLocale()));
				}
				else {
					purchasedOnLabel.setText(TextHelper.getAppString(StringResources.purchased_on).toUpperCase(
							SettingsManager.getInstance().getLocale()));
				}
			}

			TextView purchasedOnValue = (TextView) backView.findViewById(ViewIds.purchased_on_value);
			purchasedOnValue.setText(DateFormatter.formatDate(2, order.getExpiryDate()));

			String description = offer.getDescription();
			View descriptionSection = backView.findViewById(ViewIds.description_section);
			TextView descriptionTextView = (TextView) backView.findViewById(ViewIds.description);

			// The description is parsed as HTML and its links are made to open in the inline
			// browser. A blank description hides the whole section.
			if (TextHelper.isNotBlank(description)) {
				descriptionSection.setVisibility(View.VISIBLE);

				descriptionTextView.setText(Html.fromHtml(description));
				InlineBrowserLinkifier.linkify(descriptionTextView, this);
			}
			else {
				descriptionSection.setVisibility(View.GONE);
			}

			// add total amount
			if (!order.isShipped() && hasPrice) {
				TextView paidLabelRef = (TextView) backView.findViewById(ViewIds.you_paid_label);
				paidLabelRef.setVisibility(View.VISIBLE);
				paidLabelRef.setText(TextHelper.getAppString(StringResources.you_paid).toUpperCase(
						SettingsManager.getInstance().getLocale()));

				TextView paidValueRef = (TextView) backView.findViewById(ViewIds.you_paid_value);
				paidValueRef.setText(CurrencyFormatter.formatAmount(offer.getPrice() * order.getQuantity()));
			}
			else {
				backView.findViewById(ViewIds.paid_layout).setVisibility(View.GONE);
				backView.findViewById(ViewIds.paid_layout_divider).setVisibility(View.GONE);
			}

			TextView finePrint = (TextView) backView.findViewById(ViewIds.fine_print);

			// The fine print text comes from offer.getCurrency(), parsed as HTML, and it is placed
			// under an uppercase label.
			if (TextHelper.isNotBlank(offer.getCurrency())) {
				String finePrintLabel = TextHelper.getAppString(StringResources.fine_print).toUpperCase(
						SettingsManager.getInstance().getLocale());
				TextAppearanceSpan boldSpan = new TextAppearanceSpan(this, Style.voucher_details_label);
				TextAppearanceSpan spannedText = new TextAppearanceSpan(this, Style.voucher_details_fineprint);
				SpannableString spannableString = new SpannableString(finePrintLabel + "\n"
						+ Html.fromHtml(offer.getCurrency()));
				// The label style covers from zero to the label's length, and the body style
				// covers the rest, including the newline. For a 10-character label that gives 0 to
				// 10 and then 10 to the end.
				spannableString.setSpan(boldSpan, 0, finePrintLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(spannedText, finePrintLabel.length(), spannableString.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				finePrint.setVisibility(View.VISIBLE);
				finePrint.setText(spannableString);
				InlineBrowserLinkifier.linkify(finePrint, this);
			}
			else {
				finePrint.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads the offer code as a number. A rating of 1 formats it as a currency amount; any other
	 * rating divides it by 100 and formats a percent, so "25" becomes 0.25 and then a 25 percent
	 * string. A blank code gives "", and a non-numeric code makes parseDouble throw
	 * NumberFormatException.
	 */
	private String formatOfferPrice(Offer offer) {
		if (TextHelper.isNotBlank(offer.getCode())) {
			if (offer.getRating() == 1) {
				return CurrencyFormatter.formatAmount(Double.parseDouble(offer.getCode()));
			}
			else {
				return AccuracyMath.formatPercent(Double.parseDouble(offer.getCode()) / 100);
			}
		}
		else {
			return "";
		}

	}

	private void showEventInfo(Event event) {

		// Does nothing once a map has been shown, so the event section is filled at most up to the
		// first successful map.
		if (!mapShown) {
			eventInfoLayout = (LinearLayout) backView.findViewById(ViewIds.event_info_layout);

			TextView starTimeRef = (TextView) eventInfoLayout.findViewById(ViewIds.start_time);
			TextView starTimeRef2 = (TextView) frontView.findViewById(ViewIds.event_start_time);
			String startTimeString = DateFormatter.formatDateTime(event.getStartTime(), false);
			// Blank start or end times hide their rows on the back. The front start time is set
			// only when the start is present.
			if (TextHelper.isBlank(startTimeString)) {
				starTimeRef.setVisibility(View.GONE);
			}
			else {
				starTimeRef.setVisibility(View.VISIBLE);
				starTimeRef.setText(startTimeString);
				starTimeRef2.setText(startTimeString);
			}

			TextView endTimeRef = (TextView) eventInfoLayout.findViewById(ViewIds.end_time);
			String endTimeString = DateFormatter.formatDateTime(event.getEndTime(), false);
			if (TextHelper.isBlank(endTimeString)) {
				endTimeRef.setVisibility(View.GONE);
			}
			else {
				endTimeRef.setVisibility(View.VISIBLE);
				endTimeRef.setText(endTimeString);
			}

			View locationPlaceholder = eventInfoLayout.findViewById(ViewIds.location_placeholder);
			locationPlaceholder.setOnClickListener(this);

			TextView eventLocatin = (TextView) frontView.findViewById(ViewIds.event_location);
			TextView venueAddress = (TextView) eventInfoLayout.findViewById(ViewIds.location_detail);

			String locationString = TextHelper.isNotBlank(event.getLocation()) ? event.getLocation() : TextHelper
					.getAppString(StringResources.no_location_information);

			venueAddress.setText(locationString);
			eventLocatin.setText(locationString);

			Venue venue = event.getVenue();
			if (venue != null) {
				// Both coordinates must be real numbers to show a map. NaN in either one sends the
				// code down the loading path below.
				if (!Double.isNaN(venue.getLatitude()) && !Double.isNaN(venue.getLongitude())) {
					boolean canClick;
					String venueAdressDetails = StoreMessageHelper.formatVenueAddress(venue);
					// The location becomes tappable when a formatted venue address exists, or when
					// the event has a location string. When both are blank, the placeholder text
					// is shown and tapping is disabled.
					if (TextHelper.isNotBlank(venueAdressDetails)) {
						canClick = true;
					}
					else if (TextHelper.isBlank(event.getLocation())) {
						venueAdressDetails = locationString;
						canClick = false;
					}
					else {
						venueAdressDetails = locationString;
						canClick = true;
					}

					venueAddress.setText(venueAdressDetails);
					eventLocatin.setText(venueAdressDetails);

					locationPlaceholder.setEnabled(canClick);

					ViewGroup mapContainer = (ViewGroup) findViewById(ViewIds.map_container);
					// If showVenueMap returns a view, mapShown is set so later binds leave the
					// section as it is.
					mapView = StoreMessageHelper.showVenueMap(event, this, mapContainer, this.mapView);

					if (mapView != null) {
						mapShown = true;
					}
				}
				else {
					// While the coordinates are unknown, the address shows the loading string, and
					// a LoadEventTask runs for the order's offer.
					venueAddress.setText(StringResources.loading);
					new LoadEventTask(this).execute(order.getOffer());
				}
			}
			else {
				// Without a venue the location cannot be tapped, and only the event's location
				// text, or the no-location string, is shown.
				locationPlaceholder.setEnabled(false);
				if (TextHelper.isNotBlank(event.getLocation())) {
					venueAddress.setText(event.getLocation());
				}
				else {
					venueAddress.setText(StringResources.no_location_information);
				}

			}
		}
	}

	/**
	 * Underlines the whole string. A flags value of 0 leaves the span's behaviour at the ends at
	 * its default.
	 */
	private CharSequence underlineText(String string) {
		SpannableString giftedNumber = new SpannableString(string);
		giftedNumber.setSpan(new UnderlineSpan(), 0, giftedNumber.length(), 0);

		return giftedNumber;
	}

	/**
	 * Needs a non-null order. It is true only for an unpaid, unrefunded order with a revision
	 * above zero.
	 */
	final boolean isAvailableForUse() {
		return !order.isPaid() && !order.isRefunded() && order.getRevision() > 0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gifting or gift-summary results with RESULT_OK take the returned order when one is
		// present and re-bind it. Either way they mark the order as changed and reload it from the
		// server, not silently.
		if (requestCode == ACTION_CODE_GIFTING || requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null && data.hasExtra("order")) {
					order = (Order) data.getSerializableExtra("order");
					refreshContent();
				}
				orderChanged = true;
				loadVoucher(order, false);
			}
		}
		else if (TextHelper.isNotBlank(getOfferId())) {
			if (requestCode == ACTION_TWITTER) {
				SocialLoyaltyTracker.recordAction(this, SocialLoyaltyActionType.ShareOfferTwitter, getOfferId());
			}
			else if (requestCode == ACTION_EMAIL) {
				SocialLoyaltyTracker.recordAction(this, SocialLoyaltyActionType.ShareOfferEmail, getOfferId());
			}
			else if (requestCode == ACTION_MESSAGE) {
				SocialLoyaltyTracker.recordAction(this, SocialLoyaltyActionType.ShareOfferSMS, getOfferId());
			}

		}
	}

	/**
	 * Re-evaluates availability, rebuilds the action buttons, re-binds both faces, and then shows
	 * or hides the gift button, in that order.
	 */
	final void refreshContent() {
		if (isAvailableForUse()) {
			setAvailable(true);
		}
		else {
			setAvailable(false);
		}

		setupActionButtons();
		bindVoucherDetails();

		if (giftButton != null) {
			giftButton.setVisibility(isShareable() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Gifting needs an order that is unpaid, unrefunded and not archived, with a redeemable offer
	 * and a revision above zero.
	 */
	protected boolean isShareable() {
		return order != null && !order.isPaid() && !order.isRefunded() && !archived && order.getOffer() != null
				&& order.getOffer().isRedeemable() && order.getRevision() > 0;
	}

	void setAvailable(boolean available) {
	}

	@Override
	public void onClick(View v) {
		// Dispatches first on view ids from the layout, then on the title bar buttons by
		// reference, since those were created in code.
		int id = v.getId();

		if (id == ViewIds.gifted_layout) {
			Intent summary = new Intent(this, GiftSummaryActivity.class);
			summary.putExtra("order", order);
			startActivityForResult(summary, 1);
		}
		else if (id == ViewIds.location_placeholder) {
			Event displayEvent = null;
			if (event != null) {
				displayEvent = event;
			}
			else {
				displayEvent = order.getOffer().getEvent();
			}

			if (displayEvent != null) {
				Venue venue = displayEvent.getVenue();

				if (venue != null && !Double.isNaN(venue.getLatitude()) && !Double.isNaN(venue.getLongitude())) {
					Intent eventLocation = new Intent(this, EventDetailMapActivity.class);
					eventLocation.putExtra("event", displayEvent);
					startActivityForResult(eventLocation, ACTION_EVENT_MAP);
				}
				else {
					Toast.makeText(getApplicationContext(), StringResources.no_venue_info, Toast.LENGTH_SHORT).show();
				}
			}
		}
		else if (id == ViewIds.front) {
			if (codesAdapter != null) {
				codesAdapter.dispatchShow();
			}

			flipCard(true);
		}
		else if (id == ViewIds.back) {
			if (codesAdapter != null) {
				codesAdapter.dispatchHide();
			}

			flipCard(false);
		}
		else if (v == giftButton) {
			if (!AppStateManager.getInstance().isNetworkAvailable()) {
				Toast.makeText(this, TextHelper.getAppString(StringResources.action_not_possible_in_offline_mode),
						Toast.LENGTH_SHORT).show();
			}
			else {
				UserInfo userInfo = AppStateManager.getInstance().getUserInfo();
				if (userInfo != null && !userInfo.isGuest() && userInfo.isVerified()) {
					Intent shareIntent = new Intent(this, GiftingActivity.class);
					shareIntent.putExtra("order", order);
					startActivityForResult(shareIntent, ACTION_CODE_GIFTING);
				}
				else if (userInfo != null && !userInfo.isVerified()) {
					Intent convert = new Intent(this, ValidateAccountActivity.class);
					startActivity(convert);
				}
			}
		}
		else if (v == facebookButton) {
			shareToFacebook();
		}
		else if (v == twitterButton) {
			shareToTwitter();
			if (order != null && order.getOffer() != null) {
				TrackingManager.track(order.getOffer(), UserAction.TwitterShare);
			}
		}
		else if (v == smsButton) {
			shareBySms();
			if (order != null && order.getOffer() != null) {
				TrackingManager.track(order.getOffer(), UserAction.SMSShare);
			}
		}
		else if (v == emailButton) {
			shareByEmail();
			if (order != null && order.getOffer() != null) {
				TrackingManager.track(order.getOffer(), UserAction.EmailShare);
			}
		}
	}

	/**
	 * Fills the share template's placeholders from the offer and opens the personal message
	 * screen. It does nothing when there is no offer.
	 */
	void shareByMessage(String sms) {
		Offer o = null;
		if (order != null) {
			o = order.getOffer();
		}

		if (o != null) {

			String text = MessageShareHelper.personalizeTitle(sms);
			text = MessageShareHelper.applyUserName(text);

			text = text.replace("*|User_Action|*", TextHelper.getAppString(StringResources.claimed_lower_case));
			text = text.replace("*|Page_Name|*", TextHelper.emptyIfBlank(o.getTitle()));
			text = text.replace("*|Offer_Name|*", TextHelper.emptyIfBlank(o.getName()));
			// The price is inserted as a dollar sign followed by Java's double text, so a price of
			// 5 becomes "$5.0".
			text = text.replace("*|Offer_Price|*", "$" + o.getPrice());
			text = text.replace("*|Offer_Description|*", TextHelper.emptyIfBlank(o.getDescription()));
			text = text.replace("*|Offer_Link|*", TextHelper.emptyIfBlank(StoreMessageHelper.getOfferUrl(o)));

			Intent in = new Intent(this, PersonalMessageActivity.class);
			in.putExtra("action", 0);
			in.putExtra(Intent.EXTRA_TEXT, text);
			in.putExtra(Intent.EXTRA_SUBJECT,
					TextHelper.formatMessage(TextHelper.getAppString(StringResources.shared_via_app), o.getName()));

			// Started with ACTION_EMAIL, so onActivityResult records the share as an email share.
			startActivityForResult(in, ACTION_EMAIL);

		}
	}

	/**
	 * Loads the email template. A cached template starts without a dialog; otherwise a cancelable
	 * progress dialog is shown until the request completes.
	 */
	private void shareByEmail() {

		emailTask = ServiceFactory.getInstance().createHtmlTemplate();
		((BaseHttpService) emailTask).setCallback(this);
		emailTask.setUrl(AppStateManager.getInstance().getClaimedEmailTemplate());

		if (emailTask.isCached()) {
			emailTask.start();
		}
		else {
			progressDialog = ProgressDialog.show(this, "",
					TextHelper.getAppString(StringResources.loading_content), true, true);
			progressDialog.setOnCancelListener(new PendingRequestCancelListener(this));
			emailTask.start();
		}
	}

	/**
	 * Resolves the offer URL through a ServerUrlRequest behind a cancelable progress dialog. The
	 * URL stays null when there is no offer.
	 */
	private void shareBySms() {
		String url = null;
		if (order != null && order.getOffer() != null) {
			url = StoreMessageHelper.getOfferUrl(order.getOffer());
		}

		ServerUrlRequest request = ServiceFactory.getInstance().createServerUrlRequest();

		progressDialog = ProgressDialog.show(this, "", TextHelper.getAppString(StringResources.loading), true, true);

		progressDialog.setOnCancelListener(new VoucherCancelListener(this, request));

		request.setUrl(url);
		((BaseHttpService) request).setCallback(new VoucherDetailsRequestCallback(this));
		request.start();
	}

	/**
	 * The offer id used for loyalty tracking comes from getDescription2. It is "" when there is no
	 * order or offer, and callers treat a blank value as no id.
	 */
	private String getOfferId() {
		String offerId = "";

		if (order != null && order.getOffer() != null) {
			offerId = order.getOffer().getDescription2();
		}

		return offerId;
	}

	/**
	 * Offline gives a toast. Otherwise the offer name, or a default title, becomes the message,
	 * and the offer URL is resolved behind a cancelable progress dialog before LogRequestCallback
	 * receives both.
	 */
	private void shareToTwitter() {

		String shareMessage = "";
		String qrUrl = null;

		if (!AppStateManager.getInstance().isNetworkAvailable()) {
			Toast.makeText(this, StringResources.offline_mode, Toast.LENGTH_SHORT).show();
		}
		else {
			Offer offer = null;

			if (order != null) {
				offer = order.getOffer();
			}

			if (offer != null) {
				if (TextHelper.isNotBlank(offer.getName())) {
					shareMessage = offer.getName();
				}
				else {
					shareMessage = TextHelper.getAppString(StringResources.offer_post_name);
				}
			}

			if (order != null && order.getOffer() != null) {
				qrUrl = StoreMessageHelper.getOfferUrl(order.getOffer());
			}

			ServerUrlRequest request = ServiceFactory.getInstance().createServerUrlRequest();

			progressDialog = ProgressDialog
					.show(this, "", TextHelper.getAppString(StringResources.loading), true, true);
			progressDialog.setOnCancelListener(new RequestCancelListener(this, request));

			request.setUrl(qrUrl);
			((BaseHttpService) request).setCallback(new LogRequestCallback(this, shareMessage));
			request.start();
		}
	}

	/**
	 * Builds the feed parameters: the offer URL, a fixed post name, the offer title or app name as
	 * caption, the offer name or a default as description, and the offer image or app icon as
	 * picture. The result returns through onSuccess(Object) and onFailure(Exception).
	 */
	private void shareToFacebook() {

		if (!AppStateManager.getInstance().isNetworkAvailable()) {
			Toast.makeText(this, StringResources.offline_mode, Toast.LENGTH_SHORT).show();
		}
		else {
			Offer offer = null;

			if (order != null) {
				offer = order.getOffer();
			}

			if (offer != null) {
				Bundle feedParams = new Bundle();

				String title = StoreMessageHelper.getOfferTitle(offer);

				feedParams.putString("link", StoreMessageHelper.getOfferUrl(offer));
				feedParams.putString("name", TextHelper.getAppString(StringResources.wallet_offer_post_name));

				feedParams.putString("caption",
						TextHelper.isNotBlank(title) ? title : TextHelper.getAppString(StringResources.app_name));

				String description;
				if (TextHelper.isNotBlank(offer.getName())) {
					description = offer.getName();
				}
				else {
					description = TextHelper.getAppString(StringResources.offer_post_name);
				}

				feedParams.putString("description", description);

				String imageUrl = StoreMessageHelper.getOfferImageUrl(offer);
				// A blank image URL falls back to the app icon URL string.
				feedParams.putString("picture",
						TextHelper.isNotBlank(imageUrl) ? imageUrl : TextHelper.getAppString(StringResources.app_icon_url));

				FBActionHelper.startFeed(this, feedParams, this);
			}
		}
	}

	/**
	 * Dispatches by request type. Each case posts its own runnable to the UI thread.
	 */
	@Override
	public void onFailure(ServiceRequest request, Exception exception) {
		if (request instanceof WalletItemRequest) {
			runOnUiThread(new NetworkErrorRunnable(this));
		}

		else if (request instanceof HtmlTemplateRequest) {
			runOnUiThread(new TemplateLoadFailRunnable2(this));
		}

		else if (request instanceof WalletItemArchiveRequest) {
			// For archive requests, the task reference and the progress dialog are cleared here,
			// before the runnable is posted.
			orderUpdateTask = null;
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			runOnUiThread(new ArchiveFailRunnable(this));
		}
	}

	/**
	 * A loaded order goes to OrderLoadedRunnable, and a loaded email template goes to
	 * ErrorMessageRunnable. Archive completions clear the task and dialog before posting.
	 */
	@Override
	public void onSuccess(ServiceRequest request, Object data) {
		if (request instanceof WalletItemRequest) {
			runOnUiThread(new OrderLoadedRunnable(this, data));
		}

		else if (request instanceof HtmlTemplateRequest) {
			runOnUiThread(new ErrorMessageRunnable(this, data));
		}

		else if (request instanceof WalletItemArchiveRequest) {
			orderUpdateTask = null;
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			runOnUiThread(new ArchiveSuccessRunnable(this));
		}
	}

	/**
	 * Asks for confirmation before archiving or unarchiving. A null order shows nothing. The
	 * wording follows the current archived flag.
	 */
	void showArchiveDialog(Order data) {
		if (data != null) {
			int title = archived ? StringResources.un_archive : StringResources.archive_item;
			int message = archived ? StringResources.want_to_un_archive_item_ : StringResources.want_to_archive_item_;

			AlertDialog dialog = DialogUtils.createTwoButtonDialog(this, TextHelper.getAppString(title),
					TextHelper.getAppString(message), new ArchiveConfirmClickListener(this, data),
					new DismissClickListener(this), null);

			dialog.show();
		}
	}

	/**
	 * Keeps a single archive request in flight by cancelling the earlier one. It reuses an
	 * existing progress dialog, or creates one that cannot be dismissed by touching outside it.
	 */
	void refreshOrder(final Order data) {
		if (orderUpdateTask != null) {
			orderUpdateTask.cancel();
			orderUpdateTask = null;
		}

		if (progressDialog != null) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
		else {
			progressDialog = ProgressDialog.show(this, "", TextHelper.getAppString(StringResources.loading_content),
					true, true);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		orderUpdateTask = ServiceFactory.getInstance().createWalletItemArchiveRequest();
		((BaseHttpService) orderUpdateTask).setCallback(this);
		// Requests the opposite of the current state: archive a live order, unarchive an archived
		// one.
		orderUpdateTask.setArchive(!archived);
		orderUpdateTask.setOrder(data);
		orderUpdateTask.start();
	}

	/**
	 * showNext moves to the flipper's next child; the flag only picks the slide directions.
	 * Callers pass true when the front will appear, so the card slides the matching way.
	 */
	public void flipCard(boolean showFront) {
		Animation inAnimation = showFront ? slideLeftIn : slideRightIn;
		Animation outAnimation = showFront ? slideRightOut : slideLeftOut;

		inAnimation.setAnimationListener(this);
		outAnimation.setAnimationListener(this);

		flipper.setInAnimation(inAnimation);
		flipper.setOutAnimation(outAnimation);

		flipper.showNext();
	}

	/**
	 * The activity registers for animation events, but it takes no action on them.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Intermediate results of the order load are posted to OrderUpdateRunnable2 on the UI thread.
	 */
	@Override
	public void onResult(ServiceRequest request, Object data) {
		if (request instanceof WalletItemRequest) {
			runOnUiThread(new OrderUpdateRunnable2(this, data));
		}
	}

	/**
	 * Switches the code pager between its normal and enlarged size. When enlarged, it hides the
	 * surrounding info and the flip control, whitens the background, and marks every code view
	 * active.
	 */
	protected void toggleCodeExpansion() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) codesPager.getLayoutParams();
		View information = findViewById(ViewIds.information);
		View voucherInfo = findViewById(ViewIds.voucher_info);
		View flip = findViewById(ViewIds.back);

		if (expanded) {
			// The normal size truncates, while the enlarged size adds 0.5 to round. At density
			// 1.5, the normal size is 330 by 180 and the enlarged size is 330 by 323.
			layoutParams.width = (int) ((CODE_VIEW_INACTIVE_WIDTH * displayMetrics.density));
			layoutParams.height = (int) ((CODE_VIEW_INACTIVE_HEIGHT * displayMetrics.density));

			information.setVisibility(View.VISIBLE);
			voucherInfo.setVisibility(View.VISIBLE);
			flip.setVisibility(View.VISIBLE);

			frontView.setBackgroundColor(getResources().getColor(Colors.grey_4));
		}
		else {
			layoutParams.width = (int) ((CODE_VIEW_ACTIVE_WIDTH * displayMetrics.density) + 0.5f);
			layoutParams.height = (int) ((CODE_VIEW_ACTIVE_HEIGHT * displayMetrics.density) + 0.5f);

			information.setVisibility(View.GONE);
			voucherInfo.setVisibility(View.INVISIBLE);
			flip.setVisibility(View.INVISIBLE);

			frontView.setBackgroundColor(getResources().getColor(Colors.white));
		}

		codesPager.setLayoutParams(layoutParams);
		// Uses the value from before the toggle, so entering the enlarged state activates the
		// views and leaving it deactivates them.
		codesAdapter.setAllActive(!expanded);

		expanded = !expanded;
	}

	/**
	 * Builds one code view per serial-number tag of the order. The pager is rebuilt only when none
	 * exists yet or hasUnlistedTags reports new tags. No tags, or no buildable views, hide the
	 * pager.
	 */
	private void setupCodePager() {

		List<String> tags = order.getSerialNumbers();

		if (tags != null && tags.size() != 0) {
			if (codesAdapter == null || codesAdapter.hasUnlistedTags(tags)) {
				List<View> views = new ArrayList<View>();

				for (String tag : tags) {
					View view = createCodeView(tag);

					if (view != null) {
						views.add(view);
					}
				}

				// The previous adapter's views are released before the pager gets its replacement.
				if (codesAdapter != null) {
					codesAdapter.dispatchRelease();
				}

				if (views.size() == 0) {
					codesPager.setVisibility(View.INVISIBLE);
				}
				else {
					codesAdapter = new ViewListPagerAdapter(this, views);
					codesPager.setAdapter(codesAdapter);

					codesPager.setVisibility(View.VISIBLE);

					// Caps the pages kept offscreen at seven: 3 codes keep 3, and 10 codes keep 7.
					int pageLimit = views.size() > 7 ? 7 : views.size();

					codesPager.setOffscreenPageLimit(pageLimit);
					codesAdapter.onPagerAttached(0, codesPager.getViewPager());

					// When the card is showing its back, the new code views start hidden, matching
					// what a flip to the back does.
					if (frontView.getVisibility() != View.VISIBLE) {
						codesAdapter.dispatchHide();
					}

					// Views rebuilt while enlarged are activated straight away, so they match the
					// expanded state.
					if (expanded) {
						for (View view : views) {
							if (view instanceof PluginView) {
								((PluginView) view).setActive(true);
							}
						}
					}
				}
			}
		}
		else {
			codesPager.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Created with the activity instance and attached to every code view that createCodeView
	 * builds.
	 */
	private OnClickListener codeClickListener = new VoucherActionListener(this);

	/**
	 * Tag values expected in the order's serial numbers; each one selects a kind of code view in
	 * createCodeView.
	 */
	private static final String CODE_ID_QR_URL = "qr_url";
	private static final String CODE_ID_CODE = "code";
	private static final String CODE_ID_COUPON = "coupon";
	private static final String CODE_ID_SIGHT = "sight";
	private static final String CODE_ID_STATIC_CODE = "static_code";
	private static final String CODE_ID_BARCODE = "barcode";

	/**
	 * Maps a tag to a view that shows the matching order field, and tags the view with the same
	 * string. Barcode and QR tags need a non-blank source field, and sight needs OpenGL ES 2 and a
	 * store item product id. Unknown tags, or unmet needs, give null, which setupCodePager skips.
	 */
	protected View createCodeView(String codeId) {
		View view = null;

		if (CODE_ID_BARCODE.equals(codeId)) {
			if (TextHelper.isNotBlank(order.getOrderNumber())) {
				view = new LoaderImageView(this, order.getOrderNumber());
				view.setTag(CODE_ID_BARCODE);
			}
		}

		else if (CODE_ID_QR_URL.equals(codeId)) {
			if (TextHelper.isNotBlank(order.getPhone())) {
				view = new LoaderImageView(this, order.getPhone());
				view.setTag(CODE_ID_QR_URL);
			}
		}

		else if (CODE_ID_CODE.equals(codeId)) {
			view = new PincodeView(this, null, PincodeObjectType.Ticket, order.getDisplayName());
			view.setTag(CODE_ID_CODE);

		}

		else if (CODE_ID_STATIC_CODE.equals(codeId)) {
			view = new StaticCodeView(this, order.getAddress());
			view.setTag(CODE_ID_STATIC_CODE);
		}

		else if (CODE_ID_COUPON.equals(codeId)) {
			view = new StaticCodeView2(this, order.getTicketCode());
			view.setTag(CODE_ID_COUPON);
		}
		else if (CODE_ID_SIGHT.equals(codeId)) {
			if (isGlEs2Supported()) {
				Offer offer = order.getOffer();

				if (offer != null && offer.getStoreItem() != null && TextHelper.isNotBlank(offer.getStoreItem().getProductId())) {
					view = new SightKey3DView(this, order.getOffer().getStoreItem().getProductId());
					view.setTag(CODE_ID_SIGHT);
				}
			}
		}

		if (view != null) {
			view.setOnClickListener(codeClickListener);
		}

		return view;

	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 or more means OpenGL
	 * ES 2.0 or later.
	 */
	protected static boolean isGlEs2Supported() {
		ActivityManager manager = ((ActivityManager) AppStateManager.getInstance().getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE));

		ConfigurationInfo cfgInfo = manager.getDeviceConfigurationInfo();

		if (cfgInfo.reqGlEsVersion >= 0x20000) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Back first returns to the front face when the back is visible, and consumes the press.
	 * Otherwise, a changed order sets the syncing and offline flags and RESULT_OK before the
	 * normal back handling.
	 */
	@Override
	public void onBackPressed() {

		if (backView != null && backView.getVisibility() == View.VISIBLE) {
			if (codesAdapter != null) {
				codesAdapter.dispatchShow();
			}

			flipCard(true);
			return;
		}
		else if (orderChanged) {
			AppStateManager.getInstance().setSyncing(true);
			AppStateManager.getInstance().setOffline(true);
			setResult(Activity.RESULT_OK);
		}

		super.onBackPressed();
	}

	/**
	 * A successful Facebook post records a loyalty action when the offer id is non-blank, and
	 * tracks the share for the offer.
	 */
	@Override
	public void onSuccess(Object data) {
		if (TextHelper.isNotBlank(getOfferId())) {
			SocialLoyaltyTracker.recordAction(this, SocialLoyaltyActionType.ShareOfferFB, getOfferId());
		}

		if (order != null && order.getOffer() != null) {
			TrackingManager.track(order.getOffer(), UserAction.FBShare);
		}
	}

	@Override
	public void onFailure(Exception e) {

	}

}
