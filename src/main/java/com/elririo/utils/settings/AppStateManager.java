/*
 * Holds the app's process-wide state as the Android Application subclass: the signed-in user,
 * server-supplied configuration such as URLs, templates, fine print, gift-card and geofence
 * settings, and session flags. onCreate publishes the instance for getInstance and then restores
 * persisted fields from app-state.dat through loadState and copyFrom. save writes the whole object
 * back with Java serialization, so transient fields are never stored. Several setters hand an
 * AppStateRefreshTask to a one-worker executor through enqueueCacheCleanup. Text helpers
 * substitute ~NAME~ placeholders from the current user, and lookups walk the category list to find
 * pages and their categories.
 */
package com.elririo.utils.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.elririo.analytics.AlertTracker;
import com.elririo.model.AccountType;
import com.elririo.model.Badge;
import com.elririo.model.Category;
import com.elririo.model.FeedbackType;
import com.elririo.model.Geofence;
import com.elririo.model.Page;
import com.elririo.model.UserInfo;
import com.elririo.model.EncryptedStateStore;
import com.elririo.model.shop.CartManager;
import com.elririo.model.shop.ShopConfig;
import com.elririo.model.store.OfferType;
import com.elririo.model.store.Shop;
import com.elririo.utils.Clock;
import com.elririo.utils.LocationManager2;
import com.elririo.utils.TextHelper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Manages local storage and caching of data and app settings. Singleton.
 */
public class AppStateManager extends Application implements Serializable {
	/**
	 * Set by onCreate, so getInstance returns null to any caller that runs before the Application
	 * has been created.
	 */
	private static AppStateManager instance;
	
	private boolean appinfoPopulated = false;
	/**
	 * Not persisted, so it is false again on every process start until setMigrated is called.
	 */
	private transient boolean migrated = false;
	private int compatibilityStatus = 0;

	private UserInfo userInfo;
	private List<Category> categories;
	private List<Page> featuredPages;
	private List<Badge> availableBadges;
	private List<FeedbackType> feedbackTypes;

	private String privacyPolicyUrl;
	private String termsOfUseUrl;

	private String updatedPrivacyPolicyUrl;
	private String updatedTermsOfUseUrl;

	private String wifiServiceUrl;
	private String finePrintCoupon;
	private String finePrintTicket;
	private String finePrintVoucher;
	private String finePrintGiftCard;
	private String emailSignature;
	private String registrationId;

	/**
	 * The session state below is transient: save skips it and loadState copies nothing into it, so
	 * each of these fields starts every process at its declared initializer.
	 */
	private transient Category selectedCategory;
	private transient Page selectedPage;
	private transient boolean syncing = false;
	private transient boolean refreshing = false;
	private transient boolean checkingAuth = false;
	private transient boolean pollingRequested = false;
	private transient boolean geofenceSynced = false;
	private transient boolean tokenRefreshing = false;
	private transient boolean busy = false;
	private transient boolean offline = false;
	private transient boolean ready = false;
	private transient boolean paused = false;
	private transient boolean loggingIn = false;
	/** Set when the badge list changed elsewhere, so the badge screen reloads on its next resume. */
	private transient boolean badgesDirty = false;
	
	private transient LoyaltyActionListener resultHandler = null;
	private transient Activity currentActivity;
	/**
	 * Flattened pages of all categories, built on demand by getAllPages and dropped by
	 * setCategories, clearPageCache and reset.
	 */
	private transient List<Page> pageCache;
	
	/**
	 * Starts as an empty string rather than null, so resolvePlaceholders can insert it before any
	 * server value arrives.
	 */
	private String widgetServer = "";
	private String facebookAppID;
	private String deepLinkServer = "";

	/**
	 * Default permission list, replaced by setFacebookPermissions or by the value restored from
	 * the saved file.
	 */
	private String[] facebookPermissions = new String[] {"email", "user_likes", "user_about_me"};
	private long lastCacheCleanupTime;
	/**
	 * Both created lazily by enqueueCacheCleanup; the queue is unbounded and is the executor's
	 * work queue.
	 */
	private transient BlockingQueue<Runnable> taskQueue;
	private transient ThreadPoolExecutor executor;
	
	private String upcProductLocatorUrl;
	private String searchProductLocatorUrl = "";
	private String inviteEmailTemplate = "";
	private String offerEmailTemplate = "";
	private String giftEmailTemplate = "";
	private String messageEmailTemplate = "";
	private String claimedEmailTemplate = "";
	private String receiptEmailTemplate = "";
	private String productEmailTemplate = "";
	private List<AlertTabDefinition> tabDefinitions;
	private String shopUrl;
	private String giftCardProductID;
	private String imageServer;
	private boolean allowScanGiftCard;
	private String giftCardPurchaseUrl;
	private String giftCardStoreID;
	private String giftCardPinHelpUrl;
	private String shopServer;
	private String giftCardValidationUrl;
	private String membershipHelpUrl;
	private ShopConfig shopConfig;
	private String urlShortener;
	private boolean isSocialLoyaltyEnabled = false;
	private String socialLoyaltyInfoUrl;
	private String receiptFooter;
	private boolean categoriesLoaded = false;
	private String defaultPaymentMethodID;
	/**
	 * Shorter display side in pixels, 0 until isSmallScreen first measures it.
	 */
	private transient int screenSize;
	/**
	 * Persisted default of 4; unlike the id length it is never looked up from the skin config.
	 */
	private int giftCardPinLength = 4;
	/**
	 * -2, and also 0, mean unset: getGiftCardIdLength then reads the skin config and stores the
	 * result here.
	 */
	private int giftCardIdLength = -2;
	
