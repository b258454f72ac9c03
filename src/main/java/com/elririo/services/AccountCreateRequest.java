/*
 * Builds and parses the account-creation call. The setters fill the credential and profile fields,
 * and buildUrl picks the endpoint and marks the call as a mutating POST. buildParams turns the
 * fields into form parameters, and parseResponse stores the returned account as the app's user
 * info. Whether an auth token is already held decides both the endpoint and the identifying
 * parameters, so the two methods must see the same token state; with no token, device details take
 * the token's place.
 */
package com.elririo.services;

import com.elririo.model.ModelFactory;
import com.elririo.utils.LocationManager2;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TimeSample;
import com.elririo.utils.settings.AppStateManager;
import com.elririo.utils.settings.SettingsManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles request to create account
 */
public class AccountCreateRequest extends JsonApiRequest {

    private String username;
    private String password;
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private Date birthday;
    private String gender;

    /**
     * Constructor
     */
    AccountCreateRequest() {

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

        // A missing or non-object response section skips every update, so the method returns
        // whatever user info was already held, which may be null.
        JSONObject account = json.optJSONObject("response");
        if (account != null) {
            // The first account creates a user info object; later responses reload the existing
            // one in place, so other holders of that object see the new values.
            if (AppStateManager.getInstance().getUserInfo() == null) {
                AppStateManager.getInstance().setUserInfo((ModelFactory.getInstance().createUserInfo(account)));
            }
            else
            {
                AppStateManager.getInstance().getUserInfo().loadFromJson(account);
            }
            // Runs after the user info is set or reloaded so the cache receives the current
            // account.
            CacheManager.getInstance().updateToken(AppStateManager.getInstance().getUserInfo());

            // clean up older cache entries
            AppStateManager.getInstance().enqueueCacheCleanup();
        }

        return AppStateManager.getInstance().getUserInfo();
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        // Keeps only digits and dots, and a null argument throws NullPointerException here.
        // Example: "+1 (555) 123-4567" becomes "15551234567", which is 11 digits starting with 1,
        // so the leading 1 is dropped to give "5551234567".
        this.phoneNumber = this.phoneNumber.replaceAll("[^\\d.]", "");
        if (this.phoneNumber.length() == 11 && this.phoneNumber.startsWith("1")) {
            this.phoneNumber = this.phoneNumber.substring(1);
        }
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Builds endpoint URL
     *
     * @return endpoint URL
     */
    @Override
    protected String buildUrl() {

        setMethod(ServiceHttpMethod.Post);
        setMutation(true);

        // A blank token selects create2, whose parameters carry device details instead of a token,
        // matching the same test in buildParams.
        String endpoint = (TextHelper.isBlank(AppStateManager.getInstance().getAuthToken())) ? "/account/create2" : "/account/create";
        return buildUrl(endpoint);
    }

    public void setPassword(String password) {
        this.password = password;
    }


    /**
     * Builds HTTP parameters
     *
     * @return parameters
     */
    @Override
    protected Map<String, Object> buildParams() {

        Map<String, Object> params = new HashMap<>();

        if (TextHelper.isBlank(AppStateManager.getInstance().getAuthToken())) {
            params.put("device_id", SettingsManager.getInstance().getDeviceId());

            if (TextHelper.isNotBlank(SettingsManager.getInstance().getAdvertisingId())) {
                params.put("aaid", SettingsManager.getInstance().getAdvertisingId());
            }

            params.put("client_type", "android");
            params.put("ver", SettingsManager.getInstance().getAppVersion());

            // user location (if known)
            TimeSample location = LocationManager2.getInstance().getLocation();
            if (location != null) {
                // Longitude is taken from the sample's end value and latitude from its start
                // value.
                params.put("long", location.getEndValue());
                params.put("lat", location.getStartValue());
            }
        } else {

            // existing session token
            params.put("token", AppStateManager.getInstance().getAuthToken());
        }

        // account credentials
        params.put("uid", username);
        params.put("pwd", password);

        // (optional)
        if (phoneNumber != null) {
            // An empty but non-null phone number is still sent, unlike gender and the names below,
            // which are skipped when blank.
            params.put("phone_number", phoneNumber);
        }

        if (birthday != null) {
            // Seconds since the epoch; the division is already a whole long, so it is sent as is.
            params.put("birthday", birthday.getTime() / 1000L);
        }

        if (TextHelper.isNotBlank(gender)) {
            params.put("gender", gender);
        }

        if (TextHelper.isNotBlank(firstName)) {
            params.put("first_name", firstName);
        }

        if (TextHelper.isNotBlank(lastName)) {
            params.put("last_name", lastName);
        }

        return params;
    }


    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
