/*
 * Posts profile edits to account/profile. Once the server replies, it copies the same edits into
 * the current user, queues a cache cleanup and refetches the profile. Only fields that were set
 * are sent or applied.
 */
package com.elririo.services;

import com.elririo.model.UserInfo;
import com.elririo.utils.TextHelper;
import com.elririo.utils.settings.AppStateManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProfileUpdateRequest extends JsonApiRequest {

    private Date birthday;
    private String firstName;
    private String lastName;
    private String gender;
    private Boolean geofenceOptIn;

    ProfileUpdateRequest() {
    }

    @Override
    protected Object parseResponse(JSONObject json) {
        // If no user is stored, the reply is ignored and nothing is refreshed.
        UserInfo info = AppStateManager.getInstance().getUserInfo();
        if (info != null) {
            // Local updates test for null while buildParams tests for blank text, so an empty
            // first name is applied here but never sent.
            if (birthday != null) {
                info.setBirthday(birthday);
            }
            if (firstName != null) {
                info.setFirstName(firstName);
            }
            if (lastName != null) {
                info.setLastName(lastName);
            }
            if (gender != null) {
                info.setGender(gender);
            }
            if (geofenceOptIn != null) {
                info.setGeofenceOptedIn(geofenceOptIn);
            }
            AppStateManager.getInstance().enqueueCacheCleanup();

            // The refetch runs only when a current user exists.
            ServiceFactory.getInstance().createUserProfileFetchTask().refresh();
        }
        return null;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    protected String buildUrl() {
        setMethod(ServiceHttpMethod.Post);
        setMutation(true);
        return buildUrl("account/profile");
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", AppStateManager.getInstance().getAuthToken());
        if (birthday != null) {
            // The birthday is sent as whole Unix seconds: 1,000,000,999 ms becomes "1000000".
            params.put("birthday", String.valueOf(birthday.getTime() / 1000));
        }
        if (TextHelper.isNotBlank(firstName)) {
            params.put("first_name", firstName);
        }
        if (TextHelper.isNotBlank(lastName)) {
            params.put("last_name", lastName);
        }
        if (TextHelper.isNotBlank(gender)) {
            params.put("gender", gender);
        }
        if (geofenceOptIn != null) {
            // The flag is sent as "1" for true and "0" for false; null leaves it out.
            params.put("geofence_opt_in", geofenceOptIn.equals(true) ? "1" : "0");
        }

        return params;
    }
    
}