	private List<Geofence> geofences;
	private boolean isGeofencingEnabled;
	private Date lastGeofenceUpdate = null;
	private boolean hasPromptedUserForGeofencing = false;

	private boolean receiptRepurchaseEnabled;
	private boolean receiptSharingEnabled;
	private transient boolean scanning = false;
	/**
	 * Ids of pages liked through likePost; created lazily, persisted by save, and emptied in place
	 * by reset.
	 */
	private Set<String> likedPostSet;
	
	private boolean productScanAllowed = false;
	private boolean useAdhocNativeShopAPI = false;

	private boolean isPinDisabled = false;
	
	private List<AccountType> supportedAuthenticationTypes;

	private String exploreCoverImageUrl = ""; 
	private boolean useBlockLayoutInExplore = false; 
	
	/**
	 * Fixed so a saved file stays readable after the class is rebuilt; changing it makes the read
	 * in loadState fail, and the field defaults stay.
	 */
	private static final long serialVersionUID = -2384139287010040764L;
	
	public static AppStateManager getInstance() {
		return instance;
	}

	/**
	 * Replaces the in-memory fields with the copy serialized to app-state.dat by save. Any
	 * read or cast failure, including a missing file, is swallowed, so a first launch keeps the
	 * field defaults.
	 */
	private synchronized void loadState() {
		try {
			final FileInputStream fileIn = getApplicationContext()
					.openFileInput("app-state.dat");
			final ObjectInputStream in = new ObjectInputStream(fileIn);
			final Object obj = in.readObject();
			// Only an AppStateManager is accepted, and it is used purely as a source of field
			// values; the live instance stays the one the platform created.
			if (obj != null && obj instanceof AppStateManager) {
				copyFrom((AppStateManager) obj);
			}
		} catch (Throwable t) {}// fail silently
	}

