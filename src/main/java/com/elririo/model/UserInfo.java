/*
 * Describes a user's profile, session tokens, loyalty membership, addresses, payment methods and
 * geofence choice, loaded from JSON through loadFromJson or update. Many methods come in pairs
 * that, in UserInfoImpl, read or write the same value. Examples are getAddresses and
 * getShippingAddresses, getShop and getFavoriteStore, isFacebookLinked and isLinked,
 * isLicenseAccepted and isLatestPolicyAccepted, and getLoyaltyId and getMemberID.
 */
package com.elririo.model;

import com.elririo.model.shop.Address;
import com.elririo.model.shop.PaymentMethod;
import com.elririo.model.store.Shop;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public interface UserInfo extends Serializable {
    AccountType getAccountType();

    String getAlertUID();

    Date getBirthday();

    Address getDefaultShippingAddress();

    String getBgImage();

    String getBarcodeImage();

    String getCustomerID();

    Date getTokenTime();

    PaymentMethod getSelectedPaymentMethod();

    String getEmail();

    String getExternalSession();

    String getFirstName();

    String getFbEmail();

    String getFbUserID();

    Shop getFavoriteStore();

    List<FeedbackType> getFeedbackTypes();

    String getGender();

    List<String> getHiddenPages();

    Date getMemberSince();

    String getMemberID();

    List<MembershipItem> getMembershipItems();

    String getName();

    List<PaymentMethod> getPaymentMethods();

    String getProfilePictureURL();

    /**
     * In UserInfoImpl this reads the first EncryptedStateStore value, while setRefreshToken writes
     * the second.
     */
    String getRefreshToken();

    List<Address> getShippingAddresses();

    /**
     * In UserInfoImpl this reads the second EncryptedStateStore value, which setRefreshToken
     * writes and setToken does not.
     */
    String getToken();

    boolean isGeofenceOptedIn();

    /**
     * True while a local geofence choice is pending. In UserInfoImpl it stops loadFromJson from
     * replacing the opt-in flag with the server value.
     */
    boolean isGeofenceSettingDirty();

    boolean isGuest();

    boolean isLatestPolicyAccepted();

    boolean isLinked();

    boolean isVerified();

    void loadFromJson(JSONObject json);

    void setAccountType(AccountType accountType);

    void setBarcodeImage(String barcodeImage);

    void setBgImage(String bgImage);

    void setBirthday(Date birthday);

    void setFirstName(String firstName);

    void setFavoriteStore(Shop shop);

    void setGender(String gender);

    void setGeofenceOptedIn(boolean optedIn);

    void setGeofenceSettingDirty(boolean dirty);

    void setLastName(String lastName);

    void setLatestPolicyAccepted(boolean latestPolicyAccepted);

    void setLinked(boolean linked);

    void setMemberID(String memberID);

    void setMemberSince(Date memberSince);

    void setMembershipItems(List<MembershipItem> items);

    void setPaymentMethods(List<PaymentMethod> paymentMethods);

    void setPictureURL(String pictureURL);

    void setRefreshToken(String refreshToken);

    void setShippingAddresses(List<Address> addresses);

    void setToken(String token);

    void setTokenTime(Date tokenTime);

    String getLastName();

    List<Address> getAddresses();

    Address getDefaultAddress();

    PaymentMethod getDefaultPaymentMethod();

    String getAlertUid();

    /**
     * The session token sent with each request: the first EncryptedStateStore value.
     */
    String getAuthToken();

    String getPictureUrl();

    String getDisplayName();

    Shop getShop();

    void setShop(Shop shop);

    boolean isFacebookLinked();

    void setFacebookLinked(boolean linked);

    boolean isLicenseAccepted();

    boolean isValidated();

    boolean isGeofencingAllowed();

    void setGeofenceOptIn(boolean optedIn);

    void setGeofenceOptInPending(boolean pending);

    void setGeofencingEnabled(boolean enabled);

    /**
     * In UserInfoImpl this only calls loadFromJson.
     */
    void update(JSONObject json);

    /**
     * In UserInfoImpl this is true only when the account type is Anonymous.
     */
    boolean isAnonymous();

    String getLoyaltyId();

    String getLinkedId();

    String getFacebookToken();

    void setFacebookToken(String token);

    void setFacebookTokenExpiry(Date expiry);

    String getUserKey();

    boolean isAllMessagesRead();

    /**
     * Whether an expired session may be renewed by a device login without asking the user.
     */
    boolean isAutoLoginEnabled();

    /**
     * In UserInfoImpl this gives the same answer as isGuest.
     */
    boolean isTemporarySession();
}
