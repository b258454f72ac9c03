/*
 * Fetches the app configuration with a GET that may fall back to cached content kept for a day. It
 * copies the returned settings into the shared AppStateManager and SettingsManager singletons.
 * buildUrl and buildParams shape the request, and parseResponse applies the response. The facebook
 * section is applied first and needs nothing else. Every other setting, including the supported
 * account types and the populated and migrated flags, is applied only when an alert section is
 * present.
 */
package com.elririo.services;

import com.elririo.model.AccountType;
import com.elririo.model.FeedbackType;
import com.elririo.model.ModelFactory;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;
import com.elririo.utils.settings.SplashScreenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles request to update application info (including Facebook credentials)
 */
public class AppInfoRequest extends JsonApiRequest {

    /**
     * Constructor
     */
    AppInfoRequest() {

        // nothing to do
    }


    /**
     * Parses response to model object (optional)
     *
     * @param json response
     * @return model object
     */
    @Override
    protected Object parseResponse(JSONObject json) {

        // Replaces the argument with the inner response object, so the value returned at the end
        // is that object, or null when it is absent.
        json = json.optJSONObject("response");

        if (json != null) {
            // Both sections are optional; without the alert section only the facebook settings
            // are applied.
            JSONObject alertSection = json.optJSONObject("alert");
            JSONObject facebookSection = json.optJSONObject("facebook");

            // set up the association of the app with Facebook
            if (facebookSection != null) {

                // optString yields an empty string for a missing key, so a missing app id keeps
                // the stored one.
                String id = facebookSection.optString("app_id");
                if (TextHelper.isNotBlank(id)) {
                    AppStateManager.getInstance().setFacebookAppID(id);
                }

                JSONArray permissionArray = facebookSection.optJSONArray("fb_permission");
                if ((permissionArray != null) && (permissionArray.length() > 0)) {

                    // Permissions are stored only as a complete set: the loop stops at the first
                    // blank entry and the whole array is dropped. Example: ["email", ""] fills
                    // index 0, finds index 1 blank, and breaks with empty true. Nothing is stored,
                    // so earlier permissions stay.
                    boolean empty = false;
                    String[] permissions = new String[permissionArray.length()];
                    for (int nIndex = 0; (nIndex < permissionArray.length()); nIndex++) {

                        permissions[nIndex] = permissionArray.optString(nIndex);
                        empty = TextHelper.isBlank(permissions[nIndex]);
                        if (empty) {
                            break;
                        }
                    }

                    if (!empty) {
                        AppStateManager.getInstance().setFacebookPermissions(permissions);
                    }
                }
            }

            // nothing more to apply without the alert section
            if (alertSection == null) {
                // Returns the inner response object with only the facebook settings applied; the
                // populated and migrated flags and the cache cleanup are skipped on this path.
                return json;
            }

            // set up the URL for image download
            String serverURL = alertSection.optString("image_server");
            if (TextHelper.isNotBlank(serverURL)) {
                AppStateManager.getInstance().setImageServer(serverURL);
            }

            // is scan allowed?
            boolean bScan = alertSection.optBoolean("product_allow_scan", false);
            // A missing key gives false, so scanning is turned off rather than left as it was.
            AppStateManager.getInstance().setProductScanAllowed(bScan);

            // Defaults to level 2 when the key is missing or not a number.
            int logLevel = alertSection.optInt("log_level", 2);
            SettingsManager.getInstance().setLogLevel(logLevel);

            // the url for the retailer widget
            serverURL = alertSection.optString("widget_server");
            // Unlike the image server, these URLs are stored even when blank, so a missing key
            // replaces any previous value with an empty string.
            AppStateManager.getInstance().setWidgetServer(serverURL);

            //url used to build deep links to pages and offers
            serverURL = alertSection.optString("deep_link_url");
            AppStateManager.getInstance().setDeepLinkServer(serverURL);

            // URL for the wifi service
            serverURL = alertSection.optString("wifi_server");
            AppStateManager.getInstance().setWifiServiceUrl(serverURL);

            // client support status
            int status = alertSection.optInt("client_support", 0);
            // A missing key stores status 0.
            AppStateManager.getInstance().setCompatibilityStatus(status);

            // privacy and terms of use URLs
            JSONObject policies = alertSection.optJSONObject("privacy_policy");
            // Without a privacy_policy object the four policy URLs keep their previous values;
            // with one, any missing key stores an empty string.
            if (policies != null) {
                AppStateManager.getInstance().setPrivacyPolicyUrl(policies.optString("privacy_url"));
                AppStateManager.getInstance().setTermsOfUseUrl(policies.optString("term_url"));
                AppStateManager.getInstance().setUpdatedPrivacyPolicyUrl(policies.optString("updated_privacy_url"));
                AppStateManager.getInstance().setUpdatedTermsOfUseUrl(policies.optString("updated_term_url"));
            }

            // fine print text
            JSONObject finePrint = alertSection.optJSONObject("fine_print");
            if (finePrint != null) {
                AppStateManager.getInstance().setFinePrintCoupon(finePrint.optString("coupon_fine_print"));
                AppStateManager.getInstance().setFinePrintTicket(finePrint.optString("ticket_fine_print"));
                AppStateManager.getInstance().setFinePrintVoucher(finePrint.optString("voucher_fine_print"));
                AppStateManager.getInstance().setFinePrintGiftCard(finePrint.optString("gc_fine_print"));
            } else {
                // A missing fine_print object clears all four texts to empty strings instead of
                // keeping the old ones.
                AppStateManager.getInstance().setFinePrintCoupon("");
                AppStateManager.getInstance().setFinePrintTicket("");
                AppStateManager.getInstance().setFinePrintVoucher("");
                AppStateManager.getInstance().setFinePrintGiftCard("");
            }

            // signature attached to email
            String signature = alertSection.optString("email_signature");
            if (TextHelper.isNotBlank(signature)) {
                AppStateManager.getInstance().setEmailSignature(signature);
            }

            // (default) feedback contact options
            JSONArray values = alertSection.optJSONArray("feedback_type");
            // A missing or empty array keeps the previously stored feedback types.
            if ((values != null) && (values.length() > 0)) {

                // parse feedback type objects
                List<FeedbackType> types = new ArrayList<FeedbackType>();
                for (int nIndex = 0; (nIndex < values.length()); nIndex++) {

                    JSONObject entry = values.optJSONObject(nIndex);
                    // Entries that are not JSON objects are skipped rather than failing the whole
                    // list.
                    if (entry != null) {
                        types.add(ModelFactory.getInstance().createFeedbackType(entry));
                    }
                }

                AppStateManager.getInstance().setFeedbackTypes(types);
            }

            // URL for shop portions of application
            String shopServer = alertSection.optString("shop_server");
            // This step only turns the native shop flag on; nothing in this method turns it back
            // off.
            if (TextHelper.isNotBlank(shopServer) && shopServer.contains("AlertBiz")) {

                // using the Alert native shop API
                AppStateManager.getInstance().setUseAdhocNativeShopAPI(true);
            }

            // set up URL for shop
            if (TextHelper.isNotBlank(shopServer)) {
                AppStateManager.getInstance().setShopServer(shopServer);
            }

            // email templates
            JSONObject emailTemplate = alertSection.optJSONObject("email_template");
            // Without an email_template object, all seven templates keep their previous values;
            // with one, missing keys store empty strings.
            if (emailTemplate != null) {
                AppStateManager.getInstance().setInviteEmailTemplate(emailTemplate.optString("invite"));
                AppStateManager.getInstance().setOfferEmailTemplate(emailTemplate.optString("offer"));
                AppStateManager.getInstance().setMessageEmailTemplate(emailTemplate.optString("message"));
                AppStateManager.getInstance().setGiftEmailTemplate(emailTemplate.optString("gift"));
                AppStateManager.getInstance().setClaimedEmailTemplate(emailTemplate.optString("claimed"));
                AppStateManager.getInstance().setReceiptEmailTemplate(emailTemplate.optString("receipt"));
                AppStateManager.getInstance().setProductEmailTemplate(emailTemplate.optString("product"));
            }

            // product locator endpoints
            AppStateManager.getInstance().setSearchProductLocatorUrl(alertSection.optString("product_locator_search"));
            AppStateManager.getInstance().setUpcProductLocatorUrl(alertSection.optString("product_locator_upc"));

            // gift URL
            AppStateManager.getInstance().setGiftCardValidationUrl(alertSection.optString("gift_url"));

            // explore cover image URL
            AppStateManager.getInstance().setExploreCoverImageUrl(alertSection.optString("explore_cover_phone_url"));

            // url shortener
            AppStateManager.getInstance().setUrlShortener(alertSection.optString("url_shortener"));

            // splash screens
            SplashScreenHelper.getInstance(AppStateManager.getInstance().getApplicationContext()).fetchImage(alertSection.optString("splash_image_url"));

            // Shop URL
            AppStateManager.getInstance().setShopUrl(alertSection.optString("shop_url"));

            // ---------------- features ----------------
            boolean geofencingEnabled;

            // manage enabled user types
            JSONObject features = alertSection.optJSONObject("features");
            // Declared outside the features block so the check after it can see the list. When
            // features is absent the list stays empty and the public types are used.
            List<AccountType> types = new ArrayList<AccountType>();

            if (features != null) {

                // geofencing is off unless enabled
                JSONObject geofenceSection = features.optJSONObject("geofence");
                if (geofenceSection != null) {
                    // A missing enabled key inside the geofence object also means off.
                    geofencingEnabled = geofenceSection.optBoolean("enabled", false);
                    AppStateManager.getInstance().setGeofencingEnabled(geofencingEnabled);
                } else {
                    AppStateManager.getInstance().setGeofencingEnabled(false);
                }

                JSONObject accountSection = features.optJSONObject("account");
                if (accountSection != null) {
                    JSONArray array = accountSection.optJSONArray("supported_types");
                    if (array != null) {

                        // skip unknown account types
                        for (int nIndex = 0; (nIndex < array.length()); nIndex++) {
                            // Names that map to AccountType.Unknown are dropped. Example: two
                            // known names and one unknown give two types here, then Anonymous is
                            // appended below, for three in all.
                            AccountType type = AccountType.fromTypeName(array.optString(nIndex));
                            if (type != AccountType.Unknown) {
                                types.add(type);
                            }
                        }
                    }
                }

                // any formal account support?
                if (types.size() != 0) {
                    // Anonymous is added only alongside at least one formal type, so an absent or
                    // all-unknown list stays empty and is replaced by the public types below.
                    types.add(AccountType.Anonymous);
                }
                // May store an empty list; the check after the features block then replaces it.
                AppStateManager.getInstance().setSupportedAuthenticationTypes(types);

                // gift card settings
                JSONObject giftCardSection = features.optJSONObject("giftcard_tl");
                if (giftCardSection != null) {

                    // gift card parameters
                    String productId = giftCardSection.optString("product_id");
                    String storeId = giftCardSection.optString("store_id");
                    AppStateManager.getInstance().setGiftCardProductID(productId);
                    AppStateManager.getInstance().setGiftCardStoreID(storeId);

                    // optional unique purchase URL
                    String purchaseUrl = giftCardSection.optString("purchase_url");
                    AppStateManager.getInstance().setGiftCardPurchaseUrl(purchaseUrl);

                    // optional URL to PIN help page
                    String pinHelpUrl = giftCardSection.optString("pin_help_url");
                    AppStateManager.getInstance().setGiftCardPinHelpUrl(pinHelpUrl);

                    // The has() guards keep the stored lengths when the keys are absent; a present
                    // but non-numeric value makes optInt store 0.
                    if (giftCardSection.has("pin_length")) {
                        AppStateManager.getInstance().setGiftCardPinLength(giftCardSection.optInt("pin_length"));
                    }
                    if (giftCardSection.has("card_length")) {
                        AppStateManager.getInstance().setGiftCardIdLength(giftCardSection.optInt("card_length"));
                    }

                    // gift card scan ?
                    boolean bAllow = giftCardSection.optBoolean("allow_scan", false);
                    AppStateManager.getInstance().setAllowScanGiftCard(bAllow);

                    // require PIN?
                    bAllow = giftCardSection.optBoolean("pin_disabled");
                    // A missing pin_disabled key reads as false.
                    AppStateManager.getInstance().setPinDisabled(bAllow);
                }
                else {

                    // no gift card support
                    AppStateManager.getInstance().setGiftCardProductID(null);
                    // When the giftcard_tl section is missing, only the IDs and URLs are cleared;
                    // the scan, PIN and length settings keep their previous values.
                    AppStateManager.getInstance().setGiftCardStoreID(null);
                    AppStateManager.getInstance().setGiftCardPurchaseUrl(null);
                    AppStateManager.getInstance().setGiftCardPinHelpUrl(null);
                }

                JSONObject receiptSection = features.optJSONObject("receipt");
                if (receiptSection != null) {
                    AppStateManager.getInstance().setReceiptFooter(receiptSection.optString("footer"));

                    boolean enabled = receiptSection.optBoolean("repurchase_enabled");
                    AppStateManager.getInstance().setReceiptRepurchaseEnabled(enabled);

                    // receipt social media sharing
                    enabled = receiptSection.optBoolean("sharing_enabled");
                    AppStateManager.getInstance().setReceiptSharingEnabled(enabled);
                }
                else {

                    // no receipt support
                    AppStateManager.getInstance().setReceiptFooter(null);
                    // A missing receipt section clears the footer and turns both receipt options
                    // off.
                    AppStateManager.getInstance().setReceiptRepurchaseEnabled(false);
                    AppStateManager.getInstance().setReceiptSharingEnabled(false);
                }

                // social loyalty support (default OFF)
                JSONObject socialSection = features.optJSONObject("social_loyalty");
                // The geofencingEnabled local is reused here to carry the social loyalty flag; the
                // geofencing setting was already stored above.
                geofencingEnabled = ((socialSection == null) ? false : socialSection.optBoolean("enabled"));
                AppStateManager.getInstance().setSocialLoyaltyEnabled(geofencingEnabled);
                // The info URL is only updated when the section exists; otherwise the earlier URL
                // stays while the feature is stored as off.
                if (socialSection != null) {
                    AppStateManager.getInstance().setSocialLoyaltyInfoUrl(socialSection.optString("info_url"));
                }

                // membership help URL
                JSONObject membershipSection = features.optJSONObject("membership");
                if (membershipSection != null)
                {
                    AppStateManager.getInstance().setMembershipHelpUrl(membershipSection.optString("account_help_url"));
                }
                else
                {
                    AppStateManager.getInstance().setMembershipHelpUrl(null);
                }
            }

            // client must have at least one possible type
            if (types.size() == 0) {
                // Reached when features is absent or lists no known type; the public types replace
                // the empty list built above.
                List<AccountType> values2 = AccountType.getPublicTypes();
                AppStateManager.getInstance().setSupportedAuthenticationTypes(values2);
            }

            // note data migration has been completed
            AppStateManager.getInstance().setAppinfoPopulated(true);
            // Set only after every alert setting above has been applied, and never on the
            // facebook-only path.
            AppStateManager.getInstance().setMigrated(true);

            // clean up older entries
            AppStateManager.getInstance().enqueueCacheCleanup();
        }

        return json;
    }


    /**
     * Builds endpoint URL
     *
     * @return endpoint URL
     */
    @Override
    protected String buildUrl() {

        // allow falling back to cache
        setFallbackToCache(true);
        setMethod(ServiceHttpMethod.Get);

        // The advertising id is appended to the path as it is, while the client version and type
        // travel as parameters.
        return buildUrl("appinfo/" + SettingsManager.getInstance().getAdvertisingId());
    }


    /**
     * Builds HTTP parameters
     *
     * @return parameters
     */
    @Override
    protected Map<String, Object> buildParams() {

        Map<String, Object> params = new HashMap<String, Object>();

        // client version
        params.put("client_ver", SettingsManager.getInstance().getAppVersion());

        // device type
        params.put("client_type", "android");
        return params;
    }


    /**
     * Determines how long to keep content in cache
     *
     * @return content timeout in milliseconds
     */
    @Override
    protected long getCacheDuration() {

        // 24 hour cache
        return 24 * 60 * 60 * 1000L;
    }

    @Override
    protected boolean isCertificateExempt() {
        return true;
    }

}