	/**
	 * Serializes this whole object to app-state.dat in private app storage, replacing the previous
	 * file. Transient fields are left out, and any write error is dropped, so the caller gets no
	 * signal that the state was not stored.
	 */
	public final void save() {
		try {
			FileOutputStream fileOut = getApplicationContext().openFileOutput("app-state.dat", MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			out.writeObject(this);
			out.close();
		} catch (Exception e) { }
	}
	
	/**
	 * Flattens every category's pages, in category order, into a new pageCache, and categories
	 * with null pages add nothing. With categories null the existing cache is left as it is.
	 * Example: category A with [p1, p2] and category B with null pages give [p1, p2].
	 */
	private void rebuildPageCache() {
		if (categories != null) {
			pageCache = new ArrayList<Page>();

			if (categories != null) {
				for (Category cat: categories) {
					if (cat.getPages() != null) {
						pageCache.addAll(cat.getPages());
					}
				}
			}
		}
	}

	/**
	 * Restores persisted fields by reference from the deserialized copy. Only the fields assigned
	 * here come back on start; any other non-transient field is written by save but not restored,
	 * so a newly persisted field has to be added here as well.
	 */
	private void copyFrom(final AppStateManager src) {
		this.userInfo = src.userInfo;
		this.categories = src.categories;
		this.featuredPages = src.featuredPages;
		this.compatibilityStatus = src.compatibilityStatus;
		this.privacyPolicyUrl = src.privacyPolicyUrl;
		this.termsOfUseUrl = src.termsOfUseUrl;
		
		this.updatedPrivacyPolicyUrl = src.updatedPrivacyPolicyUrl;
		this.updatedTermsOfUseUrl = src.updatedTermsOfUseUrl;
		
		this.wifiServiceUrl = src.wifiServiceUrl;
		this.finePrintCoupon = src.finePrintCoupon;
		this.finePrintTicket = src.finePrintTicket;
		this.finePrintVoucher = src.finePrintVoucher;
		this.finePrintGiftCard = src.finePrintGiftCard;
		this.feedbackTypes = src.feedbackTypes;
		this.emailSignature = src.emailSignature;
		this.availableBadges = src.availableBadges;
		this.facebookPermissions = src.facebookPermissions;
		this.facebookAppID = src.facebookAppID;
		this.widgetServer = src.widgetServer;
		this.deepLinkServer = src.deepLinkServer;
		this.registrationId = src.registrationId;
		this.categoriesLoaded = src.categoriesLoaded;
		this.lastCacheCleanupTime = src.lastCacheCleanupTime;
		
		this.upcProductLocatorUrl = src.upcProductLocatorUrl;
		this.searchProductLocatorUrl = src.searchProductLocatorUrl;
		this.inviteEmailTemplate = src.inviteEmailTemplate;
		this.offerEmailTemplate = src.offerEmailTemplate;
		this.giftEmailTemplate = src.giftEmailTemplate;
		this.messageEmailTemplate = src.messageEmailTemplate;
		this.receiptEmailTemplate = src.receiptEmailTemplate;
		this.tabDefinitions = src.tabDefinitions;
		this.shopUrl = src.shopUrl;
		this.giftCardProductID = src.giftCardProductID;
		this.allowScanGiftCard = src.allowScanGiftCard;
		this.giftCardPurchaseUrl = src.giftCardPurchaseUrl;
		this.giftCardStoreID = src.giftCardStoreID;
		this.giftCardPinHelpUrl = src.giftCardPinHelpUrl;
		this.shopServer = src.shopServer;
		this.giftCardValidationUrl = src.giftCardValidationUrl;
		this.urlShortener = src.urlShortener;
		this.isSocialLoyaltyEnabled = src.isSocialLoyaltyEnabled;
		this.socialLoyaltyInfoUrl = src.socialLoyaltyInfoUrl;
		this.defaultPaymentMethodID = src.defaultPaymentMethodID;
		this.giftCardPinLength = src.giftCardPinLength;
		this.giftCardIdLength = src.giftCardIdLength;
		this.geofences = src.geofences;
		this.isGeofencingEnabled = src.isGeofencingEnabled;
		this.lastGeofenceUpdate = src.lastGeofenceUpdate;
		this.hasPromptedUserForGeofencing = src.hasPromptedUserForGeofencing;
		this.likedPostSet = src.likedPostSet;
		this.appinfoPopulated = src.appinfoPopulated;
		this.productScanAllowed = src.productScanAllowed;
		this.imageServer = src.imageServer;
		this.isPinDisabled = src.isPinDisabled;
		this.shopConfig = src.shopConfig;
		this.useAdhocNativeShopAPI = src.useAdhocNativeShopAPI;
		this.supportedAuthenticationTypes = src.supportedAuthenticationTypes;
		this.exploreCoverImageUrl = src.exploreCoverImageUrl;
		this.useBlockLayoutInExplore = src.useBlockLayoutInExplore;
	}
	
	// GETTERS AND SETTERS ---------------------------------------------------------------

	public void setGiftCardProductID(String disCertificateID) {
		this.giftCardProductID = disCertificateID;
	}

	/**
	 * True only when an active network exists and reports itself connected. With no active
	 * network, getActiveNetworkInfo returns null and the result is false.
	 */
	public boolean isNetworkAvailable() {
		final ConnectivityManager connMgr 	= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    final NetworkInfo networkInfo 		= connMgr.getActiveNetworkInfo ();
	    return networkInfo != null && networkInfo.isConnected();
	}

	public void setGiftCardPurchaseUrl(String disCertificatePurchaseUrl) {
		this.giftCardPurchaseUrl = disCertificatePurchaseUrl;
	}

	public boolean isSyncing() {
		return syncing;
	}

	public void setGiftCardStoreID(String disCertificateStoreID) {
		this.giftCardStoreID = disCertificateStoreID;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setGiftCardPinHelpUrl(String disCertificatePinHelpUrl) {
		this.giftCardPinHelpUrl = disCertificatePinHelpUrl;
	}

	public boolean isCheckingAuth() {
		return checkingAuth;
	}

	public void setGiftCardValidationUrl(String disCertificateValidationUrl) {
		this.giftCardValidationUrl = disCertificateValidationUrl;
	}

	public boolean isGeofenceSynced() {
		return geofenceSynced;
	}

	public void setShopServer(String shopServer) {
		this.shopServer = shopServer;
	}

	public boolean isBusy() {
		return busy;
	}
	
	public String resolveUrl(String url) {
		return resolvePlaceholders(url, false);
	}

	public boolean isOffline() {
		return offline;
	}

	/**
	 * Replaces every ~FIRSTNAME~ and ~LASTNAME~. A guest gets the string resource named guest as
	 * first name and an empty last name, and blank names become empty. Blank text or no user
	 * returns the text unchanged. Example: Hi ~FIRSTNAME~ ~LASTNAME~ for a user Ann Lee gives Hi
	 * Ann Lee.
	 */
	public String replaceUserPlaceholders(String text){
		if(TextHelper.isNotBlank(text) && userInfo!=null){
			final String guestString = "guest";
			String firstNameValue = "";
		    String lastNameValue = "";
		    
			if(userInfo.isGuest()){				
				firstNameValue = TextHelper.getStringResourceByName(guestString);
			} 
			else{
				firstNameValue = userInfo.getFirstName();
				lastNameValue = userInfo.getLastName();
			}
			
			text = text.replace("~FIRSTNAME~", TextHelper.isBlank(firstNameValue) ? "" : firstNameValue);
			text = text.replace("~LASTNAME~", TextHelper.isBlank(lastNameValue) ? "" : lastNameValue);
		}
		
		return text;
	}

	public boolean isReady() {
		return ready;
	}

	public void setUrlShortener(String urlShortener) {
		this.urlShortener = urlShortener;
	}

	public boolean isPaused() {
		return paused;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public void setReceiptFooter(String receiptFooter) {
		this.receiptFooter = receiptFooter;
	}

	public void setSocialLoyaltyInfoUrl(String socialLoyaltyInfoUrl) {
		this.socialLoyaltyInfoUrl = socialLoyaltyInfoUrl;
	}

	/**
	 * Measures the display once per process and caches the shorter side, so rotating the screen
	 * does not change the answer. A display of 320 x 480 gives 320, which is small; 720 x 1280
	 * gives 720, which is not.
	 */
	public boolean isSmallScreen() {
		if (screenSize <= 0) {
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			
			screenSize = Math.min(height, width);
		}
		
		// A zero measure counts as not small and is measured again on the next call, because the
		// guard above only skips measuring when screenSize is positive.
		return screenSize < 480 && screenSize > 0;
	}

	public void setDefaultPaymentMethodID(String defaultPaymentMethodID) {
		this.defaultPaymentMethodID = defaultPaymentMethodID;		
	}

	public boolean isCategoriesLoaded() {
		return categoriesLoaded;
	}

	public boolean isBadgesDirty() {
		return badgesDirty;
	}

	public void setBadgesDirty(boolean badgesDirty) {
		this.badgesDirty = badgesDirty;
	}

	/**
	 * The Facebook user id of the signed-in user, or null.
	 */
	public String getFacebookUser() {
		return userInfo != null ? userInfo.getFbUserID() : null;
	}

	public long getLastCacheCleanupTime() {
		return lastCacheCleanupTime;
	}

	public void setMembershipHelpUrl(String membershipHelpUrl) {
		this.membershipHelpUrl = membershipHelpUrl;
	}
	
	/**
	 * Adds the page id only once and enqueues the refresh task only for a new like; liking the
	 * same id again does nothing.
	 */
	public void likePost(String pageId) {
		if (likedPostSet == null) {
			likedPostSet = new HashSet<String>();
		}
		
		if (!likedPostSet.contains(pageId)) {
			likedPostSet.add(pageId);
			enqueueCacheCleanup();
		}
	}

	public boolean isLoggingIn() {
		return loggingIn;
	}

	public Shop getShop() {
		return userInfo != null ? userInfo.getShop() : null;
	}

	/**
	 * False when nothing has been liked yet and the set has not been created.
	 */
	public boolean isPostLiked(String pageId) {		
		return likedPostSet != null ? likedPostSet.contains(pageId) : false;				
	}

	/**
	 * Sets the auth, sync, refresh, polling and geofence flags to true together; reset is where
	 * they return to false.
	 */
	public void resetFlags() {
		setCheckingAuth(true);
		setSyncing(true);
		setRefreshing(true);
		setPollingRequested(true);
		setGeofenceSynced(true);
	}

	public void setImageServer(final String imageServer) {
		this.imageServer = imageServer;
	}

	public String getOfferEmailTemplate() {
		return offerEmailTemplate;
	}

	public void setExploreCoverImageUrl(final String exploreCoverImageUrl) {
		this.exploreCoverImageUrl = exploreCoverImageUrl;
	}

	public String getInviteEmailTemplate() {
		return inviteEmailTemplate;
	}

	public String getGiftEmailTemplate() {
		return giftEmailTemplate;
	}

	public String getClaimedEmailTemplate() {
		return claimedEmailTemplate;
	}

	public String getMessageEmailTemplate() {
		return messageEmailTemplate;
	}

	public String getReceiptEmailTemplate() {
		return receiptEmailTemplate;
	}

	public String getProductEmailTemplate() {
		return productEmailTemplate;
	}

	public String getSearchProductLocatorUrl() {
		return searchProductLocatorUrl;
	}

	public String getUpcProductLocatorUrl() {
		return upcProductLocatorUrl;
	}

	/**
	 * Falls back to the default shop URL from SettingsManager when no server value is set or the
	 * value is blank.
	 */
	public String getShopUrl() {
		return TextHelper.isBlank(shopUrl) ? SettingsManager.getInstance().getDefaultShopUrl() : shopUrl;
	}

	/**
	 * Takes the instance from the library's no-argument call. When that is null or not
	 * initialized, it builds a new one from the PayPal app id and sandbox flag held by
	 * SettingsManager and applies the settings below before returning it.
	 */
	public com.paypal.android.MEP.PayPal getPayPalService(Context context){
			
			com.paypal.android.MEP.PayPal service = com.paypal.android.MEP.PayPal.a();

			if (service == null || !service.isInitialized()) {
				// environment: 0 for sandbox, 1 for live
				service =  com.paypal.android.MEP.PayPal.a(context, SettingsManager.getInstance().getPaypalAppId(), SettingsManager.getInstance().isPaypalSandbox() ?
					0 : 1);
				service.a("en_US");
				service.a(0);
				service.b(false);
				service.c(false);
			}
		
		return service;
	}

	/**
	 * Gets the appropriate fine print for the given offer type.
	 * @param type The offer type.
	 * @return The fine print.
	 */
	public String getFinePrintFor(final OfferType type) {
		String resp;
		
		// Coupon, Voucher and Ticket map to their own fine print, and every other type falls back
		// to the voucher text. A null type throws NullPointerException at the switch.
		switch(type) {
			case Coupon:
				resp = AppStateManager.getInstance().getFinePrintCoupon();
				break;
		
			case Voucher:
				resp = AppStateManager.getInstance().getFinePrintVoucher();
				break;
				
			case Ticket:
				resp = AppStateManager.getInstance().getFinePrintTicket();
				break;
				
			default:
				resp = AppStateManager.getInstance().getFinePrintVoucher();
				break;
		}
		
		return resp;
	}
	
	/**
	 * Substitutes each ~NAME~ placeholder with the matching user or server value, or with an empty
	 * string when that value is missing or blank, and trims the result. url must not be null. With
	 * maskSecurityTokens true, ~USERTOKEN~, ~ATOKEN~ and ~AETOKEN~ become empty while ids and
	 * servers are still filled in.
	 */
	public String resolvePlaceholders(final String url, final boolean maskSecurityTokens) {
		final boolean maskTokens = maskSecurityTokens;
		
		String newUrl = url.replace("~ALERT_UID~", TextHelper.emptyIfBlank(getAlertUid()));
		newUrl = newUrl.replace("~AAID~", TextHelper.emptyIfBlank(SettingsManager.getInstance().getAdvertisingId()));
		
		//Get User Token
		String userToken = userInfo != null ? TextHelper.emptyIfBlank(userInfo.getToken()) : "";
		
		//If mask-token is true, send token as blank
		userToken = maskTokens ? "" : TextHelper.emptyIfBlank(userToken);
		newUrl = newUrl.replace("~USERTOKEN~", userToken);

		String aToken = getAuthToken();
		aToken = maskTokens ? "" : TextHelper.emptyIfBlank(aToken);
		newUrl = newUrl.replace("~ATOKEN~",aToken);
		
		//Get External Session Token
		String externalSessionToken = userInfo != null ? TextHelper.emptyIfBlank(userInfo.getExternalSession()) : "";
		
		//If mask-token is true, send token as blank
		externalSessionToken = maskTokens ? "" : TextHelper.emptyIfBlank(externalSessionToken);
		newUrl = newUrl.replace("~AETOKEN~",externalSessionToken);		
		
		// ~PAGETABURL~ is always removed here and never filled with a value.
		newUrl = newUrl.replace("~PAGETABURL~", "");

		// Example: with widget server srv and user token t1, ~WIDGETSERVER~/w?t=~USERTOKEN~
		// becomes srv/w?t=t1, or srv/w?t= when tokens are masked. Text inserted by earlier steps
		// is scanned by each later replace.
		newUrl = newUrl.replace("~WIDGETSERVER~", TextHelper.emptyIfBlank(getWidgetServer()));
		
		String id =  userInfo != null ? userInfo.getCustomerID() : "";
		newUrl = newUrl.replace("~CUSTOMER_ID~", TextHelper.emptyIfBlank(id));
		
		id =  userInfo != null ? userInfo.getMemberID() : "";
		newUrl = newUrl.replace("~MEMBER_ID~", TextHelper.emptyIfBlank(id));
		
		// Gives text only when both the user and the shop exist; String.valueOf renders whatever
		// getId returns.
		id = userInfo != null ? (userInfo.getShop() != null ? String.valueOf(userInfo.getShop().getId()) : "") : "";
		newUrl = newUrl.replace("~SHOP_ID~", TextHelper.emptyIfBlank(id));
		
		return newUrl.trim();
	}

	public void setCompatibilityStatus(final int compatibilityStatus) {
		this.compatibilityStatus = compatibilityStatus;
	}

	/**
	 * Stores the time first, then enqueues the refresh task.
	 */
	public void setLastCacheCleanupTime(final long lastCacheCleanupTime) {
		this.lastCacheCleanupTime = lastCacheCleanupTime;
		this.enqueueCacheCleanup();
	}

	public void setCurrentActivity(final Activity current) {
		this.currentActivity = current;
	}

	/**
	 * Clears the tracker session, then starts the activity named by loginActivityClass. An unknown
	 * class name skips both the start and the notice, but fromActivity is still finished.
	 */
	@SuppressWarnings("rawtypes")
	public void redirectToLogin(Activity fromActivity, String loginActivityClass, final Context context) {
		AlertTracker.getInstance().clearSession();
		try {
			Class loginActivity = Class.forName(loginActivityClass);
			Log.e("ACTION_LOG", "Redirect to login activity");
			if(loginActivity!=null) {
				final Intent intent = new Intent(context,loginActivity);
				// NEW_TASK lets the start work from a context that is not an activity; CLEAR_TOP
				// drops any activities above an existing login instance in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				
				// Posting to the main looper makes the notifier run on the main thread after the
				// work already queued there.
				final Handler handler = new Handler(getMainLooper());
				handler.post(new SessionExpiredNotifier(this));
			}
		} catch (ClassNotFoundException e) { }
		if (fromActivity != null) {
			fromActivity.finish();
		}
	}

	public void setUserInfo(final UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Stores the config, then enqueues the refresh task.
	 */
	public void setShopConfig(final ShopConfig shopConfig) {
		this.shopConfig = shopConfig;
		this.enqueueCacheCleanup();
	}

	/**
	 * Ignored when no user is signed in, because the shop is kept on UserInfo.
	 */
	public void setShop(final Shop shop) {
	    if(this.userInfo!=null){
	    	userInfo.setShop(shop);
        }
	}

	public void setLoyaltyActionListener(final LoyaltyActionListener resultHandler) {
		this.resultHandler = resultHandler;
	}

	public void setFacebookAppID(final String facebookAppID) {
		this.facebookAppID = facebookAppID;
	}

	/**
	 * Marks categories as loaded even for a null list. It drops pageCache so the next getAllPages
	 * rebuilds from the new list, then enqueues the refresh task.
	 */
	public void setCategories(final List<Category> categories) {
		this.categoriesLoaded = true;
		this.categories = categories;
		this.pageCache = null;
		AppStateManager.getInstance().enqueueCacheCleanup();
	}

	/**
	 * @param syncing
	 *            the syncing to set
	 */
	public void setSyncing(boolean syncing) {
		this.syncing = syncing;
	}
	
	public void setFacebookPermissions(String[] permissions) {
		this.facebookPermissions = permissions;
	}

	public boolean isProductScanAllowed() {
		return productScanAllowed;
	}

	/**
	 * Falls back to the images URL from SettingsManager when no server value is set or the value
	 * is blank.
	 */
	public String getImageServer() {
		return TextHelper.isBlank(imageServer) ? SettingsManager.getInstance().getImagesUrl() : imageServer;
	}

	public boolean isUseAdhocNativeShopAPI() {
		return useAdhocNativeShopAPI;
	}

	public boolean isPinDisabled() {
		return isPinDisabled;
	}

	public ShopConfig getShopConfig() {
		return shopConfig;
	}

	/**
	 * Only null falls back to the public types; an empty list is returned as it is.
	 */
	public List<AccountType> getSupportedAuthenticationTypes() {
		return supportedAuthenticationTypes == null 
				? AccountType.getPublicTypes()
				: supportedAuthenticationTypes;
	}

	public String getExploreCoverImageUrl() {
		return exploreCoverImageUrl;
	}

	public boolean isUseBlockLayoutInExplore() {
		return useBlockLayoutInExplore;
	}

	public String getGiftCardProductID() {
		return giftCardProductID;
	}

	public boolean isAllowScanGiftCard() {
		return allowScanGiftCard;
	}

	public String getGiftCardPurchaseUrl() {
		return giftCardPurchaseUrl;
	}

	public String getGiftCardStoreID() {
		return giftCardStoreID;
	}

	public String getGiftCardValidationUrl() {
		return giftCardValidationUrl;
	}

	public String getGiftCardPinHelpUrl() {
		return giftCardPinHelpUrl;
	}

	/**
	 * Asks for the best enabled provider at coarse accuracy and returns its last fix without
	 * waiting for a new one. The result is null when no provider is enabled or the provider has no
	 * fix yet. Android throws SecurityException here when the app lacks location permission.
	 */
	public Location getLastKnownLocation() {
		LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		
		Location location = null;
			String provider = locManager.getBestProvider(criteria, true);
			if (provider != null) {
				location = locManager.getLastKnownLocation(provider);
			}
		return location;
	}

	public String getShopServer() {
		return shopServer;
	}

	public String getUrlShortener() {
		return urlShortener;
	}

	public String getReceiptFooter() {
		return receiptFooter;
	}

	public boolean isReceiptRepurchaseEnabled() {
		return receiptRepurchaseEnabled;
	}

	public boolean isReceiptSharingEnabled() {
		return receiptSharingEnabled;
	}

	/**
	 * Places are the pages in the user's categories. The server gives places no kind, so the
	 * dining and retail checks of the tab factory both ask for any place.
	 */
	public boolean isAnyPlacesAvailable() {
		if (categories != null) {
			for (Category category : categories) {
				if (category.getPages() != null && !category.getPages().isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isAnyDiningPlacesAvailable() {
		return isAnyPlacesAvailable();
	}

	public boolean isAnyRetailPlacesAvailable() {
		return isAnyPlacesAvailable();
	}

	public boolean isSocialLoyaltyEnabled() {
		return isSocialLoyaltyEnabled;
	}

	public LoyaltyActionListener getResultHandler() {
		return resultHandler;
	}

	public String getDefaultPaymentMethodID() {
		return defaultPaymentMethodID;
	}

	/**
	 * Example: on a new install the field is -2, so a skin value of 19 is read, stored and
	 * returned, and with no skin value it becomes 16. Any other stored length, from
	 * setGiftCardIdLength or the saved file, is returned directly.
	 */
	public int getGiftCardIdLength() {
		if(giftCardIdLength == -2 || giftCardIdLength == 0) {
			AlertSkinConfig skinConfig = AlertSkinConfig.getInstance();
			giftCardIdLength = (int)skinConfig.getLong("loyalty/loyalty_card_length", 16L);
		}
		return giftCardIdLength;
	}

	public int getGiftCardPinLength() {
		return giftCardPinLength;
	}

	/**
	 * Replaces null with an empty list and stores it, so the result is never null and additions to
	 * it are kept.
	 */
	public List<Geofence> getGeofences() {
		return geofences == null ? geofences = new ArrayList<Geofence>() : geofences;
	}

	public boolean isGeofencingEnabled() {
		return isGeofencingEnabled;
	}

	/**
	 * Needs the server switch, a signed-in user and that user's consent; any one missing gives
	 * false.
	 */
	public boolean isGeofencingActive() {
		return isGeofencingEnabled() && userInfo != null && userInfo.isGeofencingAllowed();
	}

	public boolean hasPromptedUserForGeofencing() {
		return hasPromptedUserForGeofencing;
	}

	/**
	 * Returns the launcher label from the package manager, or the package name when this package's
	 * info cannot be read.
	 */
	public String getAppName() {
		PackageManager pm = getPackageManager();
		ApplicationInfo info = null;

		try {
			info = pm.getApplicationInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {}

		return (String) (info != null ? pm.getApplicationLabel(info) : getPackageName());
	}

	public String getMembershipHelpUrl() {
		return membershipHelpUrl;
	}

	public boolean isScanning() {
		return scanning;
	}

	public boolean isAppinfoPopulated() {
		return appinfoPopulated;
	}

	public boolean isMigrated() {
		return migrated;
	}
	
	/**
	 * Scans categories in order and returns the first page whose id equals pageId. A null pageId,
	 * no categories or no match gives null.
	 */
	public Page findPageById(final String pageId) {
		Page resp = null;

		if (pageId != null && categories != null) {
			
			for (Category cat: categories) {
				if (cat.getPages() != null) {
					for (Page p: cat.getPages()) {
						if (pageId.equals(p.getId())) {
							resp = p;
							return resp;
						}
					}
				}
			}
			
			
		}

		return resp;
	}

	/**
	 * Drops the signed-in user's data and session flags and calls clear on the encrypted store and
	 * the cart, while server configuration such as URLs, templates and fine print is kept. Nothing
	 * is saved here, so app-state.dat keeps the old values until save runs.
	 */
	public void reset(){
		userInfo = null;
		categories = null;
		featuredPages = null;
		pageCache = null;
		selectedCategory = null;
		selectedPage = null;
		availableBadges = null;
		defaultPaymentMethodID = null;
		syncing = false;
		refreshing = false;
		checkingAuth = false;
		pollingRequested = false;
		geofenceSynced = false;
		tokenRefreshing = false;
		busy = false;
		offline = false;
		ready = false;
		paused = false;
		categoriesLoaded = false;
		geofences = null;
		lastGeofenceUpdate = null;
		// Emptied in place, so the same set object stays in use.
		if (likedPostSet != null) {
			likedPostSet.clear();
		}
		EncryptedStateStore.getInstance().clear();
		CartManager.getInstance().clearCart();
	}
	
	public void setGiftCardIdLength(final int giftCardIdLength) {
		this.giftCardIdLength = giftCardIdLength;
	}

	public void setFeaturedPages(final List<Page> featuredPages) {
		this.featuredPages = featuredPages;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	/**
	 * Same scan as findPageById but returns the category holding the first match, so a page listed
	 * in two categories maps to the earlier one.
	 */
	public Category findCategoryByPageId(final String pageId) {
		Category resp = null;

		if (null != pageId && categories != null) {
			for (Category cat: categories) {
				if (cat.getPages() != null) {
					for (Page p: cat.getPages()) {
						if (pageId.equals(p.getId())) {
							resp = cat;
							return resp;
						}
					}
				}
			}
		}

		return resp;
	}

	public void setGiftCardPinLength(final int giftCardPinLength) {
		this.giftCardPinLength = giftCardPinLength;
	}

	public void setFeedbackTypes(final List<FeedbackType> feedbackTypes) {
		this.feedbackTypes = feedbackTypes;
	}

	public void setCheckingAuth(boolean value) {
		this.checkingAuth = value;
	}

	public String[] getFacebookPermissions() {
		return facebookPermissions;
	}

	/**
	 * Linear search that returns the first definition with that id, or null when there is no match
	 * or no tabs are set.
	 */
	public AlertTabDefinition getTabDefinition(final int id) {
		AlertTabDefinition resp = null;

		if (tabDefinitions != null) {
			for (int tx = 0; tx < tabDefinitions.size(); tx++) {
				AlertTabDefinition def = tabDefinitions.get(tx);
				if (def.getId() == id) {
					resp = def;
					break;
				}
			}
		}

		return resp;
	}

	public void setPrivacyPolicyUrl(String uri) {
		this.privacyPolicyUrl = uri;
	}

	/**
	 * Refills the existing list in place instead of replacing it, so holders of the list from
	 * getAvailableBadges see the new badges. Null input leaves the list empty. The refresh task is
	 * enqueued afterwards.
	 */
	public void setBadges(final List<Badge> badges) {
		if (this.availableBadges != null) {
			this.availableBadges.clear();
		} else {
			this.availableBadges = new ArrayList<Badge>();
		}
		
		if (badges != null) {
			this.availableBadges.addAll(badges);
		}
		
		AppStateManager.getInstance().enqueueCacheCleanup();
	}

	public void setPollingRequested(final boolean pollingRequested) {
		this.pollingRequested = pollingRequested;
	}

	public boolean hasUserInfo() {
		return userInfo != null;
	}

	public String getFacebookAppID() {
		return facebookAppID;
	}

	public void setTermsOfUseUrl(String uri) {
		this.termsOfUseUrl = uri;
	}

	/**
	 * Stamps lastGeofenceUpdate with the current time whenever the list is set, including a null
	 * list.
	 */
	public void setGeofences(final List<Geofence> geofences) {
		this.geofences = geofences;
		lastGeofenceUpdate = new Date();
	}

	public void setGeofenceSynced(boolean geofenceSynced) {
		this.geofenceSynced = geofenceSynced;
	}

	public List<FeedbackType> getFeedbackTypes() {
		return feedbackTypes;
	}

	/**
	 * Gives an empty string, not null, when no user is signed in.
	 */
	public String getUserKey() {
		UserInfo info = getUserInfo();
		return info != null ? info.getUserKey() : "";
	}

	public void setUpdatedPrivacyPolicyUrl(String uri) {
		this.updatedPrivacyPolicyUrl = uri;
	}

	public void setTabDefinitions(final List<AlertTabDefinition> tabs) {
		this.tabDefinitions = tabs;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	/**
	 * Gives an empty string, not null, when no user is signed in, which resolvePlaceholders relies
	 * on for ~ALERT_UID~.
	 */
	public String getAlertUid() {
		UserInfo info = getUserInfo();
		return info != null ? info.getAlertUid() : "";
	}

	public void setUpdatedTermsOfUseUrl(String uri) {
		this.updatedTermsOfUseUrl = uri;
	}

	public void setSupportedAuthenticationTypes(final List<AccountType> supportedAuthenticationTypes) {
		this.supportedAuthenticationTypes = supportedAuthenticationTypes;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setWifiServiceUrl(String wifiServiceUrl) {
		this.wifiServiceUrl = wifiServiceUrl;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	/**
	 * The method is synchronized, so concurrent first calls create just one queue and one
	 * executor. Each call queues a new AppStateRefreshTask, so repeated calls repeat the work, and
	 * any exception from creation or submission is dropped.
	 */
	public synchronized void enqueueCacheCleanup() {
		try {
			if (taskQueue == null) {
				taskQueue = new LinkedBlockingQueue<Runnable>();
			}
			
			if (executor == null) {
				// Core size 0, maximum 1 and an unbounded queue mean tasks run one at a time in
				// submission order on a single worker. That worker exits after 30 idle seconds and
				// is started again by the next task.
				executor = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, taskQueue);
			}
			
			executor.execute(new AppStateRefreshTask(this));
		} catch (Exception ex) {}
	}

	public void setEmailSignature(String emailSignature) {
		this.emailSignature = emailSignature;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Null rather than an empty string when no user is signed in; resolvePlaceholders turns that
	 * into an empty value.
	 */
	public String getAuthToken() {
		return userInfo != null ? userInfo.getAuthToken() : null;
	}

	public void setFinePrintCoupon(String finePrintCoupon) {
		this.finePrintCoupon = finePrintCoupon;
	}

	public void setLoggingIn(boolean state) {
		loggingIn = state;
	}

	public List<Category> getCategories() {
		return categories;
	}

	public void setFinePrintTicket(String finePrintTicket) {
		this.finePrintTicket = finePrintTicket;
	}

	public void setAllowScanGiftCard(final boolean allowScanGiftCard) {
		this.allowScanGiftCard = allowScanGiftCard;
	}

	/**
	 * Rebuilds when the cache is null or empty. With categories null the rebuild is skipped, so
	 * the result can be null.
	 */
	public List<Page> getAllPages() {
		if (pageCache == null || pageCache.size() == 0) {
			rebuildPageCache();
		}
		
		return pageCache;
	}

	public void setFinePrintGiftCard(String finePrintGiftCard) {
		this.finePrintGiftCard = finePrintGiftCard;
	}

	public void setTokenRefreshing(boolean state) {
		tokenRefreshing = state;
	}
	
	/**
	 * The next getAllPages call rebuilds the cache from the current categories.
	 */
	public void clearPageCache() {
		this.pageCache = null;
	}

	public void setFinePrintVoucher(String finePrintVoucher) {
		this.finePrintVoucher = finePrintVoucher;		
	}

	public void setReceiptRepurchaseEnabled(final boolean receiptRepurchaseEnabled) {
		this.receiptRepurchaseEnabled = receiptRepurchaseEnabled;
	}

	public int getCompatibilityStatus() {
		return compatibilityStatus;
	}

	public void setWidgetServer(final String widgetServer) {
		this.widgetServer = widgetServer;
	}

	public void setReceiptSharingEnabled(final boolean receiptSharingEnabled) {
		this.receiptSharingEnabled = receiptSharingEnabled;
	}

	/**
	 * Resolves placeholders on every call with tokens unmasked, so the result follows the current
	 * user; a null URL stays null.
	 */
	public String getPrivacyPolicyUrl() {
		return privacyPolicyUrl != null ? resolveUrl(privacyPolicyUrl) : privacyPolicyUrl;
	}

	public void setRegistrationId(final String id) {
		this.registrationId = id;
	}

	public void setSocialLoyaltyEnabled(final boolean isEnabled) {
		this.isSocialLoyaltyEnabled = isEnabled;
	}

	/**
	 * Publishes the instance before loadState so getInstance works for everything reached from
	 * here on. Then it restores persisted state, calls LocationManager2.start and gives Clock the
	 * application context. super.onCreate runs last.
	 */
	@Override
	public void onCreate() {
		AppStateManager.instance = this;
		this.loadState();
		
		LocationManager2.start(getApplicationContext());
		// The network-time offset is kept in this app's preferences.
		Clock.getInstance().setContext(getApplicationContext());
		
		super.onCreate();
	}

	/**
	 * Same resolution as getPrivacyPolicyUrl, with tokens unmasked and null kept as null.
	 */
	public String getTermsOfUseUrl() {		
		return termsOfUseUrl != null ? resolveUrl(termsOfUseUrl) : termsOfUseUrl;
	}

	public void setDeepLinkServer(final String deepLinkServer) {
		this.deepLinkServer = deepLinkServer;
	}

	public void setGeofencingEnabled(final boolean enabled) {
		this.isGeofencingEnabled = enabled;
	}

	public void setOfferEmailTemplate(String string) {
		this.offerEmailTemplate = string;
	}
	
	public void setHasPromptedUserForGeofencing(boolean b) {
		this.hasPromptedUserForGeofencing = b;
	}

	/**
	 * Returns the live list that setBadges refills in place.
	 */
	public List<Badge> getAvailableBadges() {
		return availableBadges;
	}

	public void setInviteEmailTemplate(String string) {
		this.inviteEmailTemplate = string;
	}

	public void setScanning(boolean scanning) {
		this.scanning = scanning;			
	}
	
	public String getFinePrintCoupon() {
		return finePrintCoupon;
	}

	public void setGiftEmailTemplate(String string) {
		this.giftEmailTemplate = string;
	}

	public void setAppinfoPopulated(boolean success) {
		appinfoPopulated = success;			
	}
	
	public String getFinePrintGiftCard() {
		return finePrintGiftCard;
	}

	public void setClaimedEmailTemplate(String string) {
		this.claimedEmailTemplate = string;
	}

	public  void setMigrated(boolean migrated) {
		this.migrated  = migrated;
	}
	
	public String getFinePrintTicket() {
		return finePrintTicket;
	}

	public void setMessageEmailTemplate(String string) {
		this.messageEmailTemplate = string;
	}

	public void setProductScanAllowed(final boolean allowed) {
		this.productScanAllowed = allowed;
	}
	
	public String getFinePrintVoucher() {
		return finePrintVoucher;
	}

	public void setReceiptEmailTemplate(String string) {
		this.receiptEmailTemplate = string;
	}

	public void setUseAdhocNativeShopAPI(final boolean shouldUse) {
		this.useAdhocNativeShopAPI = shouldUse;
	}

	public void setProductEmailTemplate(String string) {
		this.productEmailTemplate = string;
	}

	public void setPinDisabled(final boolean isPinDisabled) {
		this.isPinDisabled = isPinDisabled;
	}

	/**
	 * True while an activity is registered through setCurrentActivity and has not been replaced by
	 * null.
	 */
	public boolean hasActivity() {
		return currentActivity != null;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setSearchProductLocatorUrl(final String url) {
		this.searchProductLocatorUrl = url;
	}

	public void setUseBlockLayoutInExplore(final boolean shouldUse) {
		this.useBlockLayoutInExplore = shouldUse;
	}

	public String getWidgetServer() {
		return widgetServer;
	}

	public void setUpcProductLocatorUrl(final String url) {
		this.upcProductLocatorUrl = url;
	}

	public String getDeepLinkServer() {
		return deepLinkServer;
	}

	public void setShopUrl(String url) {
		this.shopUrl = url;
	}
}
