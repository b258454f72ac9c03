/*
 * Holds the current user's profile as parsed from a server JSON object by loadFromJson, which
 * update simply calls again. Session values are not kept in fields. The tokens, the external
 * session and the token time live in the EncryptedStateStore singleton, while the feedback types,
 * the default payment method id and the email signature go through AppStateManager. setToken and a
 * "token" key write the first stored value, which getAuthToken and getRefreshToken read.
 * setRefreshToken writes the second value, which getToken, isLoggedIn and isGuest read. Many
 * accessors are aliases over the same field, and a geofence choice marked dirty survives later
 * loads.
 */
package com.elririo.model;

import com.elririo.model.shop.Address;
import com.elririo.model.shop.PaymentMethod;
import com.elririo.model.store.Shop;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class UserInfoImpl implements UserInfo {
    private static final long serialVersionUID = 1140905406088825851L;
    private String alertUID;
    private String barcodeImage;
    private String bgImage;
    private Date birthday;
    private String cardType;
    private int cash;
    private int credit;
    private String customerID;
    private String email;
    private Shop favoriteStore;
    private String fbEmail;
    private String fbPictureURL;
    private String fbUserID;
    private String firstName;
    private String gender;
    private List<String> hiddenPages;
    private boolean isGeofenceOptedIn;
    private boolean isGeofenceSettingDirty;
    private boolean isLatestPolicyAccepted;
    private boolean isLinked;
    private boolean isVerified;
    private String lastName;
    private String memberID;
    private Date memberSince;
    private List<MembershipItem> membershipItems;
    private String mobileNumber;
    private String name;
    private List<PaymentMethod> paymentMethods;
    private String pictureURL;
    private int point;
    private String profileURL;
    private List<Address> shippingAddresses;
    private Date socialLoyaltyCreateTime;
    private long socialLoyaltyPoints;
    private Date socialLoyaltyUpdateTime;
    /**
     * Unknown until set. loadFromJson replaces it only when "account_type" is present, so a later
     * update without the key keeps the old type.
     */
    private AccountType accountType = AccountType.Unknown;
    private String facebookToken;
    private Date facebookTokenExpiry;
    /**
     * Nothing in the app marks all messages read, so this stays false.
     */
    private boolean allMessagesRead;

    UserInfoImpl() {
    }

    @Override // com.elririo.model.UserInfo
    public Date getMemberSince() {
        return this.memberSince;
    }

    @Override // com.elririo.model.UserInfo
    public String getFbEmail() {
        return this.fbEmail;
    }

    /**
     * Returns the first address, in list order, whose isDefault is true. It returns null when the
     * list is null or no address is marked default.
     */
    @Override // com.elririo.model.UserInfo
    public Address getDefaultShippingAddress() {
        List<Address> shippingAddresees = getShippingAddresses();
        if (shippingAddresees != null) {
            for (Address address : shippingAddresees) {
                if (address.isDefault()) {
                    return address;
                }
            }
        }
        return null;
    }

    /**
     * Matches the stored default payment id against each method's id; null if either
     * list or id is missing or nothing matches.
     */
    @Override // com.elririo.model.UserInfo
    public PaymentMethod getSelectedPaymentMethod() {
        String cardNumber = AppStateManager.getInstance().getDefaultPaymentMethodID();
        List<PaymentMethod> cards = getPaymentMethods();
        if (!(cards == null || cardNumber == null)) {
            for (PaymentMethod method : cards) {
                if (cardNumber.equals(method.getId())) {
                    return method;
                }
            }
        }
        return null;
    }

    @Override // com.elririo.model.UserInfo
    public List<MembershipItem> getMembershipItems() {
        return this.membershipItems;
    }

    @Override // com.elririo.model.UserInfo
    public boolean isGeofenceOptedIn() {
        return this.isGeofenceOptedIn;
    }

    @Override // com.elririo.model.UserInfo
    public boolean isGeofenceSettingDirty() {
        return this.isGeofenceSettingDirty;
    }

    @Override // com.elririo.model.UserInfo
    public String getBgImage() {
        return this.bgImage;
    }

    @Override // com.elririo.model.UserInfo
    public String getFbUserID() {
        return this.fbUserID;
    }

    @Override // com.elririo.model.UserInfo
    public void setAccountType(AccountType type) {
        this.accountType = type;
    }

    @Override // com.elririo.model.UserInfo
    public void setFavoriteStore(Shop shop) {
        this.favoriteStore = shop;
    }

    @Override // com.elririo.model.UserInfo
    public void setToken(String token) {
        // Goes to the first stored value, which getAuthToken and getRefreshToken read back;
        // getToken reads a different slot.
        EncryptedStateStore.getInstance().setFirstValue(token);
    }

    @Override // com.elririo.model.UserInfo
    public void setTokenTime(Date tokenTime) {
        // Kept in EncryptedStateStore rather than a field; getTokenTime reads it back.
        EncryptedStateStore.getInstance().setTimestamp(tokenTime);
    }

    @Override // com.elririo.model.UserInfo
    public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    @Override // com.elririo.model.UserInfo
    public void loadFromJson(JSONObject json) {
        // A missing key counts as verified.
        this.isVerified = json.optBoolean("is_verified", true);
        if (json.has("birthday")) {
            // The value is seconds since the epoch: 86400 becomes 86,400,000 ms, one day after it.
            // Without the key the earlier birthday is kept.
            this.birthday = new Date(json.optLong("birthday") * 1000);
        }
        // Written only when present, so an update without a token keeps the stored session value.
        if (json.has("token")) {
            String token = json.optString("token");
            EncryptedStateStore.getInstance().setFirstValue(token);
        }
        // optString gives the empty string for a missing key, so a load that lacks these keys
        // resets the three fields to "".
        this.firstName = json.optString("first_name");
        this.lastName = json.optString("last_name");
        this.name = json.optString("name");
        // Falls back to the current gender, so a missing key keeps it.
        this.gender = json.optString("gender", this.gender);
        if (json.has("external_session")) {
            String externalSession = json.optString("external_session");
            // Third stored value, which getExternalSession reads.
            EncryptedStateStore.getInstance().setThirdValue(externalSession);
        }
        if (json.has("account_type")) {
            this.accountType = AccountType.fromTypeName(json.optString("account_type"));
        }
        // Reset to false by every load that lacks "linked".
        this.isLinked = json.optBoolean("linked", false);
        if (TextHelper.isBlank(this.name)) {
            // Built from the parts when the server name is blank: first "X" and last "Y" give "X
            // Y".
            this.name = String.valueOf(this.firstName) + " " + this.lastName;
        }
        if (TextHelper.isBlank(this.name)) {
            // Last fallback, used when the joined name is still blank by TextHelper's test.
            this.name = "Guest";
        }
        this.email = json.optString("email");
        this.alertUID = json.optString("uvs_id");
        // A missing key counts as accepted.
        this.isLatestPolicyAccepted = json.optBoolean("latest_policy", true);
        // While a local geofence change is pending, the server value is ignored and the local
        // choice stays. Clearing the dirty flag lets the next load take the server value again.
        if (!this.isGeofenceSettingDirty) {
            this.isGeofenceOptedIn = json.optBoolean("geofence_opt_in", false);
        }
        // The empty string when absent, which makes getProfilePictureURL fall back to the Facebook
        // picture.
        this.pictureURL = json.optString("photo", "");
        if (json.has("facebook")) {
            JSONObject fb = json.optJSONObject("facebook");
            if (fb != null) {
                this.profileURL = json.optString("profile_url");
                this.fbUserID = fb.optString("uid");
                this.fbEmail = fb.optString("contact_email");
                this.fbPictureURL = fb.optString("pic", "");
            }
            // hiddenPages is replaced only when "facebook" holds a "hidden_pages" array. Otherwise
            // the earlier list, or null, stays.
            JSONArray hiddenArray = fb != null ? fb.optJSONArray("hidden_pages") : null;
            if (hiddenArray != null) {
                this.hiddenPages = new ArrayList();
                int len = hiddenArray.length();
                for (int i = 0; i < len; i++) {
                    String hiddenPage = hiddenArray.optString(i);
                    if (hiddenPage != null) {
                        this.hiddenPages.add(hiddenPage);
                    }
                }
            }
        }
        JSONObject product = null;
        // Uses the account type set just above, so "account_type" in the same JSON decides whether
        // "brand" or "alert" is read. Other types skip this block.
        if (this.accountType == AccountType.WhiteLabel && json.has("brand")) {
            product = json.optJSONObject("brand");
        } else if (this.accountType == AccountType.Alert && json.has("alert")) {
            product = json.optJSONObject("alert");
        }
        if (product != null) {
            JSONObject basic = null;
            if (product.has("basic")) {
                basic = product.optJSONObject("basic");
            }
            if (basic != null) {
                // Fills email only when the top-level "email" was blank.
                if (TextHelper.isBlank(this.email) && basic.has("email")) {
                    this.email = basic.optString("email");
                }
                // Fills customerID only while it is still blank, so the first non-blank id seen is
                // kept across later loads.
                if (basic.has("customer_id") && TextHelper.isBlank(this.customerID)) {
                    this.customerID = basic.optString("customer_id");
                }
            }
        }
        JSONObject systemConfig = json.optJSONObject("system_config");
        if (systemConfig != null && systemConfig.has("email_signature")) {
            AppStateManager asm = AppStateManager.getInstance();
            // The signature is app-wide state held in AppStateManager, not part of this object.
            asm.setEmailSignature(systemConfig.optString("email_signature"));
        }
        JSONArray shippingAddressArray = json.optJSONArray("shipping_addresses");
        if (shippingAddressArray != null) {
            // The list is rebuilt only when the array is present, and entries that are not objects
            // are skipped.
            this.shippingAddresses = new ArrayList();
            int len2 = shippingAddressArray.length();
            for (int i2 = 0; i2 < len2; i2++) {
                JSONObject shippingAddressJson = shippingAddressArray.optJSONObject(i2);
                if (shippingAddressJson != null) {
                    Address shippingAddress = ModelFactory.getInstance().createAddress(shippingAddressJson);
                    this.shippingAddresses.add(shippingAddress);
                }
            }
        }
        JSONObject favoriteStoreJson = json.optJSONObject("favourite_store");
        if (favoriteStoreJson != null) {
            // Replaced only when a "favourite_store" object is present.
            this.favoriteStore = ModelFactory.getInstance().createShop(favoriteStoreJson);
        }
        JSONObject membership = json.optJSONObject("membership");
        if (membership != null) {
            if (membership.has("data")) {
                this.membershipItems = new ArrayList();
                JSONArray membershipItemArray = membership.optJSONArray("data");
                int len3 = membershipItemArray.length();
                for (int i3 = 0; i3 < len3; i3++) {
                    MembershipItem membershipItem = ModelFactory.getInstance().createMembershipItem(membershipItemArray.optJSONObject(i3));
                    this.membershipItems.add(membershipItem);
                }
            }
            // These membership fields are all read whenever a "membership" object is present. A
            // missing create_time gives the epoch date, and missing numbers give 0.
            this.memberID = membership.optString("member_id");
            this.memberSince = new Date(membership.optLong("create_time") * 1000);
            this.bgImage = membership.optString("background_img");
            this.barcodeImage = membership.optString("barcode_image");
            this.cash = membership.optInt("cash");
            this.point = membership.optInt("point");
            this.credit = membership.optInt("credit");
            this.mobileNumber = membership.optString("mobile");
            this.cardType = membership.optString("type");
        }
        JSONObject socialLoyalty = json.optJSONObject("social_loyalty");
        if (socialLoyalty != null) {
            if (socialLoyalty.has("created_time")) {
                this.socialLoyaltyCreateTime = new Date(socialLoyalty.optLong("create_time") * 1000);
            }
            if (socialLoyalty.has("updated_time")) {
                this.socialLoyaltyUpdateTime = new Date(socialLoyalty.optLong("update_time") * 1000);
            }
            // Points from earlier loads are kept unless "points" is present.
            if (socialLoyalty.has("points")) {
                this.socialLoyaltyPoints = socialLoyalty.optLong("points");
            }
        }
    }

    @Override // com.elririo.model.UserInfo
    public void setLatestPolicyAccepted(boolean isLatestPolicyAccepted) {
        this.isLatestPolicyAccepted = isLatestPolicyAccepted;
    }

    @Override // com.elririo.model.UserInfo
    public String getRefreshToken() {
        // Reads the first stored value, the one setToken writes; setRefreshToken writes the
        // second.
        return EncryptedStateStore.getInstance().getFirstValue();
    }

    @Override // com.elririo.model.UserInfo
    public void setRefreshToken(String token) {
        // Second stored value, which getToken reads and isLoggedIn and isGuest test.
        EncryptedStateStore.getInstance().setSecondValue(token);
    }

    @Override // com.elririo.model.UserInfo
    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    @Override // com.elririo.model.UserInfo
    public void setShippingAddresses(List<Address> addresses) {
        this.shippingAddresses = addresses;
    }

    @Override // com.elririo.model.UserInfo
    public void setLinked(boolean isLinked) {
        this.isLinked = isLinked;
    }

    @Override // com.elririo.model.UserInfo
    public String getToken() {
        // Second stored value, which setRefreshToken writes.
        return EncryptedStateStore.getInstance().getSecondValue();
    }

    @Override // com.elririo.model.UserInfo
    public void setFirstName(String firstName) {
        this.firstName = firstName;
        // Rebuilds the display name from both parts. A null last name shows up as text, so "X"
        // with no last name gives "X null".
        this.name = String.valueOf(this.firstName) + " " + this.lastName;
    }

    @Override // com.elririo.model.UserInfo
    public void setMemberSince(Date memberSince) {
        this.memberSince = memberSince;
    }

    @Override // com.elririo.model.UserInfo
    public void setMembershipItems(List<MembershipItem> membershipItems) {
        this.membershipItems = membershipItems;
    }

    @Override // com.elririo.model.UserInfo
    public void setGeofenceOptedIn(boolean isGeofenceOptedIn) {
        this.isGeofenceOptedIn = isGeofenceOptedIn;
    }

    @Override // com.elririo.model.UserInfo
    public String getFirstName() {
        return this.firstName;
    }

    @Override // com.elririo.model.UserInfo
    public void setLastName(String lastName) {
        this.lastName = lastName;
        // Same rebuild as setFirstName, so the name follows whichever part changed last.
        this.name = String.valueOf(this.firstName) + " " + this.lastName;
    }

    @Override // com.elririo.model.UserInfo
    public void setGeofenceSettingDirty(boolean isGeofenceSettingDirty) {
        this.isGeofenceSettingDirty = isGeofenceSettingDirty;
    }

    @Override // com.elririo.model.UserInfo
    public String getLastName() {
        return this.lastName;
    }

    @Override // com.elririo.model.UserInfo
    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    @Override // com.elririo.model.UserInfo
    public String getName() {
        return this.name;
    }

    @Override // com.elririo.model.UserInfo
    public void setBarcodeImage(String barcodeImage) {
        this.barcodeImage = barcodeImage;
    }

    @Override // com.elririo.model.UserInfo
    public String getEmail() {
        return this.email;
    }

    @Override // com.elririo.model.UserInfo
    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override // com.elririo.model.UserInfo
    public Date getTokenTime() {
        return EncryptedStateStore.getInstance().getTimestamp();
    }

    @Override // com.elririo.model.UserInfo
    public void setPictureURL(String pictureURL) {
        this.pictureURL = pictureURL;
    }

    @Override // com.elririo.model.UserInfo
    public List<FeedbackType> getFeedbackTypes() {
        // App-wide list from AppStateManager, the same for every user.
        return AppStateManager.getInstance().getFeedbackTypes();
    }

    @Override // com.elririo.model.UserInfo
    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    @Override // com.elririo.model.UserInfo
    public List<String> getHiddenPages() {
        return this.hiddenPages;
    }

    @Override // com.elririo.model.UserInfo
    public boolean isLatestPolicyAccepted() {
        return this.isLatestPolicyAccepted;
    }

    @Override // com.elririo.model.UserInfo
    public Shop getFavoriteStore() {
        return this.favoriteStore;
    }

    @Override // com.elririo.model.UserInfo
    public String getAlertUID() {
        return this.alertUID;
    }

    public boolean isLoggedIn() {
        // Logged in means the second stored value is non-blank.
        return TextHelper.isNotBlank(EncryptedStateStore.getInstance().getSecondValue());
    }

    @Override // com.elririo.model.UserInfo
    public boolean isGuest() {
        // Not a guest when a non-blank second stored value sits on a non-anonymous account, or
        // when alertUID is non-blank. So an anonymous account with a token and no alertUID counts
        // as a guest. Any non-blank alertUID makes the user a non-guest even without a token.
        if ((!TextHelper.isBlank(EncryptedStateStore.getInstance().getSecondValue()) && this.accountType != AccountType.Anonymous) || !TextHelper.isBlank(this.alertUID)) {
            return false;
        }
        return true;
    }

    @Override // com.elririo.model.UserInfo
    public String getMemberID() {
        return this.memberID;
    }

    @Override // com.elririo.model.UserInfo
    public String getBarcodeImage() {
        return this.barcodeImage;
    }

    @Override // com.elririo.model.UserInfo
    public String getCustomerID() {
        return this.customerID;
    }

    @Override // com.elririo.model.UserInfo
    public List<Address> getShippingAddresses() {
        return this.shippingAddresses;
    }

    @Override // com.elririo.model.UserInfo
    public List<PaymentMethod> getPaymentMethods() {
        return this.paymentMethods;
    }

    @Override // com.elririo.model.UserInfo
    public Date getBirthday() {
        return this.birthday;
    }

    @Override // com.elririo.model.UserInfo
    public String getGender() {
        return this.gender;
    }

    @Override // com.elririo.model.UserInfo
    public boolean isVerified() {
        return this.isVerified;
    }

    @Override // com.elririo.model.UserInfo
    public String getProfilePictureURL() {
        // Own photo first; otherwise the Facebook picture when logged in or linked, which may
        // itself be ""; otherwise "". For a logged-in user with photo "" and Facebook pic "p", the
        // result is "p".
        return TextHelper.isNotBlank(this.pictureURL) ? this.pictureURL : isLoggedIn() ? this.fbPictureURL : this.isLinked ? this.fbPictureURL : "";
    }

    @Override // com.elririo.model.UserInfo
    public AccountType getAccountType() {
        return this.accountType;
    }

    @Override // com.elririo.model.UserInfo
    public boolean isLinked() {
        return this.isLinked;
    }

    @Override // com.elririo.model.UserInfo
    public String getExternalSession() {
        // Third stored value, which loadFromJson writes from "external_session".
        return EncryptedStateStore.getInstance().getThirdValue();
    }

    @Override // com.elririo.model.UserInfo
    public List<Address> getAddresses() {
        return getShippingAddresses();
    }

    @Override // com.elririo.model.UserInfo
    public Address getDefaultAddress() {
        return getDefaultShippingAddress();
    }

    @Override // com.elririo.model.UserInfo
    public PaymentMethod getDefaultPaymentMethod() {
        return getSelectedPaymentMethod();
    }

    @Override // com.elririo.model.UserInfo
    public String getAlertUid() {
        return this.alertUID;
    }

    @Override // com.elririo.model.UserInfo
    public String getAuthToken() {
        return EncryptedStateStore.getInstance().getFirstValue();
    }

    @Override // com.elririo.model.UserInfo
    public String getPictureUrl() {
        return getProfilePictureURL();
    }

    @Override // com.elririo.model.UserInfo
    public String getDisplayName() {
        return this.name;
    }

    @Override // com.elririo.model.UserInfo
    public Shop getShop() {
        // Same field as getFavoriteStore and setFavoriteStore.
        return this.favoriteStore;
    }

    @Override // com.elririo.model.UserInfo
    public void setShop(Shop shop) {
        this.favoriteStore = shop;
    }

    @Override // com.elririo.model.UserInfo
    public boolean isFacebookLinked() {
        // Same flag as isLinked and setLinked.
        return this.isLinked;
    }

    @Override // com.elririo.model.UserInfo
    public void setFacebookLinked(boolean linked) {
        this.isLinked = linked;
    }

    @Override // com.elririo.model.UserInfo
    public boolean isLicenseAccepted() {
        return this.isLatestPolicyAccepted;
    }

    @Override // com.elririo.model.UserInfo
    public boolean isValidated() {
        return this.isVerified;
    }

    @Override // com.elririo.model.UserInfo
    public boolean isGeofencingAllowed() {
        // Same flag as isGeofenceOptedIn; setGeofenceOptedIn, setGeofenceOptIn and
        // setGeofencingEnabled all write it.
        return this.isGeofenceOptedIn;
    }

    @Override // com.elririo.model.UserInfo
    public void setGeofenceOptIn(boolean optedIn) {
        this.isGeofenceOptedIn = optedIn;
    }

    @Override // com.elririo.model.UserInfo
    public void setGeofenceOptInPending(boolean pending) {
        // Sets the dirty flag, so later loads leave the opt-in flag alone until the flag is
        // cleared.
        this.isGeofenceSettingDirty = pending;
    }

    @Override // com.elririo.model.UserInfo
    public void setGeofencingEnabled(boolean enabled) {
        this.isGeofenceOptedIn = enabled;
    }

    @Override // com.elririo.model.UserInfo
    public void update(JSONObject json) {
        // A full reload. Fields that loadFromJson resets on a missing key, such as the names,
        // email and linked flag, are reset here too.
        loadFromJson(json);
    }

    @Override // com.elririo.model.UserInfo
    public boolean isAnonymous() {
        // The same account-type test that isGuest applies to the token part.
        return this.accountType == AccountType.Anonymous;
    }

    @Override // com.elririo.model.UserInfo
    public String getLoyaltyId() {
        return this.memberID;
    }

    @Override // com.elririo.model.UserInfo
    public String getLinkedId() {
        return this.fbUserID;
    }

    @Override // com.elririo.model.UserInfo
    public String getFacebookToken() {
        return this.facebookToken;
    }

    @Override // com.elririo.model.UserInfo
    public void setFacebookToken(String token) {
        this.facebookToken = token;
    }

    @Override // com.elririo.model.UserInfo
    public void setFacebookTokenExpiry(Date expiry) {
        this.facebookTokenExpiry = expiry;
    }

    /**
     * The uvs id that identifies the user to the server.
     */
    @Override // com.elririo.model.UserInfo
    public String getUserKey() {
        return this.alertUID;
    }

    @Override // com.elririo.model.UserInfo
    public boolean isAllMessagesRead() {
        return this.allMessagesRead;
    }

    /**
     * Only an anonymous account belongs to the device, so only its session can be renewed by a
     * device login.
     */
    @Override // com.elririo.model.UserInfo
    public boolean isAutoLoginEnabled() {
        return isAnonymous();
    }

    @Override // com.elririo.model.UserInfo
    public boolean isTemporarySession() {
        // Same result as isGuest.
        return isGuest();
    }
}
